/*
 * Supplies an endless run of identical rows. getItemCount reports Integer.MAX_VALUE and binding
 * changes nothing, so every row shows auto_list_item exactly as inflated.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.AutoPollViewHolder> {

    private final Context mContext;


    public AutoPollAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public AutoPollViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(mContext).inflate
                (R.layout.auto_list_item, viewGroup, false);
        return new AutoPollViewHolder(view);
    }




    @Override
    public void onBindViewHolder(@NonNull AutoPollViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {

        // Integer.MAX_VALUE positions let the list keep scrolling without reaching an end, while
        // the RecyclerView inflates and recycles only a few views.
        return Integer.MAX_VALUE;
    }



    class AutoPollViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder; since binding never touches it, it shows whatever the layout
         * sets.
         */
        ImageView ivLoginBg;

        public AutoPollViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLoginBg = itemView.findViewById(R.id.iv_login_bg);

        }
    }
}
