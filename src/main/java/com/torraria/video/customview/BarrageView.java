package com.torraria.video.customview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The quiz headers' barrage: one line that shows each scroll message in turn, moving to the next
 * every two seconds between start() and stop().
 */
public class BarrageView extends TextView {
    private static final long INTERVAL_MS = 2000;

    private final List<QuestionEntity.DataBean.ScrollMsgListBean> messages = new ArrayList<>();
    private int current = -1;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            if (running) {
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Replaces the messages and starts again from the first. */
    public void setBarrageList(List<QuestionEntity.DataBean.ScrollMsgListBean> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        current = -1;
    }

    /** A barrage event brings the next message in at once. */
    public void addBarrage(BarrageMessageEvent event) {
        showNext();
    }

    public void start() {
        removeCallbacks(next);
        running = true;
        next.run();
    }

    public void stop() {
        running = false;
        removeCallbacks(next);
    }

    public boolean isRunning() {
        return running;
    }

    private void showNext() {
        if (messages.isEmpty()) {
            return;
        }
        current = (current + 1) % messages.size();
        String msg = messages.get(current).getMsg();
        setText(msg == null ? "" : Html.fromHtml(msg));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
