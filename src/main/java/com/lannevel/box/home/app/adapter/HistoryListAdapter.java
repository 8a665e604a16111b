/*
 * Lists history entries in two modes: in view mode a tap launches the app, and in edit mode a tap
 * toggles the entry's selection. The selection lives in selectedItem and is matched with contains,
 * which relies on HistoryEntry equality. Each change, whether a toggle, selectALL or
 * clearSelectedState, passes the whole selection to the SelectedChangedListener, so the listener
 * must be set before any of them. In view mode the launch source comes from mFrom with "all"
 * replaced by the entry's category, so setFrom must be called before a launch tap.
 */
package com.lannevel.box.home.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.home.app.entry.HistoryEntry;

import java.util.ArrayList;

import app.common.AppLauncher;
import app.common.ImageLoader;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.HistoryItemHolder> {
    private Activity mContext;
    private boolean isEditMode = false;
    private ArrayList<HistoryEntry> data = new ArrayList<>();
    /**
     * Entries chosen in edit mode; the same list instance is passed to the listener and changed in
     * place on toggles.
     */
    private ArrayList<HistoryEntry> selectedItem = new ArrayList<>();
    private SelectedChangedListener onSelectedChangedListener;
    public String mFrom;

    public HistoryListAdapter(Activity context) {
        this.mContext = context;
    }

    public void setFrom(String from){
        mFrom=from;
    }

    /**
     * Redraws every row so the select marks appear or disappear; the selection itself is kept.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference and leaves the selection alone, so entries chosen before
     * may stay in selectedItem.
     */
    public void bindData(ArrayList<HistoryEntry> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnSelectedChangedListener(SelectedChangedListener selectedListener) {
        this.onSelectedChangedListener = selectedListener;
    }

    /**
     * Replaces the selection with a new empty list rather than clearing it, so a list the listener
     * received earlier keeps its old contents.
     */
    public void clearSelectedState() {
        selectedItem = new ArrayList<>();
        onSelectedChangedListener.onSelectedChanged(selectedItem);
        notifyDataSetChanged();
    }

    /**
     * Shallow copy of data, so toggles later remove entries only from the selection and never from
     * the shown list.
     */
    public void selectALL() {
        selectedItem = (ArrayList<HistoryEntry>) data.clone();
        onSelectedChangedListener.onSelectedChanged(selectedItem);
        notifyDataSetChanged();
    }


    @Override
    public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_list_item, parent, false);
        return new HistoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryItemHolder holder, final int position) {
        // A null entry returns early, leaving the recycled row as it was.
        final HistoryEntry entry = data.get(position);
        if (entry == null) {
            return;
        }
        if (!TextUtils.isEmpty(entry.getIcon())) {
            ImageLoader.load(holder.icon, entry.getIcon(),20, R.drawable.logo);
        } else {
            holder.icon.setImageResource(R.drawable.logo);
        }
        holder.name.setText(entry.getName());
        // Selection is shown through the selected state of the mark, which is visible only in edit
        // mode.
        if (selectedItem.contains(entry)) {
            holder.selectMark.setSelected(true);
            holder.mainContent.setBackgroundResource(R.drawable.logo);
        } else {
            holder.selectMark.setSelected(false);
            holder.mainContent.setBackgroundResource(R.drawable.logo);
        }
        if (isEditMode) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership and redraws just this row by its bind-time position.
                if (isEditMode) {
                    if (selectedItem.contains(entry)) {
                        selectedItem.remove(entry);
                    } else {
                        selectedItem.add(entry);
                    }
                    onSelectedChangedListener.onSelectedChanged(selectedItem);
                    notifyItemChanged(position);
                } else {

                    // For example, mFrom "history_all" with category "game" gives "history_game",
                    // and every occurrence of "all" is replaced.
                    String from = mFrom;
                    if (from.contains("all")){
                        from=from.replace("all",entry.getCategory());
                    }


                    // Types other than "quick_app" and "applet", including null, launch nothing.
                    switch (String.valueOf(entry.getType())) {
                        case "quick_app":
                            AppLauncher.openQuickApp(entry.getName(), entry.getId(), entry.getReal_id(),entry.getLink_url(),entry.getIcon(),entry.getDeeplink(), from);
                            break;
                        case "applet":
                            AppLauncher.openApplet(entry.getName(), entry.getReal_id(), entry.getId(), entry.getLink_url(),entry.getIcon(), from);
                            break;
                    }


                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class HistoryItemHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView name;
        ImageView selectMark;
        RelativeLayout mainContent;

        public HistoryItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.name);
            selectMark = itemView.findViewById(R.id.edit);
            mainContent = itemView.findViewById(R.id.main_content);
        }
    }


    /**
     * Receives the whole current selection after each change, not the single entry that changed.
     */
    public interface SelectedChangedListener {
        void onSelectedChanged(ArrayList<HistoryEntry> selectedItems);
    }
}
