/*
 * Drives the fragment's single list and draws each TaskEntity by its view_type as a login row, a
 * sign-in card or a task group. getItemViewType returns view_type, so onCreateViewHolder inflates
 * the matching layout and onBindViewHolder calls the handler for the same type. The sign card
 * nests a 7-column grid run by SignAdapter, and each task group nests a vertical list run by
 * TaskAdapter; both are built again on every bind. A tap on the sign button is passed to
 * OnTaskListItemClickListener, which the fragment sets and uses to send the request.
 */
package com.lannevel.box.home.redtask.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.redtask.entity.TaskEntity;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import common.LoginRouter;
import app.common.Logger;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Tag used for this adapter's log lines.
     */
    private static final String TAG = "AttentionListAdapter";
    /**
     * Row kinds stored in TaskEntity.view_type; the fragment sets LOGIN itself, and the other
     * kinds come with the parsed task list.
     */
    public static final int VIEW_TYPE_LOGIN = 1;
    public static final int VIEW_TYPE_SIGN = 2;
    public static final int VIEW_TYPE_TASK = 3;

    /**
     * The fragment's own list, so its in-place refills show up after notifyDataSetChanged.
     */
    private List<TaskEntity> mDataList;
    private Context mContext;
    private OnTaskListItemClickListener onTaskListItemClickListener;
    private CountDownTimer cdt = null;

    public TaskListAdapter(Context mContext, List<TaskEntity> mDataList) {
        this.mDataList = mDataList;
        this.mContext = mContext;
    }


    /**
     * With no listener set, sign-button taps do nothing.
     */
    public void setOnTaskListItemClickListener(OnTaskListItemClickListener onTaskListItemClickListener) {
        this.onTaskListItemClickListener = onTaskListItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than LOGIN or SIGN gets the task-group layout.
        if (viewType == VIEW_TYPE_LOGIN) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sigin_no_login_layout, parent, false);
            return new LoginViewHolder(view);
        } else if (viewType == VIEW_TYPE_SIGN) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sigin_list_layout, parent, false);
            return new SignListViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_task_list, parent, false);
            return new TaskViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An error while binding, such as a holder of another class than its handler casts to, is
        // logged, and the row keeps whatever it showed before.
        try {
            final TaskEntity entity = mDataList.get(position);
            if (entity == null) {
                return;
            }
            switch (entity.view_type) {
                case VIEW_TYPE_LOGIN://登录
                    handleLogin(holder, position);

                    break;
                case VIEW_TYPE_SIGN://签到
                    handleSign(holder, position);
                    break;
                case VIEW_TYPE_TASK://任务
                    handleTaskHolder(holder, position);
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "AttentionListAdapter error:" + e.getMessage());
        }

    }

    /**
     * The login row has no content to fill; a tap opens LoginRouter with a new empty TaskEntity
     * and this row's position.
     */
    private void handleLogin(RecyclerView.ViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRouter.open(new TaskEntity(), mContext, position);
            }
        });
    }

    private void handleSign(RecyclerView.ViewHolder holder, int position) {

        SignListViewHolder signListViewHolder = (SignListViewHolder) holder;
        final TaskEntity entity = mDataList.get(position);

        // Shows the number of days signed and today's reward, both turned to text by adding an
        // empty string.
        signListViewHolder.dayText.setText(entity.getSign_count() + "");
        signListViewHolder.flashRewardText.setText(entity.getCur_day_sign_reward() + "");

        // Seven columns, so seven sign beans fill one row and fourteen fill two.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 7);
        signListViewHolder.signRecycler.setLayoutManager(layoutManager);
        // A new SignAdapter on each bind picks up the entity's latest rank and status after the
        // fragment reloads.
        SignAdapter signAdapter = new SignAdapter(mContext,entity.getSign_list(),entity.getRank(),entity.getStatus());
        signListViewHolder.signRecycler.setAdapter(signAdapter);

        // Status 0 means today can be signed: active style and "立即签到"; anything else shows the
        // done style and "今日已签到".
        if (entity.getStatus() == 0) {//可签到
            signListViewHolder.signButton.setBackgroundResource(R.drawable.red_btn_shap1);
            signListViewHolder.signButton.setText("立即签到");
        } else {
            signListViewHolder.signButton.setBackgroundResource(R.drawable.red_btn_shap2);
            signListViewHolder.signButton.setText("今日已签到");
        }

        signListViewHolder.signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read at tap time from the entity bound here, so a tap on a signed card
                // sends nothing.
                if (entity.getStatus() == 0) {//签到
                    if (onTaskListItemClickListener != null) {
                        onTaskListItemClickListener.onSignInClick();
                    }
                }
            }
        });
    }

    private void handleTaskHolder(RecyclerView.ViewHolder holder, int position) {

        Logger.info(TAG, "handleAttentionHolder position=" + position);

        final TaskViewHolder taskViewHolder = (TaskViewHolder) holder;

        final TaskEntity entity = mDataList.get(position);
        taskViewHolder.taskNameText.setText(entity.getTask_name());

        // A new TaskAdapter on each bind, using this group's data list as its rows.
        TaskAdapter taskAdapter = new TaskAdapter(mContext, entity.getData_list());

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
        // 设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        taskViewHolder.taskRecycler.setLayoutManager(linearLayoutManager);

        taskViewHolder.taskRecycler.setAdapter(taskAdapter);

        // The inner list takes no focus and no nested scroll, so scrolling stays with the outer
        // list.
        taskViewHolder.taskRecycler.setFocusableInTouchMode(false);
        taskViewHolder.taskRecycler.setFocusable(false);
        taskViewHolder.taskRecycler.setNestedScrollingEnabled(false);

        // The bottom spacer shows only under the last row of the whole list; both cases are set
        // because holders are reused.
        if (position == mDataList.size() - 1) {
            taskViewHolder.bottomView.setVisibility(View.VISIBLE);
        } else {
            taskViewHolder.bottomView.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemViewType(int position) {

        // The row's view_type alone picks the holder kind, so every entity must carry one of the
        // three constants.
        TaskEntity entity = mDataList.get(position);
        Logger.info("getItemViewType", mDataList.size() + "  " + entity.view_type);
        return entity.view_type;
    }

    /**
     * 获得返回几个Item
     */
    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {

        private TextView taskNameText;
        private RecyclerView taskRecycler;
        public View bottomView;

        TaskViewHolder(View view) {
            super(view);
            taskNameText = view.findViewById(R.id.tv_task_name);
            taskRecycler = view.findViewById(R.id.task_recycler);
            bottomView = itemView.findViewById(R.id.view_bottom);
        }
    }

    class LoginViewHolder extends RecyclerView.ViewHolder {

        public LoginViewHolder(View itemView) {
            super(itemView);

        }
    }

    class SignListViewHolder extends RecyclerView.ViewHolder {

        public TextView dayText;
        public RecyclerView signRecycler;
        public TextView flashRewardText;
        public TextView signButton;

        public SignListViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_sign_day);
            flashRewardText = itemView.findViewById(R.id.tv_flash_reward);
            signButton = itemView.findViewById(R.id.tv_sign_btn);
            signRecycler = itemView.findViewById(R.id.sign_recycler);
        }

    }


    /**
     * Splits a number of seconds into hours, minutes and seconds and pads each part below 10 with
     * a leading zero. For example, 3725 leaves 125 after the hours, giving "01:02:05", and 125
     * gives "00:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    public String formatSeconds(int time) {
        int hour;//小时
        int minute;//分钟
        int second; //秒数

        // From one hour up, the rest after whole hours is split into minutes and seconds; below an
        // hour, hour is 0 and time is split directly.
        if (time >= 3600) {
            hour = time / 3600;

            int last = time % 3600;
            if (last != 0) {
                if (last >= 60) {
                    minute = last / 60;
                    int last1 = last % 60;
                    if (last1 != 0) {
                        second = last1;
                    } else {
                        second = 0;
                    }
                } else {
                    minute = 0;
                    second = last;
                }
            } else {
                minute = 0;
                second = 0;
            }

        } else {
            hour = 0;

            minute = time / 60;
            int last = time % 60;
            if (last != 0) {
                second = last;
            } else {
                second = 0;
            }
        }

        String hour_time;
        String minute_time;
        String second_time;

        // Each part below 10 gets a leading "0", so each part is at least two digits wide.
        if (hour < 10) {
            hour_time = "0" + hour;
        } else {
            hour_time = hour + "";
        }

        if (minute < 10) {
            minute_time = "0" + minute;
        } else {
            minute_time = minute + "";
        }

        if (second < 10) {
            second_time = "0" + second;
        } else {
            second_time = second + "";
        }

        String time_format = hour_time + ":" + minute_time + ":" + second_time;
        Logger.info("task_list","time="+time_format);

        return time_format;
    }

    /**
     * Set on the adapter by the fragment; onSignInClick fires only from a sign-button tap while
     * the card's status is 0.
     */
    public  interface  OnTaskListItemClickListener{

        public void  onSignInClick();

    }

}
