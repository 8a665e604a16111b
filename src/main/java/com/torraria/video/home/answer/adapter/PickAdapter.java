/*
 * Shows a list of strings, one per row, and reports a tap on any part of a row to a listener
 * together with that row's string.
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

import java.util.List;

public class PickAdapter extends RecyclerView.Adapter<PickAdapter.ViewHolder> {
    private Context mContext;
    private List<String> datas;
    private OnItemViewClickListener itemViewClickListener;
    /**
     * Receives the tapped row view and the string it shows.
     */
    public interface OnItemViewClickListener {
        void onItemClick(View view ,String title);
    }

    public PickAdapter(Context mContext, List<String> datas,OnItemViewClickListener itemViewClickListener) {
        this.mContext = mContext;
        this.datas = datas;
        this.itemViewClickListener = itemViewClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pick_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // With a null list the row is left unbound, though getItemCount then returns 0 anyway.
        if (datas != null) {
            holder.tv_desc.setText(datas.get(position));
            // A new listener is set on each bind so the recycled row reports its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing.
                    if (itemViewClickListener != null) {
                        // The string is read from the list when the tap happens, using the
                        // position captured at bind time.
                        itemViewClickListener.onItemClick(v,datas.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_desc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
