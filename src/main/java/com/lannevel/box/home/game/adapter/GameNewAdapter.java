/*
 * Shows a section's games as wide cards with icon, title and description, inside the three-row
 * horizontal grid of the "big" row. Each bind sizes the card from the screen width, fills it, and
 * sets a click that launches the game through AppLauncher, tagged "game_new" plus the section
 * name.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * The list and section name come from the constructor and are held without copying. A null list
 * yields zero items.
 */
public class GameNewAdapter extends RecyclerView.Adapter<GameNewAdapter.ViewHolder> {

    private Context mContext;
    private List<GameCenterEntry.DataBean.GameListBean> datas;
    /**
     * Forwarded as the final argument of each launch call, next to the fixed "game_new" tag.
     */
    private String category;

    public GameNewAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> datas, String category) {
        this.mContext = context;
        this.datas = datas;
        this.category = category;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses the same layout, so viewType is unused.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_new_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Null entries are skipped and keep the recycled view's previous content and listener.
        final GameCenterEntry.DataBean.GameListBean bean = datas.get(position);
        if (bean != null) {
            // The MATCH_PARENT width is replaced on the next line. The params object exists so
            // each card can take a fixed width on every bind.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each card is the screen width less 30dp, so roughly one column fits on screen. For
            // example, if 30dp is 90px on a 1080px-wide screen, each card is 990px wide.
            layoutParams.width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 30);
            holder.itemView.setLayoutParams(layoutParams);
            // An empty icon URL skips loading and shows the placeholder instead of the recycled
            // view's last image.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                ImageLoader.load(holder.img_icon, bean.getIcon(), DensityUtils.dp2px(mContext, 10), R.drawable.logo);
            } else {
                holder.img_icon.setImageResource(R.drawable.logo);
            }
            // The ripple background is reapplied on each bind, together with the title and
            // description text.
            RippleHelper.setBackground(holder.itemView, R.drawable.ripple_bg);
            holder.tv_title.setText(bean.getName());
            holder.tv_desc.setText(bean.getDesc());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any type other than "applet" or "quick_app", or none, is ignored.
                    switch (String.valueOf(bean.getType())) {
                        case "applet":
                            AppLauncher.openApplet(bean.getName(), bean.getReal_id(), bean.getId(), bean.getLink_url(),
                                    bean.getIcon(), "game_new", category);
                            break;
                        case "quick_app":
                            AppLauncher.openQuickApp(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(),
                                    bean.getIcon(), bean.getDeeplink(), "game_new", category);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, which keeps onBindViewHolder from indexing into it.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Holds the icon, title and description views looked up once when the item is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_icon;
        private TextView tv_title, tv_desc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
