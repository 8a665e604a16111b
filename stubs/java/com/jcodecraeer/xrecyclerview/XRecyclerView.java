// Stand-in for XRecyclerView (com.jcodecraeer, not served by any registry); see the class comment.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for XRecyclerView (com.jcodecraeer, not served): a RecyclerView that calls
 * LoadingListener.onRefresh when the user pulls down at the top of the list and onLoadMore when a
 * scroll stops with the end of the list in view. refreshComplete / loadMoreComplete end each one.
 * No header or footer views are added, so adapter positions are the wrapped adapter's own.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull of more than 60dp that started with the list at its top refreshes it.
                float pull = ev.getY() - downY;
                if (downY >= 0 && pull > 60 * getResources().getDisplayMetrics().density
                        && !refreshing && loadingListener != null) {
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && !loadingMore && !refreshing
                && getAdapter() != null && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
