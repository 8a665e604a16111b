package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LoginRouter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.box.MainActivity;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.home.answer.adapter.LuckListAdapter;
import com.torraria.video.home.me.withdraw.WithdrawSuccessEntity;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.LuckListEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import common.WithdrawHelper;

/**
 * The app's dialogs, each a plain dialog that shows what it is given; its buttons call the
 * listener methods of the page that opened it. The lucky-reward dialog is kept in luckDialog so
 * that its rows' countdowns can refresh it and a claim can close it.
 */
public class DialogManager {

    /** The result and error dialogs' buttons. */
    public interface DialogActionListener {
        /** Wrong answer: revive after the ad, the same question comes again. */
        void onWatchAd();

        /** Right answer: take the reward, next question. */
        void onReward();

        /** Right answer: double the reward after the ad, next question. */
        void onRewardDouble();

        /** Skip: next question. */
        void onJump();
    }

    public interface DialogDismissListener {
        void onDismiss();
    }

    public interface InviteDialogListener {
        void onConfirm();
    }

    /** The lucky-reward dialog last opened. */
    public static Dialog luckDialog;

    private static AlertDialog.Builder builder(Context context, String title, CharSequence message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    private static Dialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** Logged-out users sign in here through the sign-in service. */
    public static void showLoginDialog(Context context) {
        show(builder(context, "登录", "登录后即可答题领取奖励")
                .setPositiveButton("微信登录", (d, w) -> LoginRouter.login(context))
                .setNegativeButton("取消", null));
    }

    /** A failed answer or network error; the button goes on to the next question. */
    public static void showErrorDialog(Context context, String message, final DialogActionListener listener) {
        show(builder(context, "提示", TextUtils.isEmpty(message) ? "请重试" : message)
                .setCancelable(false)
                .setPositiveButton("继续答题", (d, w) -> {
                    if (listener != null) {
                        listener.onJump();
                    }
                }));
    }

    /**
     * The answer's result: a right answer offers the reward (or double after the ad), a wrong
     * one the revive after the ad (same question) or a skip to the next.
     */
    public static void showAnswerResultDialog(Context context, AnswerEntity entity, long answerTime, final DialogActionListener listener, int stars) {
        if (listener == null) {
            return;
        }
        boolean right = entity.getIs_right() == 1;
        StringBuilder message = new StringBuilder();
        if (right) {
            if (!TextUtils.isEmpty(entity.getReward())) {
                message.append("获得奖励 ").append(entity.getReward());
            }
            if (!TextUtils.isEmpty(entity.getContinuous_win())) {
                message.append("\n连对x").append(entity.getContinuous_win());
            }
            if (stars > 0) {
                message.append("\n星级 ").append(stars);
            }
        } else if (!TextUtils.isEmpty(entity.getRight_answer())) {
            message.append("正确答案：").append(entity.getRight_answer());
        }
        message.append("\n用时 ").append(Math.max(0, (System.currentTimeMillis() - answerTime) / 1000)).append(" 秒");
        AlertDialog.Builder builder = builder(context, right ? "回答正确" : "回答错误", message).setCancelable(false);
        if (right) {
            builder.setPositiveButton("领取", (d, w) -> listener.onReward())
                    .setNeutralButton("看视频双倍领取", (d, w) -> AdTool.getAdTool().showRewardVideo(context, listener::onRewardDouble));
        } else {
            builder.setPositiveButton("看视频复活", (d, w) -> AdTool.getAdTool().showRewardVideo(context, listener::onWatchAd))
                    .setNegativeButton("下一题", (d, w) -> listener.onJump());
        }
        show(builder);
    }

    /** The novice withdraw offer; its button opens the cash page. */
    public static void showWithdrawDialog(Context context) {
        show(builder(context, "新手提现", "恭喜获得新手提现机会，快去提现吧")
                .setPositiveButton("去提现", (d, w) -> EventBusManager.getInstance().post(new MessageEvent(2, MainActivity.KEY_MY_PAGE)))
                .setNegativeButton("稍后", null));
    }

    /**
     * A lottery prize of cash or gold (txType): the caller shows it; its button opens the cash
     * page to withdraw. nextLevel is the wheel's next level.
     */
    public static Dialog showWithdrawDialog(Context context, String txType, String reward, String nextLevel, DialogInterface.OnDismissListener dismissListener) {
        String unit = "cash".equalsIgnoreCase(txType) ? "元" : "金币";
        AlertDialog dialog = builder(context, "恭喜抽中", "+" + reward + unit + "\n下一轮抽奖等级 " + nextLevel)
                .setPositiveButton("去提现", (d, w) -> EventBusManager.getInstance().post(new MessageEvent(2, MainActivity.KEY_MY_PAGE)))
                .setNegativeButton("收下", null).create();
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /** The lottery's rule page. */
    public static void openRuleUrl(Context context, String url) {
        com.lannevel.box.x5Webview.X5WebViewActivity.startWebViewActivity(context, url);
    }

    /** The daily lucky reward: one row a day, claimed through LuckListAdapter. */
    public static void showLuckDialog(Context context, LuckListEntry entry) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new LuckListAdapter(context, entry.getData().getDay_list()));
        dismiss();
        luckDialog = show(new AlertDialog.Builder(context).setTitle("每日大礼").setView(recyclerView)
                .setNegativeButton("关闭", null));
    }

