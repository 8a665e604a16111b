/*
 * Shows the withdraw-record list. The back button finishes the activity. On first creation the
 * layout's container gets an IncomeDetailListFragment of the cash type, which loads and pages the
 * records.
 */
package com.torraria.video.home.me.withdraw;

import android.os.Bundle;
import android.view.View;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.income.IncomeDetailListFragment;

import app.common.ImmersionBarHelper;

/** The cash page's withdraw records: the cash list of /behaviors/balance_detail_list?cash=1, paged. */
public class CashingRecordActivity extends AppBoxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Add the fragment only on a fresh start: after recreation the fragment manager restores
        // it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_cashing_record, IncomeDetailListFragment.newInstance(IncomeDetailListFragment.type_cash))
                    .commit();
        }
    }

    @Override
    public void initImmersionBar() {
        // Tints the status bar to match the title bar, with dark icons.
        ImmersionBarHelper.with(this).statusBarColor(R.color.setting_title_bg).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    public String getPageId() {
        return "p_cashing_record";
    }
}
