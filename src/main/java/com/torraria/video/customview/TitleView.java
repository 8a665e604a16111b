package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import app.common.AccountManager;

/**
 * The quiz pages' title bar: the account's coins and balance. While an answer is being judged the
 * page stops the refresh, so the reward shows once the result dialog is closed.
 */
public class TitleView extends LinearLayout {
    private final TextView tvCoin;
    private final TextView tvMoney;
    private boolean canUpdateCoin = true;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_a6, this, true);
        tvCoin = findViewById(R.id.coin_tv_et);
        tvMoney = findViewById(R.id.cash_tv_et);
        refreshCoin();
    }

    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
        if (canUpdateCoin) {
            refreshCoin();
        }
    }

    /** Shows the account's totals and reloads them; the pages show the reloaded ones (updateAccountInfo). */
    public void refreshCoin() {
        if (!canUpdateCoin) {
            return;
        }
        AccountManager account = AccountManager.getInstance();
        tvCoin.setText(account.getCoins() + "金币");
        tvMoney.setText(account.getTotalMoney() + "元");
        account.refresh();
    }
}
