/*
 * Shows a section's games as a horizontal row of icon-and-name tiles, filled from the list and
 * section name passed to the constructor. Each tile launches its game through AppLauncher, tagged
 * "game_hot" plus the section name.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

import app.common.AppLauncher;
import app.common.DensityUtils;
import app.common.ImageLoader;
import app.common.RippleHelper;

/**
 * The list is held as given, not copied, so changes to it show only after the adapter is notified.
 * A null list shows no items.
 */
public class GameHotAdapter extends RecyclerView.Adapter<GameHotAdapter.ViewHolder> {

    private Context mContext;
    private List<GameCenterEntry.DataBean.GameListBean> datas;
    /**
     * Section name forwarded as the last argument of every launch call from this adapter.
     */
    private String category;

    public GameHotAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> datas, String category) {
        this.mContext = context;
        this.datas = datas;
        this.category = category;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One item layout serves every position, so viewType is ignored.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_hot_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry leaves the recycled view as it was, with its old click listener still
        // attached.
        final GameCenterEntry.DataBean.GameListBean bean = datas.get(position);
        if (bean != null) {
            // An empty icon URL skips loading and shows the placeholder instead of the recycled
            // view's last image.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                ImageLoader.load(holder.icon, bean.getIcon(), DensityUtils.dp2px(mContext, 10), R.drawable.logo);
            } else {
                holder.icon.setImageResource(R.drawable.logo);
            }
            // The card background goes on the inner container and the ripple on the outer item
            // view, so both layers are set on each bind.
            holder.main_content.setBackgroundResource(R.drawable.appcenter_item);
            RippleHelper.setBackground(holder.itemView, R.drawable.ripple_bg);
            holder.tv_name.setText(bean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "applet" goes through openApplet, while "quick_app" uses openQuickApp,
                    // which also takes a deeplink. Any other type, or none, is ignored.
                    switch (String.valueOf(bean.getType())) {
                        case "applet":
                            AppLauncher.openApplet(bean.getName(), bean.getReal_id(), bean.getId(), bean.getLink_url(),
                                    bean.getIcon(), "game_hot", category);
                            break;
                        case "quick_app":
                            AppLauncher.openQuickApp(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(),
                                    bean.getIcon(), bean.getDeeplink(), "game_hot", category);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never asked to index into it.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Caches the icon, name and card container views found once per inflated item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tv_name;
        private LinearLayout main_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            main_content = itemView.findViewById(R.id.main_content);
        }
    }
}
