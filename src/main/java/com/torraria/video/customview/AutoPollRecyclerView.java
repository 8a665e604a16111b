/*
 * Scrolls itself with a Runnable posted on the view. start sets running and posts pollTask, which
 * scrolls 2 px on each axis and reposts itself every 16 ms for as long as running stays true. stop
 * clears the flag and removes any pending post.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that scrolls by itself while started, a few pixels a frame.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    private boolean running;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(2, 2);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Without this step a second start would queue a second post, leaving two loops that
        // scroll at twice the speed.
        if (running) {
            stop();
        }
        running = true;
        postDelayed(pollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }
}