    /** Closes the lucky-reward dialog. */
    public static void dismiss() {
        if (luckDialog != null && luckDialog.isShowing()) {
            luckDialog.dismiss();
        }
    }

    /** A reward won: the caller shows it. */
    public static Dialog showRewardDialog(Context context, String reward, int type, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = builder(context, "恭喜获得", "+" + reward)
                .setPositiveButton("开心收下", null).create();
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /** The new user's guide to the quiz. */
    public static void showGuideDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = builder(context, "新手指引", "看视频，选出正确答案，答对即可领取奖励")
                .setPositiveButton("开始答题", null).create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /** Who invited the user and what the invite is worth. */
    public static void showInviteDialog(Context context, String head, String nickname, String reward, String needLevel, final InviteDialogListener listener) {
        show(builder(context, "好友邀请", nickname + " 邀请你答题\n答对 " + needLevel + " 题可得 " + reward)
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }));
    }

    /** The win-streak rules, style s1. */
    public static void showWinStreakDialogS1(Context context) {
        showRules(context, "连续答对可领取连对奖励，答错连对清零");
    }

    /** The win-streak rules, styles s2 and s3. */
    public static void showWinStreakDialogS2(Context context) {
        showRules(context, "连续答对题数越多，奖励越高；答错后可看视频复活保留连对");
    }

    /** The win-streak rules, style s4. */
    public static void showWinStreakDialogS4(Context context) {
        showRules(context, "连对达到指定题数即可提现，答错连对清零");
    }

    /** The users online now (BigWinnerFragment); the listener hears when it closes. */
    public static void showAtmosphereDialog(Context context, com.torraria.video.home.answer.entity.AtmosphereInfoEntry entry, final DialogDismissListener listener) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new com.torraria.video.home.answer.adapter.OnLineUserListAdapter(context,
                entry.getData() == null ? null : entry.getData().getOnline_users()));
        Dialog dialog = new AlertDialog.Builder(context).setTitle("在线用户").setView(recyclerView)
                .setNegativeButton("关闭", null).create();
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        dialog.show();
    }

    /** Asks for a review in the app market; the button opens this app's market page. */
    public static void showMarketGuide(final Context context) {
        show(builder(context, "好评有礼", context.getString(com.lannevel.box.R.string.market_guide_a7))
                .setPositiveButton("去好评", (d, w) -> {
                    try {
                        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                                android.net.Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (android.content.ActivityNotFoundException e) {
                        android.util.Log.d("DialogManager", "no market: " + e);
                    }
                })
                .setNegativeButton("下次", null));
    }

    private static void showRules(Context context, String rules) {
        show(builder(context, "连对规则", Html.fromHtml(rules)).setPositiveButton("知道了", null));
    }

    /** The coin exchange: the coins held and the cash they come to at AccountManager.exchangeRate. */
    public static Dialog showExchange(Activity activity) {
        AccountManager account = AccountManager.getInstance();
        String cash = String.format(java.util.Locale.CHINA, "%.2f", (double) account.getCoins() / account.exchangeRate);
        return show(builder(activity, "金币兑换", account.getCoins() + "金币约可兑换" + cash + "元\n" + account.exchangeRate + "金币 = 1元")
                .setPositiveButton("知道了", null));
    }

    /** The withdraw amounts of the given items (title, denomination, tx_type); a pick withdraws it. */
    public static Dialog showWithdrawDialog(final Activity activity, final JSONArray items) {
        String[] titles = new String[items.length()];
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            titles[i] = item == null ? "" : item.optString("title", item.optDouble("denomination") + "元");
        }
        return show(new AlertDialog.Builder(activity).setTitle("提现")
                .setItems(titles, (d, which) -> {
                    JSONObject item = items.optJSONObject(which);
                    if (item != null) {
                        WithdrawHelper.withdraw(activity, item.optDouble("denomination"), item.optString("tx_type", "type_withdraw_to_weixin"));
                    }
                })
                .setNegativeButton("取消", null));
    }

    /** A withdraw that went through; the caller may add a dismiss listener. */
    public static Dialog show(Activity activity, WithdrawSuccessEntity entity, String cashNum) {
        return show(builder(activity, "提现成功", cashNum + "元已提现到微信，请注意查收")
                .setPositiveButton("好的", null));
    }

    /** Asks before logging out; yes logs out and closes the asking page. */
    public static Dialog showLogoutDialog(final Activity activity) {
        return show(builder(activity, "退出登录", "确定退出登录吗？")
                .setPositiveButton("退出", (d, w) -> {
                    AccountManager.getInstance().logout(true);
                    activity.finish();
                })
                .setNegativeButton("取消", null));
    }
}
