/*
 * Shows a list of daily reward rows, each with a progress count, a description and a button styled
 * by btn_status 0 to 4. Rows with status 2 run a per-row countdown from expire_time seconds, and
 * the timer is kept on the holder so a rebind can stop it. A button click first records a
 * statistics event and then acts by status: status 0 shows the row's toast text, status 1 requests
 * the reward for the row's reach level, and status 2 either dismisses the dialog and posts a page
 * event or shows a low-balance toast. getRewardData posts the request and, on a reply with code 1,
 * posts a refresh event and shows the reward dialog.
 */
package com.torraria.video.home.answer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.LuckRewardEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import common.ContextProvider;
import app.common.ClickGuard;
import app.common.DialogManager;
import app.common.EventBusManager;
import app.common.HttpCallback;
import app.common.Logger;
import app.common.StatisticsTracker;
import app.common.TimeFormatUtils;
import app.common.ToastUtils;

public class LuckListAdapter extends RecyclerView.Adapter<LuckListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference as passed in; the adapter never copies or changes it.
     */
    private List<LuckListEntry.DataBean.DayListBean> entries;

    public LuckListAdapter(Context mContext, List<LuckListEntry.DataBean.DayListBean> entries) {
        this.mContext = mContext;
        this.entries = entries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.luck_list_item, parent, false);
        return new ViewHolder(inflate);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final LuckListEntry.DataBean.DayListBean dayListBean = entries.get(position);
        if (dayListBean != null) {
            holder.progress.setText(dayListBean.getDay_level());
            // Shown after the day level as a "/total" suffix, e.g. "/7".
            holder.total_progress.setText("/" + dayListBean.getReach_level());

            holder.tv_desc.setText(dayListBean.getMiddle_desc());
            // A status outside 0–4 matches no case and keeps the styling from the row's previous
            // bind.
            switch (dayListBean.getBtn_status()) {
                case 0:  //无现金
                    holder.tv_withdraw.setBackgroundResource(R.drawable.luck_no_cash);
                    holder.tv_withdraw.setText("");
                    // The time label's visibility chosen here decides below whether a countdown
                    // starts.
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
                case 1: //提现
                    holder.tv_withdraw.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.tv_withdraw.setText("");
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
                case 2: //倒计时
                    holder.tv_withdraw.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.tv_withdraw.setText("");
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
                case 3: //错过
                    holder.tv_withdraw.setBackgroundResource(R.drawable.luck_out);
                    holder.tv_withdraw.setText("");
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                    holder.view_line.setVisibility(View.VISIBLE);
                    break;
                case 4: //已提现
                    holder.tv_withdraw.setBackgroundResource(R.drawable.trasfrom_bg);
                    holder.tv_withdraw.setText("已提现");
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
            }

            // The timer depends on the visibility set above, so among statuses 0–4 only status 2
            // starts one. A timer left by an earlier bind of this recycled view stops first.
            if (holder.timer != null) {
                holder.timer.cancel();
            }
            // The countdown runs only where the status switch made the time label visible.
            if (holder.tv_time.getVisibility() == View.VISIBLE) {
                // expire_time is in seconds and is converted to milliseconds, with a tick every
                // second; e.g. 90 gives a 90000 ms timer whose labels count down from about 90
                // seconds.
                CountDownTimer timer = new CountDownTimer(dayListBean.getExpire_time() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Guards the tick against a non-positive remainder by posting the same
                        // refresh event as onFinish.
                        if (millisUntilFinished <= 0) {
                            EventBusManager.getInstance().post(new PersonRefreshMessageEvent(8));
                            return;
                        }
                        String duration = TimeFormatUtils.formatDuration(millisUntilFinished / 1000);
                        // Writes through the captured holder, so the label tracks whatever day
                        // this view now shows until the timer is cancelled.
                        holder.tv_time.setText(duration);
                    }

                    @Override
                    public void onFinish() {
                        EventBusManager.getInstance().post(new PersonRefreshMessageEvent(8));
                    }
                };
                timer.start();
                // Stored so the next bind of this view cancels it before starting another.
                holder.timer = timer;
            }

            holder.tv_withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ClickGuard.isFastClick(v.getId())) {
                        return;
                    }

                    // Statistics are recorded for every status, including 3 and 4, which have no
                    // other click action.
                    Map<String, String> countMap = new HashMap<>();
                    // The tracked item_id is the adapter position captured at bind time, not an id
                    // from the data.
                    countMap.put("item_id", position + "");
                    countMap.put("status", dayListBean.getBtn_status() + "");
                    StatisticsTracker.trackEvent("u_click_reward_list", countMap);

                    switch (dayListBean.getBtn_status()){
                        case 0:
                            Toast.makeText(mContext, dayListBean.getToast_desc(), Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            // The day's reach level is sent as the level parameter of the reward
                            // request.
                            getRewardData(dayListBean.getReach_level());
                            break;
                        case 2:
                            // Objects.equals tolerates a null tx_type, which then takes the
                            // low-balance toast branch.
                            if (Objects.equals(dayListBean.getTx_type(), "tx_small")) {
                                DialogManager.dismiss();
                                EventBusManager.getInstance().post(new MessageEvent(2, "key_my_page"));
                            } else {
                                ToastUtils.show(ContextProvider.getContext(), "余额不足，答题赚取余额吧～", Toast.LENGTH_LONG);
                            }
                            break;

                    }

                }
            });

        }
    }

    /**
     * Posts the level as a form parameter; the reply is handled in the callback and never returned
     * to the caller.
     */
    private void getRewardData(String level) {

        PostRequest postRequest = RetrofitHttpManager.post("http://api.example/reward/lucky_day")
                .params("level",level);

        postRequest.execute(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String; a non-string result throws here, outside the try
                // block below.
                handleRewardResponse((String)result);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleRewardResponse(String result){
                // The base success handling runs inside this helper, before parsing.
                super.onSuccess(result);
                try {
                    Logger.debug("getRewardData", result);
                    // Malformed JSON or a reply without data throws into the catch, which only
                    // logs, so the user sees nothing.
                    LuckRewardEntry entry = new Gson().fromJson(result, LuckRewardEntry.class);

                    // Only code 1 counts as success; any other code shows the server's message.
                    if (entry.getCode() == 1) {
                        EventBusManager.getInstance().post(new AnswerRefreshMessageEvent(2));
                        // A dialog showing the reward is created and shown, and
                        // DialogManager.dismiss runs right after.
                        DialogManager.showRewardDialog(mContext, entry.getData().getReward(), -1, null).show();
                        DialogManager.dismiss();
                    }else{
                        ToastUtils.show(ContextProvider.getContext(), entry.getMessage(), Toast.LENGTH_LONG);
                    }

                }catch(Exception ex) {
                    Logger.debug("getRewardData", ex.getMessage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }


    /**
     * Views of a row plus the countdown, if any, that the current bind started.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView progress, total_progress, tv_desc, tv_withdraw, tv_time;
        private View view_line;
        // The countdown of the day this view was last bound to, if it has one.
        private CountDownTimer timer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            progress = (TextView) itemView.findViewById(R.id.progress);
            total_progress = (TextView) itemView.findViewById(R.id.total_progress);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_withdraw = (TextView) itemView.findViewById(R.id.tv_withdraw);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            view_line = (View) itemView.findViewById(R.id.view_line);
        }
    }
}
