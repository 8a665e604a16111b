/*
 * Shows a list of RewardInfoEntity rows as withdraw tasks in a RecyclerView, with the layout
 * chosen by each entity's withdraw_type. Rows of withdraw_type 1, 2 or any value other than 3 use
 * WithdrawHolder: a per-holder CountDownTimer counts down progress minus secend_progress seconds.
 * Each second it rewrites the title, the progress bar and the title's Integer tag, and when it
 * ends it removes the entity from the list and redraws every row. Rows of withdraw_type 3 use
 * Withdraw2Holder, with a fixed count and a button that opens a page, the withdraw screen or the
 * lottery. A press on either button leads to a balance check, a toast, showLotteryView's guarded
 * network request and dialog, or a jump to withdraw carrying countDownMillis from the latest
 * withdraw_type 1 tick.
 */
package com.torraria.video.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.me.entity.RewardInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.EventBusManager;
import app.common.LotteryDialog;
import app.common.Logger;
import app.common.PageJumper;
import app.common.SharedPrefsHelper;
import app.common.SpanUtils;
import app.common.StatisticsTracker;
import app.common.TimeFormatUtils;
import app.common.ToastUtils;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RewardAdapter";
    /**
     * Stored as given. The countdowns' onFinish removes entries from this same list object, so
     * whoever holds the list sees it shrink.
     */
    private List<RewardInfoEntity> rewardInfoEntities;
    private Context mContext;
    /**
     * Milliseconds left at the most recent withdraw_type 1 tick, passed to the withdraw page. It
     * stays 0 until a tick runs, and the whole adapter shares one value, so the row that ticked
     * last sets it.
     */
    private long countDownMillis;
    private boolean lotteryPending = false;


    public RewardAdapter(List<RewardInfoEntity> rewardInfoEntities, Context mContext) {
        this.rewardInfoEntities = rewardInfoEntities;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View withdrawView = LayoutInflater.from(mContext).inflate(R.layout.withdraw_item_type_2, null);
        if (viewType == 2) {
            View withdraw2View = LayoutInflater.from(mContext).inflate(R.layout.withdraw_item_type_1, null);
            return new Withdraw2Holder(withdraw2View);
        } else {
            return new WithdrawHolder(withdrawView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType only returns 0, 1 or 2. Types 0 and 1 both go to handleType1, which
        // branches on withdraw_type again.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                handleType1(holder, position);
                break;
            case 1:
                handleType1(holder, position);
                break;
            case 2:
                handleType2(holder, position);
                break;
        }
    }

    private void handleType2(RecyclerView.ViewHolder holder, int position) {
        Withdraw2Holder withdraw2Holder = (Withdraw2Holder) holder;
        Logger.debug(TAG, "handleType2");

        RewardInfoEntity rewardInfoEntity = rewardInfoEntities.get(position);
        if (rewardInfoEntity == null) {
            return;
        }
        // The count left is progress minus secend_progress. With progress 10 and secend_progress
        // 4, the title shows 6.
        String questionNums = "" + (rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress());
        String content;
        String answerStr;
        // The channel from GlobalConfig picks one of two string templates and the action word to
        // highlight. The same check below picks the button image.
        if ("vivo".equals(GlobalConfig.getInstance().getChannel())) {
            content = String.format(mContext.getResources().getString(R.string.get_reward_text_5), questionNums);
            answerStr = "抽奖";
        } else {
            content = String.format(mContext.getResources().getString(R.string.get_reward_text_4), questionNums);
            answerStr = "提现";
        }

        // The count and the action word are both drawn in orange at the title's own text size.
        ArrayList<SpanUtils.SpanItem> list = new ArrayList<>();
        list.add(new SpanUtils.SpanItem(questionNums, (int) withdraw2Holder.tv_task_title.getTextSize(), Color.parseColor("#FA6400"), true));
        list.add(new SpanUtils.SpanItem(answerStr, (int) withdraw2Holder.tv_task_title.getTextSize(), Color.parseColor("#FA6400"), true));
        withdraw2Holder.tv_task_title.setText(SpanUtils.buildSpannable(mContext, content, list));

        // The maximum is the target and the value is what is already done, so with 4 of 10 the bar
        // is 40% full.
        withdraw2Holder.task_progress.setMax(rewardInfoEntity.getProgress());
        withdraw2Holder.task_progress.setProgress(rewardInfoEntity.getSecend_progress());
        if ("vivo".equals(GlobalConfig.getInstance().getChannel())) {
            withdraw2Holder.ib_task_btn.setBackgroundResource(R.drawable.go_answer_btn);
        } else {
            withdraw2Holder.ib_task_btn.setBackgroundResource(R.drawable.withdraw_btn_txt);
        }
        withdraw2Holder.tv_extract_tips.setText(rewardInfoEntity.getDesc());
        withdraw2Holder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppConfig.channel is "d", the press opens a page: the answer page for the
                // matching GlobalConfig channel, otherwise the withdraw page. Any other AppConfig
                // channel goes to the lottery flow.
                if (Objects.equals(AppConfig.channel, "d")) {
                    if ("vivo".equals(GlobalConfig.getInstance().getChannel())) {
                        PageJumper.jumpToPage("key_answer_page");
                    } else {
                        PageJumper.jumpToWithdraw(mContext, rewardInfoEntity, countDownMillis);
                    }
                } else {
                    showLotteryView();
                }
            }
        });
    }

    private void handleType1(RecyclerView.ViewHolder holder, final int position) {
        Logger.debug(TAG, "handleType1");
        final WithdrawHolder withdrawHolder = (WithdrawHolder) holder;
        // A null entry returns early and leaves the holder's views and timer as an earlier bind
        // set them.
        final RewardInfoEntity rewardInfoEntity = rewardInfoEntities.get(position);
        if (rewardInfoEntity == null) {
            return;
        }
        // withdraw_type 1 shows only a time countdown. All other types that reach here use the
        // cash countdown, which also shows cash_num, and a different button image.
        if (rewardInfoEntity.getWithdraw_type() == 1) {
            handleCountTime(withdrawHolder, rewardInfoEntity);
            withdrawHolder.task_progress.setMax(rewardInfoEntity.getProgress());
            withdrawHolder.task_progress.setProgress(rewardInfoEntity.getSecend_progress());
            withdrawHolder.ib_task_btn.setBackgroundResource(R.drawable.withdraw_btn_txt2);
        } else {
            handleCashCountTime(withdrawHolder, rewardInfoEntity);
            withdrawHolder.task_progress.setMax(rewardInfoEntity.getProgress());
            withdrawHolder.task_progress.setProgress(rewardInfoEntity.getSecend_progress());
            withdrawHolder.ib_task_btn.setBackgroundResource(R.drawable.withdraw_now);
        }
        withdrawHolder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any press hides the pulsing hand guide before the other checks run.
                removeHandGuide(withdrawHolder);
                // The two event names differ only in whether a logged-in, non-temporary account
                // exists.
                if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTempUser()) {
                    StatisticsTracker.trackEvent("u_click_withdraw1_login", null);
                } else {
                    StatisticsTracker.trackEvent("u_click_withdraw1_no_login", null);
                }
                // Outside channel "d", a non-empty cash_num greater than the total balance stops
                // the press with a toast. Double.parseDouble throws NumberFormatException if
                // cash_num is not a number.
                if (!Objects.equals(AppConfig.channel, "d") && !TextUtils.isEmpty(rewardInfoEntity.getCash_num()) && AccountManager.getInstance().getTotalMoney() < Double.parseDouble(rewardInfoEntity.getCash_num())) {
                    // The tag holds the seconds left as an Integer, written at bind and by each
                    // countdown tick. Above 120 seconds the estimate is one question per 10
                    // seconds, so 300 seconds left gives 30 questions.
                    int timeLeftEstimate = (Integer) withdrawHolder.tv_task_title.getTag();
                    if (timeLeftEstimate > 120) {
                        int countNum = timeLeftEstimate / 10;
                        String msg = "余额不足,智能预估" + countNum + "题后可提现";
                        ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // The check above has already returned for a short balance. So outside "d" this
                // branch is taken only when cash_num is empty, and any non-empty cash_num goes on
                // to withdraw. In channel "d" every press goes to withdraw.
                if (!Objects.equals(AppConfig.channel, "d") && (TextUtils.isEmpty(rewardInfoEntity.getCash_num()) || !(AccountManager.getInstance().getTotalMoney() >= Double.parseDouble(rewardInfoEntity.getCash_num())))) {
                    showLotteryView();
                } else {
                    // A refresh event is posted before the jump, which carries the adapter-wide
                    // countDownMillis.
                    EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));
                    PageJumper.jumpToWithdraw(mContext, rewardInfoEntity, countDownMillis);
                }
            }
        });
        // Every bind shows the guide again and restarts its pulse, whether or not an earlier press
        // hid it.
        showHandGuide(withdrawHolder);

    }

    private void removeHandGuide(WithdrawHolder withdrawHolder) {
        // Acts only while the guide is visible, so the prefs flag is written once per showing
        // rather than on every press.
        if (withdrawHolder.img_guide_item.getVisibility() == View.VISIBLE) {
            withdrawHolder.img_guide_item.clearAnimation();
            if (withdrawHolder.guideAnimator != null) {
                withdrawHolder.guideAnimator.cancel();
            }
            withdrawHolder.img_guide_item.setVisibility(View.GONE);
            SharedPrefsHelper.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }

    /**
     * Pulses the guide image from scale 1.0 to 1.15 and back on both axes. Each cycle takes 500 ms
     * and decelerates, and the pulse loops until it is cancelled here on the next bind or in
     * removeHandGuide.
     */
    private void showHandGuide(WithdrawHolder withdrawHolder) {
        withdrawHolder.img_guide_item.setVisibility(View.VISIBLE);
        // A rebind replaces the pulse the holder already runs.
        if (withdrawHolder.guideAnimator != null) {
            withdrawHolder.guideAnimator.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        // Kept on the holder so that removeHandGuide and the next bind can cancel it.
        withdrawHolder.guideAnimator = set;
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(withdrawHolder.img_guide_item, "scaleX", new float[]{1.0f, 1.15f, 1.0f});
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(withdrawHolder.img_guide_item, "scaleY", new float[]{1.0f, 1.15f, 1.0f});
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleXAnimator).with(scaleYAnimator);
        // Raises the guide above its sibling views so that the scaled image draws on top of the
        // button.
        withdrawHolder.img_guide_item.bringToFront();
        set.start();
    }


    /**
     * Writes the seconds left, formatted by TimeFormatUtils, into the withdraw_type_1_tips
     * template, then keeps a per-holder timer in step with the entity.
     */
    private void handleCountTime(final WithdrawHolder withdrawHolder, final RewardInfoEntity rewardInfoEntity) {
        String txt = TimeFormatUtils.formatDuration(rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress());
        String content = String.format(mContext.getResources().getString(R.string.withdraw_type_1_tips), txt);
        final ArrayList<SpanUtils.SpanItem> list = new ArrayList<>();
        list.add(new SpanUtils.SpanItem(txt, DensityUtils.dp2px(mContext, 13.0f), Color.parseColor("#FA6400"), true));
        withdrawHolder.tv_task_title.setText(SpanUtils.buildSpannable(mContext, content, list));
        // Autoboxed to an Integer, which is the type the press handler casts the tag back to.
        withdrawHolder.tv_task_title.setTag(rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress());
        // When the target is already reached, no timer runs, and any timer left from a previous
        // row on this recycled holder is cancelled.
        if (rewardInfoEntity.getSecend_progress() == rewardInfoEntity.getProgress()) {
            if (withdrawHolder.timer != null) {
                withdrawHolder.timer.cancel();
                withdrawHolder.timer = null;
            }
        } else {
            // An earlier timer is cancelled first so that only one timer writes into this holder.
            if (withdrawHolder.timer != null) {
                withdrawHolder.timer.cancel();
                withdrawHolder.timer = null;
                Logger.debug(TAG, "withdrawHolder.timer");
            }
            // The total length is the seconds left times 1000 with a one-second interval, so 90
            // seconds left gives a 90000 ms timer.
            withdrawHolder.timer = new CountDownTimer((rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds by truncation: 89999 ms gives 89, 900 ms gives 0.
                    int timeLeft = (int) (millisUntilFinished / 1000);
                    Logger.debug(TAG, "timeLeft=" + (timeLeft));
                    // A refresh is posted only on a tick that reads 0 whole seconds, that is, with
                    // less than one second left.
                    if (timeLeft == 0) {
                        EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));
                    }

                    if (timeLeft < 0) return;
                    // Only this withdraw_type 1 timer updates countDownMillis, and it does so on
                    // every tick.
                    countDownMillis = millisUntilFinished;
                    String txt = TimeFormatUtils.formatDuration(timeLeft);
                    String content = String.format(mContext.getResources().getString(R.string.withdraw_type_1_tips), txt);
                    // The span list captured from the outer method is cleared and refilled, so
                    // each new text gets exactly one highlight.
                    list.clear();
                    list.add(new SpanUtils.SpanItem(txt, DensityUtils.dp2px(mContext, 13.0f), Color.parseColor("#FA6400"), true));

                    withdrawHolder.tv_task_title.setTag(timeLeft);
                    // Progress is the target minus the seconds left: a target of 100 with 30 left
                    // shows 70.
                    withdrawHolder.task_progress.setProgress((rewardInfoEntity.getProgress() - timeLeft));
                    withdrawHolder.tv_task_title.setText(SpanUtils.buildSpannable(mContext, content, list));

                }

                @Override
                public void onFinish() {
                    // Removes this entity from the list and redraws every row, so the finished
                    // task leaves the list.
                    rewardInfoEntities.remove(rewardInfoEntity);
                    notifyDataSetChanged();
                }
            };
            withdrawHolder.timer.start();
        }
    }

    /**
     * This works like handleCountTime, but the text also shows cash_num. Ticks here neither update
     * countDownMillis nor post a refresh event.
     */
    private void handleCashCountTime(final WithdrawHolder withdrawHolder, final RewardInfoEntity rewardInfoEntity) {
        String txt = TimeFormatUtils.formatDuration(rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress());
        String cashNum = rewardInfoEntity.getCash_num();
        // The template takes cash_num first and the time text second, and both are highlighted in
        // that order.
        String content = String.format(mContext.getResources().getString(R.string.withdraw_type_2_tips), cashNum, txt);
        final ArrayList<SpanUtils.SpanItem> list = new ArrayList<>();
        list.add(new SpanUtils.SpanItem(cashNum, DensityUtils.dp2px(mContext, 13.0f), Color.parseColor("#FA6400"), true));
        list.add(new SpanUtils.SpanItem(txt, DensityUtils.dp2px(mContext, 13.0f), Color.parseColor("#FA6400"), true));

        withdrawHolder.tv_task_title.setText(SpanUtils.buildSpannable(mContext, content, list));
        // The same seconds-left Integer tag that the press check reads.
        withdrawHolder.tv_task_title.setTag(rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress());
        if (rewardInfoEntity.getSecend_progress() == rewardInfoEntity.getProgress()) {
            if (withdrawHolder.timer != null) {
                withdrawHolder.timer.cancel();
                withdrawHolder.timer = null;
            }
        } else {
            if (withdrawHolder.timer != null) {
                withdrawHolder.timer.cancel();
                withdrawHolder.timer = null;
            }
            // Each tick reads cash_num from the entity again, so a changed amount appears on the
            // next second.
            withdrawHolder.timer = new CountDownTimer((rewardInfoEntity.getProgress() - rewardInfoEntity.getSecend_progress()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int timeLeft = (int) (millisUntilFinished / 1000);
                    String txt = TimeFormatUtils.formatDuration(timeLeft);
                    String cashNum = rewardInfoEntity.getCash_num();
                    String content = String.format(mContext.getResources().getString(R.string.withdraw_type_2_tips), cashNum, txt);
                    list.clear();
                    list.add(new SpanUtils.SpanItem(cashNum, DensityUtils.dp2px(mContext, 13.0f), Color.parseColor("#FA6400"), true));
                    list.add(new SpanUtils.SpanItem(txt, DensityUtils.dp2px(mContext, 13.0f), Color.parseColor("#FA6400"), true));

                    withdrawHolder.tv_task_title.setTag(timeLeft);
                    // Progress is the target minus the seconds left, as in handleCountTime.
                    withdrawHolder.task_progress.setProgress((rewardInfoEntity.getProgress() - timeLeft));
                    withdrawHolder.tv_task_title.setText(SpanUtils.buildSpannable(mContext, content, list));

                }

                @Override
                public void onFinish() {
                    // Removing the entry and redrawing every row ends the countdown's life in the
                    // list.
                    rewardInfoEntities.remove(rewardInfoEntity);
                    notifyDataSetChanged();
                }
            };
            withdrawHolder.timer.start();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return rewardInfoEntities == null ? 0 : rewardInfoEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (rewardInfoEntities == null) {
            return type;
        }
        if (rewardInfoEntities.get(position).getWithdraw_type() == 1) {
            type = 0;
        } else if (rewardInfoEntities.get(position).getWithdraw_type() == 2) {
            type = 1;
        } else if (rewardInfoEntities.get(position).getWithdraw_type() == 3) {
            type = 2;
        }
        return type;
    }

    /**
     * Besides its views, it keeps the running countdown and guide animation, so a later bind of
     * the same holder can cancel them before starting new ones.
     */
    public final class WithdrawHolder extends RecyclerView.ViewHolder {
        public TextView tv_task_title;
        public ImageButton ib_task_btn;
        public ProgressBar task_progress;
        public ImageView img_guide_item;
        public CountDownTimer timer = null;
        public AnimatorSet guideAnimator = null;


        public WithdrawHolder(View itemView) {
            super(itemView);
            tv_task_title = itemView.findViewById(R.id.tv_task_title);
            ib_task_btn = itemView.findViewById(R.id.ib_task_btn);
            task_progress = itemView.findViewById(R.id.task_progress);
            img_guide_item = itemView.findViewById(R.id.img_guide_item);
        }
    }

    /**
     * Holder for view type 2. It has no timer or guide, only an extra tips text set from the
     * entity's desc.
     */
    public final class Withdraw2Holder extends RecyclerView.ViewHolder {
        public TextView tv_task_title;
        public ImageButton ib_task_btn;
        public ProgressBar task_progress;
        public TextView tv_extract_tips;

        public Withdraw2Holder(View itemView) {
            super(itemView);
            tv_task_title = itemView.findViewById(R.id.tv_task_title);
            ib_task_btn = itemView.findViewById(R.id.ib_task_btn);
            task_progress = itemView.findViewById(R.id.task_progress);
            tv_extract_tips = itemView.findViewById(R.id.tv_extract_tips);
        }
    }

    /**
     * lotteryPending keeps a second request or dialog from starting while one is pending or open.
     * It is cleared on network error, on a non-1 code or missing data, on any parse exception, and
     * on dismiss. Users who are not logged in, or who are temporary, get DialogManager's dialog
     * instead.
     */
    private void showLotteryView() {
        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTempUser()) {
            if (lotteryPending) return;
            lotteryPending = true;
            // The request is sent only after the pending flag is set, so a second press before the
            // reply is ignored.
            RetrofitHttpManager.post("http://reward-api.example/reward/rotary_draw_info").execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object response) {
                    // The raw response is cast to String and parsed in handleResult.
                    handleResult((String) response);
                }

                @Override
                public void onError(ApiException e) {
                    Logger.debug(TAG, "getLuckyDrawData>>>>onError e " + e);
                    lotteryPending = false;
                    ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }

                public void handleResult(String result) {
                    Logger.debug(TAG, "getLuckyDrawData>>>>result>>>> " + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // getInt throws when "code" is absent or not numeric. The catch below then
                        // clears lotteryPending.
                        int code = json.getInt("code");
                        JSONObject data = json.optJSONObject("data");
                        // A dialog is built only for code 1 with an object under "data", and it
                        // receives the whole response text.
                        if (code == 1 && data != null) {
                            final LotteryDialog lotteryDialog = new LotteryDialog(mContext, result, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    lotteryPending = false;
                                    // Posts a refresh so the balance shown elsewhere can update
                                    // after the draw.
                                    EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));
                                }
                            });
                            StatisticsTracker.trackEvent("u_show_lottery_dialog", null);
                            lotteryDialog.show();
                            // This listener is set after show() and clears lotteryPending when
                            // the dialog closes.
                            lotteryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    lotteryPending = false;
                                }
                            });
                        } else {
                            lotteryPending = false;
                        }
                    } catch (Exception e) {
                        lotteryPending = false;
                    }
                }
            });
        } else {
            // Users who are not logged in, or who are temporary, never touch lotteryPending, so
            // this path can be opened any number of times.
            DialogManager.showLoginDialog(mContext);
        }
    }
}
