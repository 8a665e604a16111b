/*
 * Shows the user's collected items of one category in a four-column grid, loaded from the collect
 * list endpoint. The list reloads on every resume, on pull-to-refresh and after each delete
 * attempt. The category comes from the "type" extra and is sent as the "category" parameter on
 * both requests. The right title-bar button toggles the adapter's edit mode and shows the
 * select-all/delete bar. The adapter reports its selection through a listener, which keeps
 * selectedList and the delete label's count current. Deleting posts the selected ids as a JSON
 * array string, then leaves edit mode and reloads whether the request succeeded or failed.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.app.adapter.HistoryListAdapter;
import com.lannevel.box.home.app.entry.HistoryEntry;
import com.lannevel.box.home.game.GameCenterFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import common.ContextProvider;
import app.common.HttpCallback;
import app.common.Logger;
import app.common.ToastUtils;

public class AppCollectActivity extends AppBoxBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG="AppCollectActivity";

    /**
     * Launches this screen; type becomes mType, which picks both the title text and the category
     * sent to the server.
     */
    public static void startHistoryActivity(Context context, String type) {
        Intent intent = new Intent(context, AppCollectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private View empty_tag;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler_view;
    private HistoryListAdapter adapter;
    /**
     * Replaced as a whole by each successful fetch rather than updated in place.
     */
    private ArrayList<HistoryEntry> data = new ArrayList<>();
    private TextView btn_right;
    private TextView select_all;
    private TextView delete;
    private View action_field;
    /**
     * Holds the list the adapter last passed to the selection listener; delete reads only its size
     * and the ids of its entries.
     */
    private ArrayList<HistoryEntry> selectedList = new ArrayList<>();

    /**
     * Kept only when the activity has no intent; otherwise the "type" extra's value replaces it in
     * onCreate.
     */
    private String mType = "app";

   public static int collectCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_activity);
        if (getIntent() != null)
        {
            mType = getIntent().getStringExtra("type");
        }
        // Runs after setContentView so every findViewById inside resolves against the inflated
        // layout.
        initViews();
    }

    /**
     * Wires every tappable view to onClick and the refresh layout to onRefresh, and sets up the
     * grid and adapter; it loads no data, which first happens in onResume.
     */
    private void initViews() {
        // Title depends only on whether the type equals "app"; any other value gets the second
        // title.
        if (mType.equals("app"))
        {
            ((TextView)findViewById(R.id.title)).setText("我的云应用");
        }else
        {
            ((TextView)findViewById(R.id.title)).setText("我的云游戏");
        }
        findViewById(R.id.back).setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
        empty_tag = findViewById(R.id.empty_tag);
        action_field = findViewById(R.id.action_field);
        select_all = findViewById(R.id.select_all);
        select_all.setOnClickListener(this);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(this);
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.swiperefreshcolor);

        recycler_view = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new HistoryListAdapter(this);
        recycler_view.setAdapter(adapter);
        // Tags the adapter with its source page; for type "app" this gives "app_collect_detail".
        adapter.setFrom(mType+ "_collect_detail");
        adapter.notifyDataSetChanged();

        // The adapter calls back with its current selection whenever it changes; storing that list
        // here is what lets the delete button tell whether anything is selected.
        adapter.setOnSelectedChangedListener(new HistoryListAdapter.SelectedChangedListener() {
            @Override
            public void onSelectedChanged(ArrayList<HistoryEntry> selectedList) {
                delete.setText("删除("+selectedList.size()+")");
                AppCollectActivity.this.selectedList = selectedList;
            }
        });
    }

    /**
     * Shows the spinner, posts the category, and on success parses the body with parseCollect and
     * rebinds the adapter. A non-empty result shows the grid and enables the edit button. An empty
     * result or a request error shows the empty placeholder and disables the button, so edit mode
     * cannot be entered with nothing to edit.
     */
    private void getHistoryData() {
        refresh.setRefreshing(true);
        GameCenterFragment.adTag = "asd";
        RetrofitHttpManager.post("http://api.example/app/collect/list")
                .params("category",mType)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        try {
                            // The callback data is cast to String; any exception from here on ends
                            // the handler in the empty catch below, skipping the steps that follow
                            // it.
                            Logger.debug(TAG,(String)data);
                            refresh.setRefreshing(false);
                            AppCollectActivity.this.data = HistoryEntry.parseCollect((String)data);
                            adapter.bindData(AppCollectActivity.this.data);
                            if (AppCollectActivity.this.data.size()>0){
                                empty_tag.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.VISIBLE);

                                btn_right.setEnabled(true);
                                btn_right.setTextColor(Color.parseColor("#2FA2FF"));

                            }else {
                                empty_tag.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);

                                btn_right.setEnabled(false);
                                btn_right.setTextColor(Color.parseColor("#2FA2FF"));
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        refresh.setRefreshing(false);

                        empty_tag.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);

                        btn_right.setEnabled(false);
                        btn_right.setTextColor(Color.parseColor("#2FA2FF"));
                    }
                });
    }

    /**
     * Adds the current type under "type" to the map supplied by the base class; a null map is
     * ignored.
     */
    @Override
    public void putExtraInfo(boolean isInEvent, HashMap<String, String> dict) {
        if (dict!=null)
        {
            dict.put("type",mType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:
                // The action bar's visibility serves as the edit-mode flag: hidden means enter
                // edit mode, visible means leave it, clearing the adapter's selection and
                // resetting the delete label so it drops its count.
                if (action_field.getVisibility() == View.GONE){
                    action_field.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                    btn_right.setText("取消");
                }else{
                    action_field.setVisibility(View.GONE);
                    adapter.setEditMode(false);
                    btn_right.setText("编辑");
                    adapter.clearSelectedState();
                    delete.setText("删除");
                }
                break;
            case R.id.select_all:
                adapter.selectALL();
                break;
            case R.id.delete:
                // Deletes only once the adapter has reported at least one selected entry;
                // otherwise a toast is shown, worded for apps when the type is "app" and for games
                // otherwise.
                if (selectedList.size()>0){
                    deleteHistory();
                    }
                else{
                    String message="请选择要删除的游戏";
                    if (mType.equals("app"))
                    {
                        message="请选择要删除的应用";
                    }
                    ToastUtils.show(ContextProvider.getContext(),message,Toast.LENGTH_LONG);}
                break;

        }
    }

    /**
     * Puts the id of each selected entry into a JSONArray, so two selected entries give a
     * two-element array string, and sends it as app_id_list with the category. Both callbacks
     * reload the list and reset the edit UI the same way; only the toast differs.
     */
    private void deleteHistory() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                jsonArray.put(selectedList.get(i).getId());
            }
            RetrofitHttpManager.post("http://api.example/app/collect/delete")
                    .params("category",mType)
                    .params("app_id_list", jsonArray.toString())
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            Logger.debug("deleteHistory OnSucceed",(String)data);
                            // The reload is started first, and the edit-mode reset below runs at
                            // once without waiting for the new list.
                            getHistoryData();
                            action_field.setVisibility(View.GONE);
                            adapter.setEditMode(false);
                            btn_right.setText("编辑");
                            adapter.clearSelectedState();
                            delete.setText("删除");
                            Toast.makeText(ContextProvider.getContext(),"删除成功！",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            Logger.debug("deleteHistory OnFailed", e.getMessage());
                            // The exception message is appended to the failure toast text.
                            ToastUtils.show(ContextProvider.getContext(),"删除失败，code="+e.getMessage(),Toast.LENGTH_SHORT);
                            getHistoryData();
                            action_field.setVisibility(View.GONE);
                            adapter.setEditMode(false);
                            btn_right.setText("编辑");
                            adapter.clearSelectedState();
                            delete.setText("删除");

                        }
                    });
        }catch (Exception e){

        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches again with the same category.
        getHistoryData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list every time the screen returns to
        // the foreground.
        getHistoryData();
    }

    @Override
    public String getPageId() {
        return "p_collect";
    }
}
