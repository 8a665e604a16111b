/*
 * Shows withdrawal amounts as rows, each with an optional countdown run by the holder's own
 * CountDownTimer; the time left is the entry's progress minus its second progress. Each tick
 * writes elapsed seconds back into the entry, so a rebind resumes the count. At zero the listener
 * receives the row index, and on finish the whole list is redrawn. A click checks the account
 * balance against the amount, then shows a toast, the login dialog or a withdrawal path. The
 * holder set lets detaching the RecyclerView cancel the running timers, and reattaching triggers a
 * full rebind.
 */
package com.torraria.video.lottery;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.common.AccountManager;
import common.ActivityStackManager;
import app.common.AppConfig;
import app.common.DialogManager;
import app.common.EventBusManager;
import app.common.TimeFormatUtils;
import app.common.ToastUtils;
import common.WithdrawHelper;

public class LotteryListAdapter extends RecyclerView.Adapter<LotteryListAdapter.ViewHolder>{
        private Context context;
    private List<LotteryEntity.DataBean.WithdrawListBean> datas;
    /**
     * 1 draws the countdown text with no background; any other value uses the lottery_time_bg
     * drawable.
     */
    private int type=0;

    /**
     * Receives the bind-time position of a row whose tick reports zero seconds left.
     */
    private OnTimerFinishListener onTimerFinishListener;
    /** Every holder bound so far, so their timers can be stopped when the list leaves the window. */
    private final Set<ViewHolder> holders = new HashSet<>();
    public LotteryListAdapter(Context context, int type,List<LotteryEntity.DataBean.WithdrawListBean> datas,OnTimerFinishListener onTimerFinishListener) {
        this.context = context;
        this.type=type;
        this.datas=datas;
        this.onTimerFinishListener=onTimerFinishListener;
    }

    @NonNull
    @Override
    public LotteryListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new LotteryListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.lottery_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LotteryListAdapter.ViewHolder holder, int position) {

        if(type==1){
            holder.tv_time.setBackground(null);
        }else{
            holder.tv_time.setBackgroundResource(R.drawable.lottery_time_bg);
        }

        // A set, so a rebound holder is stored once; nothing here removes holders, so it ends up
        // holding every holder that has been bound.
        holders.add(holder);
        // Copied into a local so the timer and click listener can capture the bind-time position.
        int index=position;
        LotteryEntity.DataBean.WithdrawListBean entry=datas.get(index);
        holder.tv_money.setText(entry.getCash_num()+"元");
        // Equal progress values mean no countdown. A timer left on a reused holder is cancelled so
        // it stops writing into this row, and its text and seconds are cleared.
        if (entry.getSecend_progress()==entry.getProgress()){
            if (holder.timer!=null){
                holder.timer.cancel();
                holder.timer=null;
            }
            holder.tv_time.setTag(null);
            holder.tv_time.setText("");
        }
        else{
             if (holder.timer!=null) {
                 holder.timer.cancel();
                 holder.timer=null;
             }
             // Seconds are turned into milliseconds, ticking once a second; e.g. progress 300 and
             // second progress 120 give 180000 ms.
             holder.timer = new CountDownTimer((long) ((entry.getProgress()-entry.getSecend_progress())*1000f), 1000) {
                 @Override
                 public void onTick(long millisUntilFinished) {
                     // Integer division truncates, so 179400 ms left shows as 179 seconds and the
                     // last tick can read 0.
                     int second = (int) (millisUntilFinished / 1000L);
                     if (second==0){
                         if (onTimerFinishListener!=null){
                             onTimerFinishListener.onTimerFinish(index);
                         }
                     }
                     if (second<0){
                         return;
                     }
                     // The entry keeps the elapsed seconds, so a rebind counts on from here
                     // instead of from the full duration.
                     entry.setSecend_progress(entry.getProgress()-second);
                     // The tag carries the seconds left to the click handler below.
                     holder.tv_time.setTag(second);
                     holder.tv_time.setText(TimeFormatUtils.formatDuration(second)+"后失效");
                 }
                 @Override
                 public void onFinish() {
                     // With both values equal, the rebind from notifyDataSetChanged takes the
                     // no-countdown branch and clears the text.
                     entry.setSecend_progress(entry.getProgress());
                     notifyDataSetChanged();
                 }
             };
             holder.timer.start();
         }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A row with no countdown has a null tag and counts as 0 seconds.
                    int secondsLeft = holder.tv_time.getTag() == null ? 0 : (Integer)holder.tv_time.getTag();
                // In mode "d" this early balance check is skipped; the check further down still
                // applies once the user is logged in.
                if (!Objects.equals(AppConfig.mode, "d") &&  AccountManager.getInstance().getTotalMoney() < Double.parseDouble(entry.getCash_num())) {
                    // Above 120 seconds the toast's estimate is seconds / 10, e.g. 600 seconds
                    // left gives 60.
                    if (secondsLeft > 120) {
                        String msg = "余额不足,智能预估" + secondsLeft / 10 + "题后可提现";
                        ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT);
                    }
                    return ;
                }


                    // Posted for every click that gets past the first balance check, before the
                    // login state is known.
                    EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));
                    if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTempUser()) {
                        DialogManager.showLoginDialog(context);
                    } else {
                        if (AccountManager.getInstance().getTotalMoney() < Double.parseDouble(entry.getCash_num())) {
                            ToastUtils.show(BaseApplication.getContext(),"余额不足", Toast.LENGTH_SHORT);
                        } else {
                            // Amounts above 1 open WxWithdrawActivity with the entry's
                            // reward_extract fields; 1 or less withdraws directly through
                            // WithdrawHelper. A cash_num that is not a number makes parseDouble
                            // throw NumberFormatException.
                            if(Double.parseDouble(entry.getCash_num())>1){
                                WxWithdrawActivity.startWithDrawActivity(ActivityStackManager.getInstance().getCurrentActivity(), Double.parseDouble(entry.getCash_num()), entry.getReward_extract().getType(),entry.getReward_extract().getWithdraw_tips(), "my_withdraw_task_2",entry.getReward_extract().getMutable_fields(),entry.getReward_extract().getNeed_fields(),entry.getReward_extract().getReject_desc(),entry.getReward_extract().getTx_type());
                            }else{
                                WithdrawHelper.withdraw(ActivityStackManager.getInstance().getCurrentActivity(), Double.parseDouble(entry.getCash_num()), entry.getReward_extract().getTx_type());
                            }

                        }
                    }

            }
        });
    }

    /**
     * Closing the screen takes the list out of the window, which stops the row timers. Its return
     * rebinds the rows, and they count on from their entries.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new listener is added each time the adapter is attached to a RecyclerView; none is
        // removed here.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Rebinding builds fresh timers from the progress each entry saved.
                notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                for (ViewHolder holder : holders) {
                    if (holder.timer!=null){
                        holder.timer.cancel();
                        holder.timer=null;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datas==null?0:datas.size();
    }

    /**
     * 设置数据
     */
    public void setDatas(List<LotteryEntity.DataBean.WithdrawListBean>datas){
        // The list reference is kept as given, not copied, and every row is rebound.
        this.datas=datas;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_money;
        private TextView tv_time;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
        /**
         * Cancelled and replaced on each bind, so one timer at most belongs to a holder; null when
         * the row has no countdown.
         */
        public CountDownTimer timer=null;
    }

    public interface OnTimerFinishListener{
        void onTimerFinish(int index);
    }
}
