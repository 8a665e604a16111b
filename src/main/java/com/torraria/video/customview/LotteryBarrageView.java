/*
 * Cycles a row of a 22dp circular avatar and a single-line HTML text through its own list of
 * scroll messages. setMessages fills that list and resets the position. start() shows the next
 * message at once, then the Runnable reposts itself every INTERVAL_MS on the view's message queue.
 * It keeps going until stop() or detaching from the window clears the running flag and removes the
 * pending callback; that flag and the current index are the state these calls share.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.box.R;
import com.torraria.video.lottery.LotteryEntity;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;

/**
 * One line of the lottery dialog's barrage: shows each scroll message (avatar and text) in turn,
 * moving to the next every two seconds between start() and stop().
 */
public class LotteryBarrageView extends LinearLayout {
    private static final long INTERVAL_MS = 2000;

    private final ImageView headView;
    private final TextView msgView;
    /**
     * Own ArrayList filled by addAll, so later changes to the caller's list do not alter the
     * rotation.
     */
    private final List<LotteryEntity.DataBean.ScrollMsgListBean> messages = new ArrayList<>();
    /**
     * Starts at -1, so the first step of next lands on index 0.
     */
    private int current = -1;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Checked on every tick, so a callback queued before stop() does nothing. An empty
            // list ends the loop before the modulo below could divide by zero.
            if (!running || messages.isEmpty()) {
                return;
            }
            // Wraps around: with three messages the index goes 0, 1, 2, 0 and so on.
            current = (current + 1) % messages.size();
            show(messages.get(current));
            // Reschedules itself; start() and stop() both remove this callback first, so only one
            // chain is pending at a time.
            postDelayed(this, INTERVAL_MS);
        }
    };

    public LotteryBarrageView(Context context) {
        this(context, null);
    }

    public LotteryBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 22dp to pixels. The avatar is square at this size, and the text's left padding
        // is a quarter of it.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        headView = new ImageView(context);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(headView, new LayoutParams(size, size));
        msgView = new TextView(context);
        msgView.setSingleLine(true);
        msgView.setTextColor(getResources().getColor(R.color.lottery_text_a9));
        msgView.setPadding(size / 4, 0, 0, 0);
        addView(msgView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Replaces the messages; a null list clears them. */
    public void setMessages(List<LotteryEntity.DataBean.ScrollMsgListBean> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        // If the loop is already running, the next tick continues with the new list from its first
        // message.
        current = -1;
        setVisibility(messages.isEmpty() ? GONE : VISIBLE);
    }

    public void start() {
        // Drops any pending tick first, so calling start() twice does not double the rate.
        removeCallbacks(next);
        running = true;
        // Runs the first step synchronously, so a message appears without waiting two seconds.
        next.run();
    }

    public void stop() {
        running = false;
        removeCallbacks(next);
    }

    private void show(LotteryEntity.DataBean.ScrollMsgListBean bean) {
        ImageLoader.loadCircle(headView, bean.getHead(), R.drawable.avatar);
        // A null msg shows empty text and is not passed to Html.fromHtml; other messages are read
        // as HTML markup.
        msgView.setText(bean.getMsg() == null ? "" : Html.fromHtml(bean.getMsg()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no callback stays posted after the view leaves the window.
        stop();
    }
}
