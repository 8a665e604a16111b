/*
 * Shows a flat list of apps for one category, with name, description, icon and a divider on each
 * row. Tapping a row launches the app through AppLauncher as a quick app or an applet, chosen by
 * the item's type. Data builds up through addAll and is dropped with clear. The source string
 * passed on launch is the type given to setType plus "_detail", together with the category fixed
 * at construction.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.app.entry.AppDetailEntry;

import java.util.ArrayList;
import java.util.List;

import app.common.AppLauncher;
import app.common.DensityUtils;
import app.common.ImageLoader;

public class AppCenterDetailAdapter extends RecyclerView.Adapter<AppCenterDetailAdapter.ViewHolder> {

    private Context mContext;
    private List<AppDetailEntry.DataBean> datas;
    /**
     * Read at click time, not at bind time, so a later setType affects rows that are already
     * bound; before any call the source becomes "null_detail".
     */
    private String type;
    private String category;

    public AppCenterDetailAdapter(Context context, String category) {
        this.mContext = context;
        datas = new ArrayList<>();
        this.category = category;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_center_detail_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AppDetailEntry.DataBean item = datas.get(position);
        if (item != null) {
            holder.tv_title.setText(item.getName());
            holder.tv_desc.setText(item.getDesc());
            // Items with no icon URL show the logo drawable directly. Otherwise ImageLoader
            // receives the URL, 10dp converted to pixels, and the logo resource.
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageLoader.load(holder.img_icon, item.getIcon(), DensityUtils.dp2px(mContext, 10), R.drawable.logo);
            } else {
                holder.img_icon.setImageResource(R.drawable.logo);
            }
            // Only the last row hides its divider. Both branches set visibility because holders
            // are reused.
            if (position == datas.size() - 1) {
                holder.view_line.setVisibility(View.GONE);
            }else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String.valueOf turns a null type into "null", which matches no case, so that
                    // tap does nothing, and the same holds for any other unknown type.
                    switch (String.valueOf(item.getType())) {
                        case "quick_app":
                            AppLauncher.openQuickApp(item.getName(), item.getId(), item.getReal_id(),item.getLink_url(),item.getIcon(),item.getDeeplink(), type + "_detail",category);
                            break;
                        case "applet":
                            AppLauncher.openApplet(item.getName(), item.getReal_id(), item.getId(), item.getLink_url(),item.getIcon(), type + "_detail",category);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Appends rather than replaces, then redraws the whole list; entries must not be null, since
     * addAll on null throws.
     */
    public void addAll(List<AppDetailEntry.DataBean> entries) {
        datas.addAll(entries);
        notifyDataSetChanged();
    }
    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_icon;
        private TextView tv_title;
        private TextView tv_desc;
        private View view_line;


        public ViewHolder(View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

    public void setType(String type) {
        this.type = type;
    }
}
