/*
 * Shows online users as rows with an avatar, a nickname and a money tip. Avatars fall back to a
 * placeholder image, and each bind sets the tip text to "+money元" but leaves the tip hidden.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;

import java.util.List;

import app.common.ImageLoader;

public class OnLineUserAdapter extends RecyclerView.Adapter<OnLineUserAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held as passed in; it may be null, which gives an empty list.
     */
    private List<QuestionEntity.DataBean.OnlineAtmosphereInfoBean.OnlineUsersBean> onlineUsers;

    public OnLineUserAdapter(Context mContext, List<QuestionEntity.DataBean.OnlineAtmosphereInfoBean.OnlineUsersBean> onlineUsers) {
        this.mContext = mContext;
        this.onlineUsers = onlineUsers;
    }

    @NonNull
    @Override
    public OnLineUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.online_user_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull OnLineUserAdapter.ViewHolder holder, int position) {

        QuestionEntity.DataBean.OnlineAtmosphereInfoBean.OnlineUsersBean onLineUsersBean = onlineUsers.get(position);
        // The placeholder drawable is shown when the avatar cannot be loaded.
        ImageLoader.load(holder.imgAvatar, onLineUsersBean.getHead(), R.drawable.avatar, "#D0895A");

        // Concatenating with "" turns a null nickname into the text "null" rather than throwing.
        holder.tvUserName.setText("" + onlineUsers.get(position).getNickname());
        // The tip is hidden on every bind, so its text only matters if other code makes it
        // visible.
        holder.tvTip.setVisibility(View.GONE);
        holder.tvTip.setText("+" + onlineUsers.get(position).getMoney() + "元");
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return onlineUsers == null ? 0 : onlineUsers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgAvatar;
        public TextView tvUserName;
        public TextView tvTip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);

        }
    }
}
