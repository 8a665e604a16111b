/*
 * Binds a caller's list of WithdrawItemData to cells that show a title and optional tips. It marks
 * one position as selected and reports taps through an optional listener. The selection is only an
 * index, and a tap does not change it. For the highlight to move, the listener has to call
 * setSelectedIdx, which rebinds every cell.
 */
package com.torraria.video.home.me.cash;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.me.entity.WithdrawItemData;

import java.util.ArrayList;

/** The grid of withdraw amounts on the cash page; the selected cell is highlighted. */
public class CashingInfoAdapter extends RecyclerView.Adapter<CashingInfoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Held by reference, not copied; if the caller changes the list, it has to notify this
     * adapter.
     */
    private final ArrayList<WithdrawItemData> data;
    /**
     * Starts on the first cell; an index outside the list leaves no cell highlighted.
     */
    private int selectedIdx = 0;
    private OnItemClickListener onItemClickListener;

    public CashingInfoAdapter(Context context, ArrayList<WithdrawItemData> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectedIdx(int selectedIdx) {
        this.selectedIdx = selectedIdx;
        // Rebinds every cell, because both the old and the new selection need repainting.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cashing_info_a8, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        WithdrawItemData item = data.get(position);
        // When the title is null or empty, it falls back to the denomination followed by the yuan
        // unit.
        holder.title.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : item.getDenomination() + "元");
        holder.tips.setText(item.getTips());
        // Tips that are null or empty are set to GONE, so such cells take no space for them.
        holder.tips.setVisibility(TextUtils.isEmpty(item.getTips()) ? View.GONE : View.VISIBLE);
        // The selected state and the background colour are both set from the same index test.
        holder.itemView.setSelected(position == selectedIdx);
        holder.itemView.setBackgroundResource(position == selectedIdx ? R.color.cash_item_selected_a8 : R.color.cash_item_normal_a8);
        // Each bind creates a new listener that captures this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps; with none set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView tips;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_cashing_title);
            tips = itemView.findViewById(R.id.txt_cashing_tips);
        }
    }
}
