/*
 * Binds each category held by the fragment's loader to a row with a title, a more button, a
 * divider and a nested five-column grid of apps. Rows are read from the loader by position during
 * each bind, so the adapter keeps no copy of the data. Each bind sets up the grid with a new
 * layout manager and a new AppCenterDItemAdapter for that row's apps. The holder's public grid
 * field lets the fragment look up grid cells from outside.
 */
package com.lannevel.box.home.appstyleD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry;

import java.util.List;

import app.common.DataLoader;

public class AppCenterDAdapter extends BaseRecyclerViewAdapter<AppCenterDAdapter.AppCenterDViewHolder> {
    public AppCenterDAdapter(Context context, DataLoader baseCommonDataLoader) {
        super(context, baseCommonDataLoader);
    }

    @Override
    public BaseViewHolder coverViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_center_d_adapter, parent, false);
        return new AppCenterDViewHolder(view);
    }

    @Override
    public void coverOnBindViewHolder(BaseViewHolder holder, int position) {
        if (mBaseCommonDataLoader != null) {
            // Unchecked cast, which holds because the fragment's CategoryListLoader yields
            // CategoryListBean items.
            List<AppCenterDEntry.DataBeanX.CategoryListBean> datas = (List<AppCenterDEntry.DataBeanX.CategoryListBean>) mBaseCommonDataLoader.getDataList();
            if (datas != null) {
                // datas.get throws if position is past the list's end, so the item count must come
                // from this same loader.
                holder.setUpView(datas.get(position), position, this);
            }
        }
    }

    @Override
    public int coverGetItemViewType(int position) {
        // Every row uses the one category layout.
        return 0;
    }

    public class AppCenterDViewHolder extends BaseViewHolder<AppCenterDEntry.DataBeanX.CategoryListBean> {
        public ImageView img_more;
        public TextView tv_title;
        /**
         * Public so the fragment can reach into a row and inspect its grid cells.
         */
        public RecyclerView recyclerView;
        public View view_line;

        public AppCenterDViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_more = itemView.findViewById(R.id.img_more);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            view_line=itemView.findViewById(R.id.view_line);
        }

        @Override
        public void setUpView(AppCenterDEntry.DataBeanX.CategoryListBean entry, int position, RecyclerView.Adapter adapter) {
            if (entry != null) {
                // Five cells per grid row; for example, 12 apps fill three rows of 5, 5 and 2.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
                recyclerView.setLayoutManager(gridLayoutManager);
                // Scrolling and focus stay with the outer list, so the grid neither scrolls on its
                // own nor takes focus when bound.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);
                List<AppCenterDEntry.DataBeanX.CategoryListBean.DataBean> data = entry.getData();
                // The category name goes to every cell, so each launch reports which category it
                // came from.
                AppCenterDItemAdapter appCenterDItemAdapter = new AppCenterDItemAdapter(data, mContext,entry.getName());
                recyclerView.setAdapter(appCenterDItemAdapter);
                tv_title.setText(entry.getName());
                img_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCenterDetailActivity.startActivity(mContext,entry.getName(),"app");
                    }
                });
                //设置分割线：最后一个隐藏，其余显示
                if (position==mBaseCommonDataLoader.getCount()-1){
                    // With 4 categories, only position 3 hides its line; INVISIBLE rather than
                    // GONE keeps the space, so the last row keeps the same height as the others.
                    view_line.setVisibility(View.INVISIBLE);
                }else{
                    // Reset on every other bind, because a recycled holder may have been showing
                    // the last row before.
                    view_line.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
