/*
 * onCreateView inflates the layout and fills the optional top and no-data containers. It then asks
 * the subclass for the loader, then the adapter, then a chance to set up the list, in that order,
 * before attaching the adapter and starting a first load. Every load reports to one shared
 * callback, whether it is the first load, a pull-down or a load-more. That callback ends the
 * list's refresh and load-more states and shows or hides the no-data view by the loader's count.
 */
package com.lannevel.box.base.basefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.fragment.BaseFragment;

import app.common.DataLoader;

/**
 * A page that shows a DataLoader's items in a list: pull down to refresh, scroll to the end to
 * load more (when supportLoadMore), the no-data view when a load leaves the list empty. The layout
 * (getLayoutRes) holds an XRecyclerView "recyclerView", and may hold a RelativeLayout "lay_top"
 * that addTopView fills and a FrameLayout "lay_no_data_container" for getNoDataView.
 */
public abstract class BaseRecyclerViewFragment extends BaseFragment implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected BaseRecyclerViewAdapter mAdapter;
    protected DataLoader mBaseCommonDataLoader;
    private ViewGroup noDataContainer;

    /**
     * Shared by all loads, so it ends both the refresh and the load-more state whichever one
     * finished. It ignores success: a failed load that leaves the list empty also shows the
     * no-data view.
     */
    private final DataLoader.Callback loadCallback = new DataLoader.Callback() {
        @Override
        public void onLoadEnd(boolean success) {
            if (recyclerView instanceof XRecyclerView) {
                ((XRecyclerView) recyclerView).refreshComplete();
                ((XRecyclerView) recyclerView).loadMoreComplete();
            }
            // The no-data container is optional in the layout, so it is checked before use, and it
            // shows only while the loader holds zero items.
            if (noDataContainer != null && mBaseCommonDataLoader != null) {
                noDataContainer.setVisibility(mBaseCommonDataLoader.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    public abstract void onRecyclerViewCreated(RecyclerView recyclerView);

    public abstract BaseRecyclerViewAdapter onCreateAdapter();

    public abstract DataLoader onCreateDataLoader();

    public abstract ILoadingView getBottomLoadingView();

    public abstract View getNoDataView();

    public abstract boolean supportLoadMore();

    public int getLayoutRes() {
        return R.layout.base_recycler_fragment_a4;
    }

    /** Puts a view above the list; the default puts none. */
    public void addTopView(RelativeLayout topLayout) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        RelativeLayout top = root.findViewById(R.id.lay_top);
        if (top != null) {
            addTopView(top);
        }
        // Looked up whatever getLayoutRes returns; a layout without this id gets no no-data view,
        // even if getNoDataView supplies one.
        noDataContainer = root.findViewById(R.id.lay_no_data_container);
        View noDataView = getNoDataView();
        if (noDataContainer != null && noDataView != null) {
            noDataContainer.addView(noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The loader is made before the adapter, so onCreateAdapter can hand mBaseCommonDataLoader
        // to its BaseRecyclerViewAdapter.
        mBaseCommonDataLoader = onCreateDataLoader();
        mAdapter = onCreateAdapter();
        // Runs before the adapter is set, with the list already found in the inflated layout.
        onRecyclerViewCreated(recyclerView);
        recyclerView.setAdapter(mAdapter);
        if (recyclerView instanceof XRecyclerView) {
            ((XRecyclerView) recyclerView).setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    mBaseCommonDataLoader.refresh(loadCallback);
                }

                @Override
                public void onLoadMore() {
                    // With load-more off, the footer is closed at once so the list does not stay
                    // in its loading state.
                    if (supportLoadMore()) {
                        mBaseCommonDataLoader.loadMore(loadCallback);
                    } else {
                        ((XRecyclerView) recyclerView).loadMoreComplete();
                    }
                }
            });
        }
        loadDataIfEmpty();
        return root;
    }

    /** Loads the first page unless the loader already holds items. */
    public void loadDataIfEmpty() {
        // A null loader skips loading. The count check keeps a loader that already holds items
        // from being refreshed again.
        if (mBaseCommonDataLoader != null && mBaseCommonDataLoader.getCount() == 0) {
            mBaseCommonDataLoader.refresh(loadCallback);
        }
    }
}
