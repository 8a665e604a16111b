/*
 * Adapter for the outer category list. It reads each row's CategoryListBean from the shared
 * DataLoader by position. Each row shows the category title, a "more" link that opens the category
 * detail and a nested six-column grid served by AppCenterBItemAdapter. The view type equals the
 * position, so holders are never recycled between categories.
 */
package com.lannevel.box.home.appstyleB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry;

import java.util.List;

import app.common.DataLoader;

public class AppCenterBAdapter extends BaseRecyclerViewAdapter<BaseViewHolder<AppCenterBEntry.DataBeanX.CategoryListBean>> {
    public AppCenterBAdapter(Context context, DataLoader  dataLoader) {
        super(context,dataLoader);

    }

    @Override
    public BaseViewHolder coverViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; the RecyclerView adds it
        // itself.
        View view= LayoutInflater.from(mContext).inflate(R.layout.app_center_b_adapter,parent,false);
        return new AppCenterBViewHolder(view);

    }

    @Override
    public void coverOnBindViewHolder(BaseViewHolder holder, int position) {

        // Nothing is bound while the loader or its list is null.
        if(mBaseCommonDataLoader!=null){
            List dataList = mBaseCommonDataLoader.getDataList();
            if(dataList!=null){
                holder.setUpView(dataList.get(position),position,this);
            }
        }
    }

    @Override
    public int coverGetItemViewType(int position) {
        // RecyclerView pools holders by view type, so every position gets its own holder;
        // positions 0 and 3, for example, never share one.
        return position;
    }

    public class AppCenterBViewHolder extends BaseViewHolder<AppCenterBEntry.DataBeanX.CategoryListBean>{
        /**
         * Public so the fragment's showGuide can reach the inner grid through the holder.
         */
        public RecyclerView recyclerView;
        public TextView tv_title;
        public LinearLayout lay_more;
        public View view_line;
        public AppCenterBViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            lay_more = itemView.findViewById(R.id.lay_more);
            recyclerView= itemView.findViewById(R.id.recyclerView);
            view_line=itemView.findViewById(R.id.view_line);
        }

        @Override
        public void setUpView(AppCenterBEntry.DataBeanX.CategoryListBean data, int position, RecyclerView.Adapter adapter) {
            if(data!=null){
                // A new grid manager and item adapter are built on each bind. With six spans, 14
                // apps fill three grid rows of 6, 6 and 2.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
                recyclerView.setLayoutManager(gridLayoutManager);
                // The grid neither scrolls on its own nor takes focus; scrolling is left to the
                // outer list.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);
               List<AppCenterBEntry.DataBeanX.CategoryListBean.DataBean> list=data.getData();
                // The category name goes down to the item adapter, so each app launch reports
                // which category it came from.
                AppCenterBItemAdapter appCenterBItemAdapter=new AppCenterBItemAdapter(list,mContext,data.getName());
                recyclerView.setAdapter(appCenterBItemAdapter);
                tv_title.setText(data.getName());
                lay_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail page for this category by name, with "app" as the
                        // source.
                        AppCenterDetailActivity.startActivity(mContext,data.getName(),"app");
                    }
                });

                // Only the last row, at position count minus one, hides its divider; with 5
                // categories only position 4 does. The else branch shows it again, because a
                // holder can be rebound.
                if(position==mBaseCommonDataLoader.getCount()-1){
                    view_line.setVisibility(View.GONE);
                }else{
                    view_line.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
