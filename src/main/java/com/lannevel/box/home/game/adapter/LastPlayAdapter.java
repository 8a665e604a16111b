/*
 * Shows a list of game entries as icon-and-name tiles and opens the tapped game through
 * AppLauncher. The adapter keeps a reference to the caller's list, so getItemCount and
 * onBindViewHolder read whatever that list holds at the time, and the caller must notify the
 * adapter after changing it. Each bind loads the icon, sets the name, sets a ripple background,
 * and attaches a click listener that picks a launcher from the entry's type string.
 */
package com.lannevel.box.home.game.adapter;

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
import com.lannevel.box.home.game.entry.GameCenterEntry;

import java.util.List;

import app.common.AppLauncher;
import app.common.ImageLoader;
import app.common.RippleHelper;

public class LastPlayAdapter extends RecyclerView.Adapter<LastPlayAdapter.AppItemViewHolder> {
    private Context mContext;
    private List<GameCenterEntry.DataBean.GameListBean> dataBeans;

    public LastPlayAdapter(Context mContext,  List<GameCenterEntry.DataBean.GameListBean>dataBeans) {
        this.mContext = mContext;
        this.dataBeans = dataBeans;
    }

    public AppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.last_use_item_adapter, parent, false);
        return new AppItemViewHolder(layout);
    }


    public void onBindViewHolder(AppItemViewHolder holder, int position) {

        // A null entry is skipped entirely, so the row keeps the views and listener from its
        // previous binding.
        final GameCenterEntry.DataBean.GameListBean game = dataBeans.get(position);
        if (game != null) {
            // With no icon URL the load is skipped, so a recycled row keeps the image it already
            // shows instead of the logo placeholder.
            if (!TextUtils.isEmpty(game.getIcon())) {
                ImageLoader.load(holder.icon, game.getIcon(), 20, R.drawable.logo);
            }
            holder.tv_name.setText(game.getName());

            // The listener captures this position's entry as final, and each bind replaces the
            // listener, so a tap launches the entry the row currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = game.getType();
                    // Only "quick_app" and "applet" launch anything; any other type does nothing
                    // on tap. The applet call passes real_id before id, the reverse of the
                    // quick-app order, and both pass "appcenter" last.
                    switch (type) {
                        case "quick_app":
                            AppLauncher.openQuickApp(game.getName(),
                                    game.getId(),
                                    game.getReal_id(),
                                    game.getLink_url(),
                                    game.getIcon(), game.getDeeplink(), "appcenter");
                            break;
                        case "applet":
                            AppLauncher.openApplet(game.getName(),
                                    game.getReal_id(),
                                    game.getId(),
                                    game.getLink_url(),
                                    game.getIcon(),
                                    "appcenter");
                            break;
                    }
                }
            });
           RippleHelper.setBackground(holder.itemView, R.drawable.ripple_bg);
        }
    }

    public int getItemCount() {

        // A null list counts as empty, so no rows are shown and get is never called on it.
        return dataBeans == null ? 0 : dataBeans.size();
    }


    /**
     * Looks up the row's views once for each inflated layout, so binds reuse them instead of
     * searching the view tree every time.
     */
    public class AppItemViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView icon;
        private TextView  tv_name;
        private LinearLayout main_content;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            main_content = itemView.findViewById(R.id.main_content);

        }
    }
}
