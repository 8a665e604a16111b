/*
 * Builds the app center's outer list of categories, where each row shows a category title and an
 * inner grid of that category's apps drawn by AppItemAdapter. Rows come from the DataLoader handed
 * to the base class. The category keyed "last_use_list" gets view type 0, which selects a
 * different layout spanning the full width, a 4-column grid, and a "more" icon that opens the
 * history screen. The inner adapter built for that row is kept in lastUseAdapter, so
 * refreshAdapter can redraw recent apps without rebinding the outer list. The layout-param casts
 * require the outer RecyclerView to use a StaggeredGridLayoutManager.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;
import java.util.Objects;

import app.common.DataLoader;
import app.common.DensityUtils;

/**
 * Positions index the category list held by the DataLoader passed to the base class.
 */
public class AppCenterAdapter extends BaseRecyclerViewAdapter<AppCenterAdapter.AppCenterHolder> {


    public AppCenterAdapter(Context context, DataLoader baseCommonDataLoader) {
        super(context, baseCommonDataLoader);
    }

    @Override
    public BaseViewHolder coverViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.app_center_adapter, parent, false);
        if (viewType == 0) {
            view = layoutInflater.inflate(R.layout.app_center_last_adapter, parent, false);
            //最近使用的header占满整行
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            AppCenterHolder holder = new AppCenterHolder(view);
            layoutParams.setFullSpan(true);
            return holder;
        }
        return new AppCenterHolder(view);
    }

    @Override
    public void coverOnBindViewHolder(BaseViewHolder holder, int position) {
        if (mBaseCommonDataLoader != null) {
            List<AppCenterEntry.DataBeanX.CategoryListBean> category_list = mBaseCommonDataLoader.getDataList();
            if (category_list != null) {
                AppCenterEntry.DataBeanX.CategoryListBean entryItem = category_list.get(position);
                holder.setUpView(entryItem, position, this);
            }
        }
    }

    @Override
    public int coverGetItemViewType(int position) {
        AppCenterEntry.DataBeanX.CategoryListBean listBean = (AppCenterEntry.DataBeanX.CategoryListBean) mBaseCommonDataLoader.getItem(position);
        if ("last_use_list".equals(listBean.getKey())) { //最近使用作为header
            return 0;
        }
        return 1;
    }

    public class AppCenterHolder extends BaseViewHolder<AppCenterEntry.DataBeanX.CategoryListBean> {
        public RecyclerView item_recycler;
        public TextView tv_title;
        public ImageView img_more;

        public AppCenterHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(Color.parseColor("#F2F3F5"));
            item_recycler = itemView.findViewById(R.id.item_recycler);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_more = itemView.findViewById(R.id.img_more);

        }

        @Override
        public void setUpView(AppCenterEntry.DataBeanX.CategoryListBean entry, int position, RecyclerView.Adapter adapter) {
            if (entry != null) {
                GridLayoutManager manager;
                if ("last_use_list".equals(entry.getKey())) { //最近使用
                    // The recent-use row lays apps out in 4 columns, and the others in 2.
                    manager = new GridLayoutManager(mContext, 4);
                } else {
                    manager = new GridLayoutManager(mContext, 2);
                }
                manager.setOrientation(GridLayoutManager.VERTICAL);

                item_recycler.setLayoutManager(manager);
                // The inner grid takes no focus and does no nested scrolling, so scrolling stays
                // with the outer list.
                item_recycler.setFocusableInTouchMode(false);
                item_recycler.setFocusable(false);
                AppItemAdapter itemAdapter = new AppItemAdapter(mContext, entry.getData(), "last_use_list".equals(entry.getKey()));
                if ("last_use_list".equals(entry.getKey())){
                    // A later bind of the recent-use row replaces this reference with its new
                    // adapter.
                    AppCenterAdapter.this.lastUseAdapter = itemAdapter;
                }

                item_recycler.setAdapter(itemAdapter);
                item_recycler.setNestedScrollingEnabled(false);
                tv_title.setText(entry.getName());
                // Only the recent-use row shows the more icon and is clickable as a whole. Other
                // rows clear the listener, since the holder may earlier have been bound to the
                // recent-use row.
                if (Objects.equals(entry.getKey(), "last_use_list")) {
                    img_more.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppHistoryActivity.startHistoryActivity(mContext, "app");
                        }
                    });
                } else {
                    img_more.setVisibility(View.GONE);
                    itemView.setOnClickListener(null);
                }
                // This listener is attached on every row, but the icon is visible only on the
                // recent-use row.
                img_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHistoryActivity.startHistoryActivity(mContext, "app");
                    }
                });
                // The last row gets a 10dp bottom margin only when there are more than three rows,
                // and every other case resets the margin to 0 so a recycled holder does not keep
                // it. With 5 rows, position 4 gets 10dp; with 3 rows, none do.
                if (getItemCount() > 3 && position == getItemCount() - 1) { //最后一个底部边距
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(mContext, 10));
                    itemView.setLayoutParams(layoutParams);
                } else {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(mContext, 0));
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * Stays null until the recent-use row is first bound.
     */
    private AppItemAdapter  lastUseAdapter;
    /**
     * Redraws only the recent-use grid. The inner adapter re-reads the list reference it was
     * given, so changes made to that list appear; nothing happens before that row has been bound.
     */
    public void refreshAdapter(){
        if (lastUseAdapter!=null){
            lastUseAdapter.notifyDataSetChanged();
        }
    }
}
