package com.lannevel.box.home.redtask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.redtask.entity.TaskEntity;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import java.util.List;

import app.common.ImageLoader;
import app.common.Logger;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {

	private Context mContext;
	/**
	 * Used as passed in; a null list gives zero rows.
	 */
	private List<TaskEntity.DataItem> mDatas;


	public TaskAdapter(Context mContext, List<TaskEntity.DataItem> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return new TaskHolder(LayoutInflater.from(mContext).inflate(R.layout.task_item, null, false));
	}

	@Override
	public void onBindViewHolder(TaskHolder holder, int position) {
		final TaskEntity.DataItem item = mDatas.get(position);
		// Both branches set visibility, so a reused holder never keeps a hint from another row; a
		// null or empty desc hides the line.
		if (TextUtils.isEmpty(item.desc)) {
            holder.tv_hint.setVisibility(View.GONE);
        } else {
            holder.tv_hint.setVisibility(View.VISIBLE);
            holder.tv_hint.setText(item.desc);
        }

        Logger.info("onBindViewHolder", item .toString());

        holder.tv_name.setText(item.title);
		ImageLoader.load(holder.img_icon, item.icon);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.todo_type) {
                    case "url_web":
                        X5WebViewActivity.startWebViewActivity(mContext,item.todo);
                        break;
                    case "sign":

                        break;
                }
            }
        });
	}

	@Override
	public int getItemCount() {
		// Zero rows when the group has no data list.
		return mDatas == null ? 0 : mDatas.size();
	}

	public class TaskHolder extends RecyclerView.ViewHolder {
		private ImageView img_icon;
		private TextView tv_hint;
		private TextView tv_name;
		
		public TaskHolder(View itemView) {
			super(itemView);
			img_icon = itemView.findViewById(R.id.img_icon);
			tv_hint = itemView.findViewById(R.id.tv_hint);
			tv_name = itemView.findViewById(R.id.tv_name);
			
		}

	}




}
