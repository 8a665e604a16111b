/*
 * Draws the day cells of the sign-in calendar, one cell per sign bean. rank is the number of days
 * signed, so index rank-1 is the last signed day and index rank is the next one. outStatus is 0
 * when today can still be signed and anything else once it is signed. For example, with rank 3 and
 * outStatus 0, cell "3天" gets the "+reward" badge and the selected icon. With rank 3 and outStatus
 * 1, cell "4天" gets the "明日可领" badge and the selected icon instead, and cell "3天" turns grey. With
 * rank 0 and outStatus 0 every cell is grey.
 */
package com.lannevel.box.home.redtask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.redtask.entity.TaskEntity;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Used as passed in; a null list gives zero cells.
     */
    private List<TaskEntity.SignListBean> sign_list;
    private int rank = 0; //签到天数
    private int outStatus = 0;//0 可以签到 1 不可签到

    public SignAdapter(Context context, List<TaskEntity.SignListBean> sign_list, int rank, int status) {
        this.context = context;
        this.sign_list = sign_list;
        this.rank = rank;
        this.outStatus = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout; the bind step alone sets its look.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sigin, parent, false);
        return new SignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        handleSign(holder, position);

    }

    private void handleSign(RecyclerView.ViewHolder holder, int position) {
        SignViewHolder viewHolder = (SignViewHolder) holder;
        TaskEntity.SignListBean signListBean = sign_list.get(position);

        // Every cell shows its reward amount; only its color and the icon depend on rank and
        // status below.
        viewHolder.rewardText.setText(signListBean.getReward() + "");

        // Each branch sets the background, day label, badge visibility and label color, so a
        // reused holder keeps nothing from an earlier position.
        if (rank - 1 == position) {//最后签到的那一天
            viewHolder.countLayout.setVisibility(View.VISIBLE);
            viewHolder.countLayout.setBackgroundResource(R.drawable.sigined);
            viewHolder.cashText.setText("+" + signListBean.getReward());//显示红包数

            //是否领取
            if (outStatus == 0) {
                viewHolder.dayText.setText((position + 1) + "天");
                viewHolder.signLayout.setBackgroundResource(R.drawable.signed);
                viewHolder.dayText.setTextColor(Color.rgb(249, 185, 27));
            } else {//已领取
                viewHolder.dayText.setText((position + 1) + "天");
                viewHolder.signLayout.setBackgroundResource(R.drawable.sign);
                viewHolder.dayText.setTextColor(Color.rgb(135, 143, 154));
                viewHolder.countLayout.setVisibility(View.INVISIBLE);
            }

        } else if (rank == position) {//隔天
            if (outStatus != 0) {//是否领取
                viewHolder.countLayout.setVisibility(View.VISIBLE);
                viewHolder.countLayout.setBackgroundResource(R.drawable.sigined1);
                viewHolder.cashText.setText("明日可领");
                viewHolder.dayText.setText((position + 1) + "天");
                viewHolder.signLayout.setBackgroundResource(R.drawable.signed);
                viewHolder.dayText.setTextColor(Color.rgb(249, 185, 27));

            } else {//领取
                viewHolder.signLayout.setBackgroundResource(R.drawable.sign);
                viewHolder.dayText.setText((position + 1) + "天");
                viewHolder.countLayout.setVisibility(View.INVISIBLE);
                viewHolder.dayText.setTextColor(Color.rgb(135, 143, 154));
            }
        } else {
            viewHolder.signLayout.setBackgroundResource(R.drawable.sign);
            viewHolder.dayText.setText((position + 1) + "天");
            viewHolder.countLayout.setVisibility(View.INVISIBLE);
            viewHolder.dayText.setTextColor(Color.rgb(135, 143, 154));
        }

        // Icon and reward color follow a second pass: the highlighted cell is rank-1 while today
        // can be signed and rank once it is signed.
        if (outStatus == 0) {//可签到
            if (rank - 1 == position) {//最后签到的那一天
                viewHolder.rewardText.setTextColor(Color.WHITE);
                viewHolder.iconView.setImageResource(R.drawable.sign_select);
            } else {
                viewHolder.rewardText.setTextColor(Color.rgb(154, 163, 179));
                viewHolder.iconView.setImageResource(R.drawable.sign_normal);
            }
        } else {//不可签到

            if (rank == position) {//下一个签到日，明日可领
                viewHolder.rewardText.setTextColor(Color.WHITE);
                viewHolder.iconView.setImageResource(R.drawable.sign_select);
            } else {
                viewHolder.rewardText.setTextColor(Color.rgb(154, 163, 179));
                viewHolder.iconView.setImageResource(R.drawable.sign_normal);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero items when no list was given, so a card without sign data shows an empty grid.
        return sign_list == null ? 0 : sign_list.size();
    }

    class SignViewHolder extends RecyclerView.ViewHolder {

        public TextView rewardText;
        public TextView dayText;
        public LinearLayout countLayout;
        public TextView cashText;
        public LinearLayout signLayout;
        public ImageView iconView;

        public SignViewHolder(View itemView) {
            super(itemView);
            rewardText = itemView.findViewById(R.id.tv_sign_reward);
            dayText = itemView.findViewById(R.id.tv_sign_day);
            countLayout = itemView.findViewById(R.id.layout_sign_count);
            cashText = itemView.findViewById(R.id.tv_current_cash);
            signLayout = itemView.findViewById(R.id.lay_sign);
            iconView = itemView.findViewById(R.id.img_icon);

        }
    }
}
