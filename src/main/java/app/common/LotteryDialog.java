/*
 * Shows a draw-wheel dialog built from a JSON payload. The constructor parses the payload and
 * starts a worker thread that loads eight unselected and eight selected prize images, then hands
 * each list to the wheel view through bitmapHandler. onCreate fills the texts and starts the
 * shared countdown when the payload has one. It also wires the draw button to a server request,
 * whose reply applyLuckConfig maps to a wheel cell before the spin starts. When the wheel view
 * reports the spin done, onLotteryFinish closes this dialog and opens a withdraw or reward dialog
 * carrying the result.
 */
package app.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.CustomLinearLayoutManager;
import com.torraria.video.customview.LotteryBarrageView;
import com.torraria.video.lottery.LotteryEntity;
import com.torraria.video.lottery.LotteryInfoEntity;
import com.torraria.video.lottery.LotteryListAdapter;
import com.torraria.video.lottery.LotteryNewDialogView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LotteryDialog extends Dialog implements LotteryNewDialogView.OnLotteryFinishListener {
    private LotteryNewDialogView dialogView;
    private boolean hasDrawn = false;
    /**
     * Wheel cell to stop on, set by applyLuckConfig from rotaryIndex; it stays -1 until a prize id
     * matches.
     */
    private int luckyIndex = -1;
    /**
     * Filled from a successful draw reply, and read by onLotteryFinish to choose and fill the
     * follow-up dialog.
     */
    private int rotaryIndex = -1;
    private int nextLevel = 0;
    private String reward = "";
    private String txType = "";


    private LotteryEntity lotteryEntity;
    private List<LotteryEntity.DataBean.WithdrawListBean> withdrawList;

    // Shared by all dialog instances
    private static CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds, worked out in onCreate from the payload.
     */
    private int remainingMillis;

    /**
     * Rebuilt on the worker thread at the start of preloadBitmaps, and passed to the wheel view
     * only from bitmapHandler.
     */
    private ArrayList<Bitmap> noSelectBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    private Context context;
    /**
     * Never set on this dialog; onLotteryFinish passes it to the withdraw or reward dialog it
     * opens.
     */
    private final DialogInterface.OnDismissListener dismissListener;
    private LotteryListAdapter listAdapter;

    private LotteryBarrageView barrageView;

    /**
     * Image loading starts here, before onCreate, so a list can arrive before dialogView has been
     * found.
     */
    public LotteryDialog(Context context, String json, DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.dismissListener = onDismissListener;
        lotteryEntity = GsonUtils.fromJson(json, LotteryEntity.class);
        preloadBitmaps();
    }

    /**
     * A Handler made with no looper argument binds to the looper of the thread that builds the
     * dialog, so the wheel view is updated there and not on the worker. Code 1 means the
     * unselected list is ready; code 2 means the selected list is ready.
     */
    private Handler bitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (dialogView != null) {
                    // Inserts a null at index 4, so the eight slots give nine entries. If
                    // dialogView is still null, the list is not passed on.
                    noSelectBitmaps.add(4, null);
                    dialogView.setBitMap(noSelectBitmaps);
                }
            } else if (msg.what == 2) {
                if (dialogView != null) {
                    selectedBitmaps.add(4, null);
                    dialogView.setSelectedMap(selectedBitmaps);
                }
            }
        }
    };

    /**
     * Runs two passes of eight. All unselected images load first and message 1 is sent, then all
     * selected images load and message 2 follows, so unselected cells can show before the selected
     * set is ready. Each image is requested at 76 by 66 dp, converted to pixels.
     */
    private void preloadBitmaps() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // These fresh lists replace the ones made by the field initializers; the handler
                // inserts into whichever list is current.
                noSelectBitmaps = new ArrayList<>();
                selectedBitmaps = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    try {
                        List<LotteryEntity.DataBean.DrawListBean> drawList = lotteryEntity.getData().getDraw_list();
                        // A missing entry or a failed load keeps its slot with an empty image of
                        // the cell's size, so the later images stay on their own cells.
                        Bitmap bitmap = ImageLoader.loadBitmap(context, drawList.get(i).getNo_select_url(), DensityUtils.dp2px(context, 76.0F), DensityUtils.dp2px(context, 66.0F));
                        noSelectBitmaps.add(bitmap);
                    } catch (Exception e) {
                        noSelectBitmaps.add(Bitmap.createBitmap(DensityUtils.dp2px(context, 76.0F), DensityUtils.dp2px(context, 66.0F), Bitmap.Config.ARGB_8888));
                    }
                }
                bitmapHandler.sendEmptyMessage(1);
                for (int i = 0; i < 8; i++) {
                    try {
                        List<LotteryEntity.DataBean.DrawListBean> drawList = lotteryEntity.getData().getDraw_list();
                        // A failed load keeps its slot as null; that cell then shows its
                        // unselected image when lit.
                        Bitmap bitmap = ImageLoader.loadBitmap(context, drawList.get(i).getSelected_url(), DensityUtils.dp2px(context, 76.0F), DensityUtils.dp2px(context, 66.0F));
                        selectedBitmaps.add(bitmap);
                    } catch (Exception e) {
                        selectedBitmaps.add(null);
                    }
                }
                bitmapHandler.sendEmptyMessage(2);
            }
        };
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_lottery);
        //设置dialog宽度 与屏幕匹配
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        lp.height = (WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setAttributes(lp);

        // Outside taps are ignored until the countdown ends. onFinish turns them back on.
        setCanceledOnTouchOutside(false);
        dialogView = findViewById(R.id.lotteryview);
        dialogView.setOnLotteryFinishCallBack(LotteryDialog.this);

        TextView countDownView = findViewById(R.id.lucky_count_down);
        TextView luckyTips1 = findViewById(R.id.lucky_tips1);
        TextView tvMoney = findViewById(R.id.tv_money);
        TextView tvNextWithdraw = findViewById(R.id.tv_next_withdraw);
        ImageView closeView = findViewById(R.id.img_close);
        TextView luckyTips2 = findViewById(R.id.lucky_tips2);
        ImageView guideImageView = findViewById(R.id.img_guide);

        luckyTips1.setText(lotteryEntity.getData().getJackpot_info().getL_desc());
        tvMoney.setText(lotteryEntity.getData().getJackpot_info().getReward() + "元");

        // The description is HTML, rendered through Html.fromHtml. An empty one leaves the
        // layout's own text in place.
        if(!TextUtils.isEmpty(lotteryEntity.getData().getJackpot_info().getDesc())){
            tvNextWithdraw.setText(Html.fromHtml(lotteryEntity.getData().getJackpot_info().getDesc()));
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.img_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops a tap on the same view id that comes too soon after the last
                // one, so a burst of taps opens the rule page once.
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                DialogManager.openRuleUrl(context, lotteryEntity.getData().getRotary_rule_url());
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        TextView lotteryButton = findViewById(R.id.tv_lottery);

        lotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first draw tap hides the guide and stores 1 under key_show_lottery_guide.
                // The check further down reads that key, so the pulse stops appearing once the
                // user has drawn.
                if (guideImageView.getVisibility() == View.VISIBLE) {
                    SharedPrefsHelper.putInt("file_user_data", "key_show_lottery_guide", 1);
                    guideImageView.clearAnimation();
                    guideImageView.setVisibility(View.GONE);
                }
                StatisticsTracker.trackEvent("u_click_lottery_dialog", null);
                // The level sent is the one from the payload this dialog was built with, empty
                // when the payload has no draw_change.
                PostRequest request = RetrofitHttpManager.post("https://api.example/reward/rotary_draw_submit")
                        .params("level", lotteryEntity.getData().getDraw_change() == null ? "" : lotteryEntity.getData().getDraw_change().getLevel() + "");
                request.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleLuckyResult((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.debug("LotteryViewNewDialog", "getLuckyDrawData>>>>onError e " + e);
                        ToastUtils.show(BaseApplication.getContext(), "抽奖失败", Toast.LENGTH_LONG);

                    }

                    // Only code 1 counts as a draw. Its data gives rotary_index, a prize id, plus
                    // next_level, tx_type and reward for the follow-up dialog. Any other code
                    // shows the server's message, or a default text when the message is empty. A
                    // reply that is not JSON is dropped by the empty catch and nothing is shown.
                    public void handleLuckyResult(String result) {

                        Logger.debug("LotteryViewNewDialog", "getLuckyDrawData>>>>result>>>> " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 1) {
                                StatisticsTracker.trackEvent("u_lottery_success", null);
                                JSONObject object = jsonObject.getJSONObject("data");
                                rotaryIndex = object.optInt("rotary_index");
                                nextLevel = object.optInt("next_level");
                                txType = object.optString("tx_type");
                                reward = object.optString("reward");
                                // Drawing again and closing are blocked while the wheel turns.
                                // onFinish enables them again.
                                lotteryButton.setEnabled(false);
                                hasDrawn = true;
                                closeView.setEnabled(false);
                                AccountManager.getInstance().refresh();
                                // Must run before setLuckNum, because it turns rotaryIndex into
                                // luckyIndex. A prize with no wheel cell stops on the first one.
                                applyLuckConfig(dialogView);
                                dialogView.setLuckNum(Math.max(luckyIndex, 0));
                                dialogView.startLottery();
                            } else {
                                String message = jsonObject.optString("message");
                                ToastUtils.show(BaseApplication.getContext(), TextUtils.isEmpty(message) ? "抽奖失败" : message, Toast.LENGTH_LONG);

                            }
                        } catch (Exception e) {

                        }
                    }

                });
            }
        });


        setTimerCallback(new TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left are passed to formatDuration; for example, 65400 ms gives 65.
                countDownView.setText(TimeFormatUtils.formatDuration(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Runs when the shared timer ends. It re-enables drawing and closing, resets the
                // wheel, and clears the static timer so a later dialog starts fresh.
                lotteryButton.setEnabled(true);
                closeView.setEnabled(true);
                dialogView.reset();
                setCanceledOnTouchOutside(true);
                cancelCountDown();
            }
        });

        // The countdown row shows only when draw_change has a non-zero progress. Its length is
        // progress minus secend_progress, in seconds, turned into milliseconds: progress 300 and
        // secend_progress 120 give 180000 ms, three minutes. When the difference is zero or
        // negative, no timer starts and the buttons keep their state.
        if (lotteryEntity.getData().getDraw_change() != null && lotteryEntity.getData().getDraw_change().getProgress() != 0) {
            luckyTips2.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.VISIBLE);
            remainingMillis = (lotteryEntity.getData().getDraw_change().getProgress() - lotteryEntity.getData().getDraw_change().getSecend_progress()) * 1000;

            lotteryButton.setBackgroundResource(R.drawable.lottery_withdraw_bg);

            startCountDown(remainingMillis);
            // A stored 0 means the guide was never dismissed. The pulse then scales the guide from
            // 1 to 1.15 and back over 500 ms, repeating until the draw tap clears it.
            if (SharedPrefsHelper.getInt("file_user_data", "key_show_lottery_guide", 0) == 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(guideImageView, "scaleX", 1f, 1.15f, 1f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(guideImageView, "scaleY", 1f, 1.15f, 1f);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                guideImageView.bringToFront();
                guideImageView.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        } else {
            luckyTips2.setVisibility(View.GONE);
            countDownView.setVisibility(View.GONE);
            lotteryButton.setBackgroundResource(R.drawable.lottery_withdraw_bg);
        }

        // The withdraw list shows only when the payload has at least one entry.
        if (lotteryEntity.getData().getWithdraw_list() != null && lotteryEntity.getData().getWithdraw_list().size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            withdrawList = lotteryEntity.getData().getWithdraw_list();
            listAdapter = new LotteryListAdapter(context, 1, withdrawList, new LotteryListAdapter.OnTimerFinishListener() {
                @Override
                public void onTimerFinish(int position) {
                    // A row's timer end removes that row while the dialog is showing; the size
                    // check ignores a position that is already gone.
                    if (withdrawList != null && withdrawList.size() > position && isShowing()) {
                        withdrawList.remove(position);
                        listAdapter.setDatas(withdrawList);
                    }
                }
            });
            recyclerView.setAdapter(listAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        barrageView = findViewById(R.id.barrage_view);
        // The scrolling messages come from the payload and keep running until onLotteryFinish
        // stops them.
        barrageView.setMessages(lotteryEntity.getData().getScroll_msg_list());
        barrageView.start();
    }


    /**
     * 设置控制转盘
     */
    private void applyLuckConfig(LotteryNewDialogView dialogView) {
        // Finds the draw_list entry whose id equals rotaryIndex and turns its list position into a
        // wheel cell. Positions 0 to 2 keep their number, and positions 3, 4, 5, 6 and 7 become 7,
        // 3, 6, 5 and 4. For example, a prize at list position 4 stops on cell 3. Position 8 falls
        // to the default and leaves luckyIndex as it was. A list longer than nine is not searched.
        if (lotteryEntity == null) {
            return;
        }
        ArrayList<LotteryInfoEntity> configs = new ArrayList<>();
        if (lotteryEntity.getData().getDraw_list().size() <= 9) {
            for (int i = 0; i < lotteryEntity.getData().getDraw_list().size(); i++) {
                int id = lotteryEntity.getData().getDraw_list().get(i).getId();
                if (rotaryIndex == id) {
                    switch (i) {
                        case 0:
                        case 1:
                        case 2:
                            luckyIndex = i;
                            break;

                        case 3:
                            luckyIndex = 7;

                            break;
                        case 4:
                            luckyIndex = 3;

                            break;
                        case 5:
                            luckyIndex = 6;
                            break;
                        case 6:
                            luckyIndex = 5;

                            break;
                        case 7:
                            luckyIndex = 4;
                            break;
                        default:
                            break;
                    }
                    Logger.debug("LotteryNewDialogView", id + "  " + rotaryIndex + "  " + luckyIndex + "  " + i);
                    // A match returns here, so setLuckConfs runs only when no id matched or the
                    // list was not searched.
                    return;
                }
            }
        }
        // Nothing above adds to configs, so the view receives an empty list here.
        dialogView.setLuckConfs(configs);
    }

    /**
     * Replaces the single shared timer, ticking once a second. A non-positive time starts nothing,
     * so onFinish never runs.
     */
    public void startCountDown(long remainingMillis) {
        // The field is static, so cancelling first leaves only one timer ticking, even across
        // dialog instances.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Long.MAX_VALUE is rejected along with zero and negative times.
        if (remainingMillis > 0 && remainingMillis != Long.MAX_VALUE) {
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (timerCallback != null) {
                        timerCallback.onTick(millisUntilFinished);
                    }

                }

                @Override
                public void onFinish() {
                    if (timerCallback != null) {
                        timerCallback.onFinish();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Nulling the field after cancel means a later startCountDown has no finished timer left to
     * cancel.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * Read by the shared timer on every tick and at its end. onCreate sets it before
     * startCountDown, so the first tick already reaches the views.
     */
    private TimerCallback timerCallback;

    public void setTimerCallback(TimerCallback callback) {
        this.timerCallback = callback;
    }

    /**
     * Receives the timer's ticks and its end; onCreate supplies the one that drives this dialog's
     * views.
     */
    public interface TimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }


    /**
     * Called by the wheel view when the spin ends. It closes this dialog first, drops image
     * messages not yet handled and stops the barrage, then posts two refresh events. A tx_type of
     * cash or gold, in any letter case, opens the withdraw dialog with the reward and the next
     * level as text. Any other type opens the reward dialog.
     */
    @Override
    public void onLotteryFinish() {
        dismiss();
        if(bitmapHandler!=null){
            bitmapHandler.removeCallbacksAndMessages(null);
        }
        if(barrageView!=null){
            barrageView.stop();
        }
        EventBusManager.getInstance().post(new PersonRefreshMessageEvent(11));
        EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));

        if ("cash".equalsIgnoreCase(txType) || "gold".equalsIgnoreCase(txType)) {
            DialogManager.showWithdrawDialog(context, txType, reward, "" + nextLevel, dismissListener).show();
        } else {
            if (lotteryEntity == null)
                return;
            DialogManager.showRewardDialog(context, reward, -1, dismissListener).show();
        }
    }


}
