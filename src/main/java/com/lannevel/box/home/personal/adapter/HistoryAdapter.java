/*
 * Binds recently used apps to a RecyclerView grid, with each cell showing a name and an icon. A
 * tap starts the app through AppLauncher, which is chosen by the item's type string, and passes
 * "personal" as the source. The list passed to the constructor is kept by reference, so clear and
 * addAll change the caller's list too. Neither of them notifies the RecyclerView, so the caller
 * must call a notify method afterwards.
 */
package com.lannevel.box.home.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

import app.common.AppLauncher;
import app.common.ImageLoader;

/**
 * The personal tab's grid of recently used apps; a tap opens the app again through AppLauncher.
 * Keeps the list given to it and changes it in place.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    private final Context mContext;
    /**
     * Shared with the constructor's caller. A null list is handled only by getItemCount, while
     * clear, addAll and binding would throw on it.
     */
    private final List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> mDatas;

    public HistoryAdapter(Context context, List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void clear() {
        mDatas.clear();
    }

    public void addAll(List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> datas) {
        mDatas.addAll(datas);
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_history_a5, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        // Final so the click listener acts on the entry bound at this moment; rebinding the holder
        // replaces the listener.
        final AppCenterEntry.DataBeanX.CategoryListBean.DataBean item = mDatas.get(position);
        holder.name.setText(item.getName());
        ImageLoader.load(holder.icon, item.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns a null type into "null", which matches no case, so tapping
                // such an item does nothing. Any type other than "quick_app" and "applet" is
                // ignored the same way.
                switch (String.valueOf(item.getType())) {
                    case "quick_app":
                        AppLauncher.openQuickApp(item.getName(), item.getId(), item.getReal_id(), item.getLink_url(), item.getIcon(), item.getDeeplink(), "personal");
                        break;
                    case "applet":
                        // The applet call takes the real id before the id, the reverse of the
                        // quick-app call's order.
                        AppLauncher.openApplet(item.getName(), item.getReal_id(), item.getId(), item.getLink_url(), item.getIcon(), "personal");
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        HistoryHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
