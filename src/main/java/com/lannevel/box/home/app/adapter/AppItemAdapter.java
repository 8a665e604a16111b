/*
 * Draws the apps of one category as grid cells and serves as the inner adapter of
 * AppCenterAdapter's rows. isLastUse is fixed at construction and chooses between the recent-use
 * cell layout and backgrounds and the standard ones. A tap launches the app through AppLauncher by
 * its type, with "app" as the source. The adapter keeps the list reference it was given, so
 * calling notify on it shows changes made to that list elsewhere.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

import app.common.AppLauncher;
import app.common.ImageLoader;
import app.common.RippleHelper;

public class AppItemAdapter extends RecyclerView.Adapter<AppItemAdapter.AppItemViewHolder> {

    private Context mContext;
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> dataBeans;
    /**
     * Set once, so both view creation and every bind use the same style.
     */
    private boolean isLastUse;

    public AppItemAdapter(Context context, List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> dataBeans, boolean isLastUse) {
        this.mContext = context;
        this.dataBeans = dataBeans;
        this.isLastUse = isLastUse;
    }


    @Override
    public AppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One view type only, so the choice of layout depends on isLastUse alone.
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_center_item_adapter, parent, false);
        if (isLastUse) {
            view = LayoutInflater.from(mContext).inflate(R.layout.last_use_item_adapter, parent, false);
        }

        return new AppItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AppItemViewHolder holder, int position) {
        // Null entries are skipped, which leaves a recycled cell showing its previous content.
        final AppCenterEntry.DataBeanX.CategoryListBean.DataBean item = dataBeans.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getIcon())) {
                // The icon URL goes to ImageLoader with the value 20 and the logo resource; an
                // empty URL shows the logo directly.
                ImageLoader.load(holder.icon, item.getIcon(),20, R.drawable.logo);

            } else {
                holder.icon.setImageResource(R.drawable.logo);
            }
            // Both the inner background and the ripple background are set on each bind, so each
            // style depends only on isLastUse.
            if (isLastUse) {
                holder.main_content.setBackgroundResource(R.drawable.logo);
                RippleHelper.setBackground(holder.itemView, R.drawable.ripple_bg);
            } else {
                holder.main_content.setBackgroundResource(R.drawable.appcenter_item);
                RippleHelper.setBackground(holder.itemView, R.drawable.logo);
            }

            holder.tv_name.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or unrecognised type matches no case, so the tap does nothing.
                    switch (String.valueOf(item.getType())) {
                        case "quick_app":
                            AppLauncher.openQuickApp(item.getName(), item.getId(), item.getReal_id(),item.getLink_url(),item.getIcon(),item.getDeeplink(), "app");
                            break;
                        case "applet":
                            AppLauncher.openApplet(item.getName(), item.getReal_id(), item.getId(), item.getLink_url(),item.getIcon(), "app");
                            break;
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor shows as empty rather than failing.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    public class AppItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView tv_name;
        private LinearLayout main_content;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            main_content = itemView.findViewById(R.id.main_content);
        }
    }
}
