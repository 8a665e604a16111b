package com.lannevel.box.base.baseadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DataLoader;

/**
 * An adapter whose rows are the items a DataLoader holds: it counts and hands out the loader's
 * list, and subclasses make and bind the rows through the cover* methods.
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected DataLoader mBaseCommonDataLoader;

    public BaseRecyclerViewAdapter(Context context, DataLoader dataLoader) {
        mContext = context;
        mBaseCommonDataLoader = dataLoader;
    }

    public abstract BaseViewHolder coverViewHolder(ViewGroup parent, int viewType);

    public abstract void coverOnBindViewHolder(BaseViewHolder holder, int position);

    public abstract int coverGetItemViewType(int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return coverViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        coverOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return coverGetItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mBaseCommonDataLoader == null ? 0 : mBaseCommonDataLoader.getCount();
    }
}
