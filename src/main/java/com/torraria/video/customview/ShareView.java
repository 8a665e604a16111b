/*
 * Floating share and red-packet entry. Tapping the red packet notifies the registered listener,
 * hides the popup and opens the share web page for logged-in, non-temporary users.
 * updateShareState parses a JSON state from the Intent's "result" extra and switches between an
 * icon display and a cash display. When the time text is in minutes, it runs a countdown that
 * returns the entry to the icon state on finish. It then shows a popup bubble whose content
 * depends on isFromPicture and share_status. The countdown timer is static, so every instance
 * shares one timer.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;

import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.DialogManager;
import app.common.FeatureSwitch;
import app.common.Logger;
import app.common.StatisticsTracker;

public class ShareView extends RelativeLayout {

    private RelativeLayout popShareLayout;

    private LottieAnimationView shareAnimation;
    private LottieAnimationView shareBtnTipsAnimation;

    private Button shareTipsButton;

    private CountdownListener countdownListener;
    private Context context;
    private String popTitle;
    private String popSubTitle;
    private String cashAmount;

    private TextView iconText,cashText;

    /**
     * Static, so starting a countdown in any ShareView cancels the timer another instance started.
     */
    private static CountDownTimer countDownTimer;
    private String timeText;

    private View rootView;

    private TextView popTipsOne;
    private TextView popTipsTwo;

    private TranslateAnimation shakeAnimation;
    private String popSmallTip;
    public ShareClickListener clickListener;

    private int redPacketState;
    private int shareStatus;
    private String inviteUrl;

    /**
     * Only the two-argument constructor sets context and inflates the layout. With this one, every
     * view field stays null.
     */
    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.share_view, this);
        shareAnimation = findViewById(R.id.lottie_share);
        shareTipsButton = findViewById(R.id.share_btn_tips);
        iconText = findViewById(R.id.icon_text);
        cashText = findViewById(R.id.cash_text);
        popShareLayout = rootView.findViewById(R.id.pop_share);
        shareBtnTipsAnimation = rootView.findViewById(R.id.lottie_share_btn_tips);
        popTipsOne = rootView.findViewById(R.id.pop_share_tips1);
        popTipsTwo = rootView.findViewById(R.id.pop_share_tips2);

        // Moves from 0 to -30 px horizontally over 500 ms and reverses forever, which gives a
        // side-to-side wobble.
        shakeAnimation=new TranslateAnimation(0,-30,0,0);
        shakeAnimation.setInterpolator(new DecelerateInterpolator());
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);

        rootView.findViewById(R.id.red_packet).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Temporary users are sent to the login dialog just like users who are not logged
                // in.
                if (AccountManager.getInstance().isLoggedIn()&&!AccountManager.getInstance().isTempUser()){
                    if (clickListener!=null){
                        clickListener.onRedPacketClick();
                    }
                    popShareLayout.setVisibility(GONE);
                    StatisticsTracker.trackEvent("b_show_share_click",null);
                    // With no invite URL from the last state, one is built from the config prefix,
                    // a fixed version string, the device id, the yid and a share channel. It is
                    // kept in the field, so later taps reuse it until updateShareState replaces
                    // it.
                    if (FeatureSwitch.isEmpty(inviteUrl)) {
                        inviteUrl = AppConfig.inviteUrlPrefix + "1.1.5.0" + "&hide_title=1" +
                                "&device_id=" + GlobalConfig.getInstance().getDeviceId() +
                                "&yid=" + AccountManager.getInstance().getYid() + "&channel_name=t-share";
                    }
                    X5WebViewShareActivity.startWebViewActivity(context, inviteUrl,null);
                }else {
                    DialogManager.showLoginDialog(context);
                }
            }
        });

    }

    public void setOnClickCallBack(ShareClickListener clickListener) {
        this.clickListener = clickListener ;
    }

    /**
     * optInt returns 0 and optString returns "" for missing keys. If the JSON cannot be parsed,
     * the fields keep their earlier values: redPacketState stays 0 and the strings stay null
     * before the first successful parse.
     */
    public  void updateShareState(Intent intent, boolean isFromPicture){
        String shareReward = intent.getStringExtra("result");
        inviteUrl = intent.getStringExtra("invite_url");
        Logger.print(">>>>isFirstShow "+isFromPicture+" result "+shareReward);
        try {
            JSONObject state = new JSONObject(shareReward);
            redPacketState = state.optInt("red_packet_state");
            shareStatus = state.optInt("share_status");
            timeText = state.optString("time_text");
            cashAmount = state.optString("cash_amount");
            popTitle = state.optString("pop_title");
            popSubTitle = state.optString("pop_sub_title");
            popSmallTip = state.optString("pop_small_tip");
        } catch (Exception e) {
            Logger.print(">>>>share result " + e);
        }


        // State 0 shows the icon and the animated tips. Any other state shows the cash amount and
        // the time text on the button.
        if (redPacketState==0){
            iconText.setVisibility(VISIBLE);
            cashText.setVisibility(GONE);
            shareTipsButton.setVisibility(GONE);
            shareBtnTipsAnimation.setVisibility(VISIBLE);

        }else {
            iconText.setVisibility(GONE);
            cashText.setVisibility(VISIBLE);

            // The first character is read as the number of minutes. For example, time text
            // starting with "5" and containing "分钟" gives a 5-minute countdown.
            if (timeText.contains("分钟")) {
                int count = Integer.valueOf(timeText.substring(0, 1));
                if (count > 0) {
                    startCountdown(count);
                    // The listener is set right after start. The timer delivers its first callback
                    // through a handler message, so that callback already sees this listener.
                    setCountdownListener(new CountdownListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.print("updateData>>>>millisUntilFinished " + millisUntilFinished);
                            // The remaining time is rounded to whole minutes, and that number
                            // replaces the first character of the original text. For example,
                            // 270000 ms is 4.5 minutes, which rounds to 5, and 180000 ms gives 3.
                            int count = Math.round(millisUntilFinished / 1000f / 60f);
                            Logger.print("updateData>>>>count " + count);
                            StringBuilder stringBuilder = new StringBuilder(timeText);
                            stringBuilder.replace(0, 1, count + "");
                            shareTipsButton.setText(stringBuilder.toString());

                        }

                        @Override
                        public void onFinish() {
                            // On finish the shared timer is cleared and the view falls back to the
                            // state-0 icon display.
                            ShareView.this.cancelCountdown();
                            redPacketState=0;

                            iconText.setVisibility(VISIBLE);
                            cashText.setVisibility(GONE);
                            shareTipsButton.setVisibility(GONE);
                            shareBtnTipsAnimation.setVisibility(VISIBLE);

                        }
                    });

                }
            } else {
                shareTipsButton.setText(timeText);
            }
            shareTipsButton.setVisibility(VISIBLE);


            cashText.setText(cashAmount);
            shareTipsButton.setTextSize(10);
            shareBtnTipsAnimation.setVisibility(GONE);
        }

        Logger.print(">>>>isFirstShow "+isFromPicture+" share_status "+shareStatus);
        // From the picture page, the large popup shows the title and subtitle. Otherwise only
        // share_status 5 or 6 shows the small wobbling bubble, which is hidden and stops wobbling
        // after 5 seconds. Any other status hides it.
        if (isFromPicture) {
            popShareLayout.setVisibility(VISIBLE);
            popShareLayout.setBackgroundResource(R.drawable.share_pop_bg);
            popTipsOne.setText(popTitle);
            popTipsTwo.setText(popSubTitle);
        } else {
            if (shareStatus==5||shareStatus==6){
                popShareLayout.setVisibility(VISIBLE);
                popTipsOne.setVisibility(GONE);
                popTipsTwo.setText(popSmallTip);
                popTipsTwo.setTextSize(14);
                popShareLayout.setBackgroundResource(R.drawable.share_pop_bg_small);
                popShareLayout.startAnimation(shakeAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null!= popShareLayout){
                            popShareLayout.setVisibility(GONE);
                            popShareLayout.clearAnimation();
                        }
                    }
                }, 5 * 1000);
            }else {
                popShareLayout.setVisibility(GONE);
            }
        }
    }

    public void hidePopup(){
        popShareLayout.setVisibility(GONE);
    }

    /**
     * Any running timer is cancelled first. The tick interval is one minute, so listeners are
     * updated once a minute. A non-positive minute count, or Long.MAX_VALUE, starts nothing.
     */
    public void startCountdown(long minute) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (minute > 0 && minute != Long.MAX_VALUE) {
            countDownTimer = new CountDownTimer(minute * 1000 * 60, 1000 * 60) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countdownListener!=null){
                        countdownListener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (countdownListener!=null){
                        countdownListener.onFinish();
                    }

                }
            }.start();
        }
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The field is nulled so a later start does not cancel an already finished timer again.
        countDownTimer = null;
    }

    public void setCountdownListener(CountdownListener listener) {
        this.countdownListener = listener;
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public interface ShareClickListener {
        void onRedPacketClick();
    }
}
