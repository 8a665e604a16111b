/*
 * Shows online users as rows with a circular avatar, a nickname and an amount of money followed by
 * "元". Each bind reads one entry of the list that was passed in and sets all three views from it.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.torraria.video.home.answer.entity.AtmosphereInfoEntry;

import java.util.List;

import app.common.ImageLoader;

public class OnLineUserListAdapter extends RecyclerView.Adapter<OnLineUserListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held as passed in; it may be null, which gives an empty list.
     */
    private List<AtmosphereInfoEntry.DataBean.OnlineUsersBean> userList;

    public OnLineUserListAdapter(Context mContext, List<AtmosphereInfoEntry.DataBean.OnlineUsersBean> userList) {
        this.mContext = mContext;
        this.userList = userList;
    }

    @Override
    public OnLineUserListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.online_user_list_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OnLineUserListAdapter.ViewHolder holder, int position) {
        AtmosphereInfoEntry.DataBean.OnlineUsersBean onlineUsersBean = userList.get(position);
        // The avatar is cropped to a circle, with the placeholder drawable used when loading
        // fails.
        ImageLoader.loadCircle(holder.imgAvatar, onlineUsersBean.getHead(), R.drawable.avatar);

        holder.tvName.setText(onlineUsersBean.getNickname());
        // The amount is appended to the currency suffix as it stands, e.g. money 1.5 shows "1.5元".
        holder.tvCash.setText(onlineUsersBean.getMoney() + "元");


    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return userList == null ? 0 : userList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imgAvatar;
        TextView tvName, tvCash;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The cast requires the item layout's view with this id to be a CircleImageView.
            imgAvatar = (CircleImageView)itemView.findViewById(R.id.img);
            tvName = (TextView)itemView.findViewById(R.id.name);
            tvCash = (TextView)itemView.findViewById(R.id.tv_cash);

        }
    }
}
