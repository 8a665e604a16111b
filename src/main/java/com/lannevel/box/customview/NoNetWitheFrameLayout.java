/*
 * Inflates its own content when constructed and forwards retry taps to whatever listener is set at
 * that moment. With no listener set, a tap does nothing.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.box.R;

/**
 * White "no network" cover with a retry button. set404Visibility shows or hides it; a tap on retry
 * reaches the RefreshListener.
 */
public class NoNetWitheFrameLayout extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private RefreshListener refreshListener;

    public NoNetWitheFrameLayout(Context context) {
        this(context, null);
    }

    public NoNetWitheFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach true puts the content inside this layout, so the retry button can
        // be found right after. The inflated layout must contain no_net_retry.
        LayoutInflater.from(context).inflate(R.layout.view_no_net_a5, this, true);
        findViewById(R.id.no_net_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the hidden cover takes no space in its parent.
     */
    public void set404Visibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
