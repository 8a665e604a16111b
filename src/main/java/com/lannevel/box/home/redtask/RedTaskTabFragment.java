/*
 * Shows the task tab as one vertical list of a sign-in card and task groups, with a login row on
 * top for logged-out users. loadData posts the task-list request only while this tab is the
 * visible one. It then refills the shared taskEntityList in place and tells TaskListAdapter to
 * redraw. It runs on resume, on becoming visible after the first entry, on an account-info update,
 * on the no-network refresh and after a sign-in dialog. A tap on the sign button in the adapter
 * posts a sign-in request; a reply with code 1 opens a reward dialog, which reloads the list.
 */
package com.lannevel.box.home.redtask;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.customview.NoNetWitheFrameLayout;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.home.redtask.adapter.TaskListAdapter;
import com.lannevel.box.home.redtask.entity.TaskEntity;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AppLauncher;
import app.common.GuideManager;
import app.common.HttpCallback;
import app.common.Logger;
import app.common.UserStateChecker;

/**
 * 签到 fragment
 */
public class RedTaskTabFragment extends BaseFragment {

    private View mRootView;
    private RecyclerView mTaskRecycler;
    private TaskListAdapter mTaskListAdapter;
    /**
     * Created once in initView and handed to the adapter as the same object, so loadData must
     * clear and refill this list, not replace it, or the adapter keeps drawing the old rows.
     */
    private List<TaskEntity> taskEntityList;
    /**
     * Holds the error state: loadData shows it on a request error and hides it on success, and its
     * refresh action calls loadData again.
     */
    private NoNetWitheFrameLayout noNetFrameLayout;
    private View redViewContent;
    private final Handler handler = new Handler();

    /**
     * An account-info update reloads the list so the login row is added or dropped to match the
     * new login state; state changes do nothing here.
     */
    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void updateAccountInfo() {
         loadData();
        }

        @Override
        public void accountStateChange() {
        }
    };

    /**
     * isFirstEnter comes from BaseFragment; on a repeat entry, becoming visible triggers a reload,
     * while onResume covers the load on resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFirstEnter) {
            loadData();

        }

        if (isVisibleToUser) {
            // Becoming visible clears the pending-launch flag whether or not a reload ran.
            AppLauncher.pendingLaunch = false;
        }

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_task, container, false);
        // initView runs before the listener is added, so the views loadData touches already exist
        // when an account update arrives.
        initView();
        AccountManager.getInstance().addAccountListener(accountListener);
        return mRootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed here, paired with the add in onCreateView, so updates stop once the view is
        // gone.
        AccountManager.getInstance().removeAccountListener(accountListener);
    }

    private void initView() {
        noNetFrameLayout = mRootView.findViewById(R.id.net_frame_layout);

        // The list starts with the error state hidden; only a failed task-list request shows it.
        noNetFrameLayout.set404Visibility(false);
        noNetFrameLayout.setRefreshListener(new NoNetWitheFrameLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mTaskRecycler = mRootView.findViewById(R.id.task_recycler);
        taskEntityList = new ArrayList<>();
        mTaskListAdapter = new TaskListAdapter(getActivity(), taskEntityList);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mTaskRecycler.setLayoutManager(linearLayoutManager);
        mTaskRecycler.setAdapter(mTaskListAdapter);

        mTaskListAdapter.setOnTaskListItemClickListener(new TaskListAdapter.OnTaskListItemClickListener() {
            @Override
            public void onSignInClick() {
                // The reply is a JSON string; only code 1 counts as success, and its data object
                // holds the dialog texts.
                RetrofitHttpManager.post("http://api.example/tasks/task_sign_in")
                        .execute(new HttpCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                super.onSuccess(data);
                                String response = (String) data;
                                Logger.info("task", "sign in=" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getInt throws when code is missing or not a number, and the
                                    // catch below then drops the reply, so no dialog appears.
                                    int resultCode = jsonObject.getInt("code");
                                    if (resultCode == 1) {
                                        // data.video_button becomes the dialog's button label and
                                        // data.reward the amount shown after a plus sign.
                                        JSONObject dataObject = jsonObject.optJSONObject("data");
                                        String video_button_text = dataObject.optString("video_button");
                                        String reward_text = dataObject.optString("reward");

                                        showSignDialog(video_button_text, reward_text);

                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onError(@NonNull ApiException e) {
                                // A failed sign-in only reaches the base callback; the list and
                                // error state stay unchanged.
                                super.onError(e);
                            }
                        });
            }
        });

        redViewContent = mRootView.findViewById(R.id.red_view_content);
        redViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While logged out, tapping this area shows the guide anchored to this same view;
                // logged-in taps do nothing.
                if (!UserStateChecker.isLoggedIn()) {
                    GuideManager.getInstance().showGuide(getContext(), redViewContent);
                }

            }
        });
        accountListener.accountStateChange();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; loadData itself skips the request when the tab isn't the
        // visible one.
        loadData();
        GuideManager.getInstance().refresh();
    }

    /**
     * An empty or null button text falls back to the string resource. For example, reward "10"
     * shows "+10". The button has no handler, and the reload starts when the dialog is shown, not
     * when it is closed.
     */
    private void showSignDialog(String video_button_text, String reward_text) {
        // Shows the reward just signed for, then reloads so the card reads today as signed.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sign_success_a5)
                .setMessage("+" + reward_text)
                .setPositiveButton(TextUtils.isEmpty(video_button_text) ? getString(R.string.sign_ok_a5) : video_button_text, null)
                .show();
        loadData();
    }

    private void loadData() {
        // A hidden tab sends no request; its data loads when setUserVisibleHint or onResume calls
        // again while it is visible.
        if (!getUserVisibleHint()) {
            return;
        }
        RetrofitHttpManager.post("http://api.example/tasks/task_list")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        String response = (String) data;
                        Logger.info("task", "task list=" + response);
                        try {
                            // The error state is cleared before the code is checked, so a reply
                            // with a code other than 1 leaves the old rows on screen.
                            noNetFrameLayout.set404Visibility(false);
                            mTaskRecycler.setVisibility(View.VISIBLE);

                            JSONObject jsonObject = new JSONObject(response);
                            int resultCode = jsonObject.optInt("code");
                            if (resultCode == 1) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");

                                JSONArray taskListArray = dataObject.optJSONArray("task_list");
                                // A null result leaves the current rows in place and skips the
                                // redraw.
                                List<TaskEntity> listData = TaskEntity.fromJson(taskListArray);
                                if (listData == null) {
                                    return;
                                }

                                // Logged-out users get a made-up first row typed VIEW_TYPE_LOGIN,
                                // which the adapter draws as the login row. For example, three
                                // server rows become four, with the login row at index 0.
                                if (!AccountManager.getInstance().isLoggedIn()) {
                                    TaskEntity entity = new TaskEntity();
                                    entity.setTask_name("登录");
                                    entity.view_type = TaskListAdapter.VIEW_TYPE_LOGIN;
                                    listData.add(0, entity);

                                }
                                // Clear and addAll act on the list the adapter holds, and
                                // notifyDataSetChanged then redraws every row.
                                taskEntityList.clear();
                                Logger.info("task_entry", listData.size() + " ");
                                taskEntityList.addAll(listData);
                                mTaskListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        super.onError(e);
                        // On a request error the list is hidden and the error state shown; its
                        // refresh action retries loadData.
                        noNetFrameLayout.set404Visibility(true);
                        mTaskRecycler.setVisibility(View.GONE);

                    }

                });

    }

    @Override
    public String getPageId() {
        return "p_task";
    }
}
