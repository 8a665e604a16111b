/*
 * Shows one category's apps as icon-and-title cells and, on a tap, opens the app through
 * AppLauncher according to its type. The app list and the category name are fixed at construction,
 * which is why AppCenterDAdapter builds a new instance on every row bind. Only the quick_app and
 * applet types launch anything; a tap on any other type does nothing.
 */
package com.lannevel.box.home.appstyleD.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry;

import java.util.List;

import app.common.AppLauncher;
import app.common.DensityUtils;
import app.common.ImageLoader;

public class AppCenterDItemAdapter extends RecyclerView.Adapter<AppCenterDItemAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports 0, so no cells are bound.
     */
    private List<AppCenterDEntry.DataBeanX.CategoryListBean.DataBean> datas;
    private Context mContext;
    private String category;

    public AppCenterDItemAdapter(List<AppCenterDEntry.DataBeanX.CategoryListBean.DataBean> datas, Context mContext,String category) {
        this.datas = datas;
        this.mContext = mContext;
        this.category = category;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_cneter_d_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AppCenterDEntry.DataBeanX.CategoryListBean.DataBean dataBean = datas.get(position);
        if (dataBean != null) {
            // With a null or empty icon, no image is requested and the placeholder shows.
            if (!TextUtils.isEmpty(dataBean.getIcon())) {
                // The 5 dp value is converted to pixels for the screen density before loading, for
                // example about 10 px at density 2.0; the logo is the fallback drawable.
                ImageLoader.load(holder.img_icon, dataBean.getIcon(), DensityUtils.dp2px(mContext, 5.0F), R.drawable.logo);
            } else {
                holder.img_icon.setImageResource(R.drawable.logo);
            }
            holder.tv_title.setText(dataBean.getName());
            // Set again on each bind so that a recycled cell launches the app it is showing now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String.valueOf turns a null type into "null", which matches no case, so the
                    // switch does not throw.
                    switch (String.valueOf(dataBean.getType())){
                        case "quick_app":
                            // Only quick apps pass the deeplink; the id comes before real_id here.
                            AppLauncher.openQuickApp(dataBean.getName(), dataBean.getId(), dataBean.getReal_id(), dataBean.getLink_url(), dataBean.getIcon(), dataBean.getDeeplink(), "app", category);
                            break;
                        case "applet":
                            // openApplet takes real_id before id, the reverse of openQuickApp,
                            // so keep each call's order when editing.
                            AppLauncher.openApplet(dataBean.getName(),dataBean.getReal_id(),dataBean.getId(),dataBean.getLink_url(),dataBean.getIcon(),"app",category);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, so a category with no app list shows an empty grid.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Private, but the enclosing adapter can still read them because the holder is an inner
         * class.
         */
        private ImageView img_icon;
        private TextView tv_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_icon = itemView.findViewById(R.id.img_icon);
        }
    }
}
