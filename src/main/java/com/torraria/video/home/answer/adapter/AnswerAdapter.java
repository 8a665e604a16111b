/*
 * Shows a fixed number of slots set by count, not by the list. The first slots hold the given
 * strings in order. The slot right after the last string gets the selected background, and any
 * later slots are blank with the plain background. The constructor keeps the caller's list itself,
 * so strings added to it show on the next bind. setCount changes how many slots exist and redraws
 * all of them.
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

import java.util.List;

import app.common.Logger;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private Context mContext;
    private List<String> datas;
    /**
     * Number of rows reported to the RecyclerView, separate from datas.size(); when it is smaller
     * than the list, the trailing strings are never shown.
     */
    private int count;

    public AnswerAdapter(Context context, List<String> data_list, int count) {
        mContext = context;
        datas = data_list;
        this.count = count;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.answer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Example with two strings and count 4: positions 0 and 1 show the strings, position 2 is
        // blank and selected, position 3 is blank and plain. With an empty list, position 0 is
        // blank and selected, the same result the position==datas.size() branch gives.
        if (position==0&&datas.size()==0) {
            holder.tv_desc.setText("");

            holder.img_bg.setImageResource(R.drawable.answer_pick_sel_bg);
        } else {
            if (position<datas.size()) {
                holder.tv_desc.setText(datas.get(position));


                holder.img_bg.setImageResource(R.drawable.answer_pick_bg);


            }else {
                if (position==datas.size()) {
                    holder.tv_desc.setText("");

                    holder.img_bg.setImageResource(R.drawable.answer_pick_sel_bg);
                }else {
                    holder.tv_desc.setText("");

                    holder.img_bg.setImageResource(R.drawable.answer_pick_bg);
                }
            }
        }
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Logger.debug("getItemCount",count+" ");
        return count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_desc;
        private ImageView img_bg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_desc=itemView.findViewById(R.id.tv_desc);
            img_bg=itemView.findViewById(R.id.img_bg);

        }
    }
}
