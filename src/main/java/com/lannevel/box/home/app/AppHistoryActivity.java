/*
 * Shows the user's recently used items of one category in a four-column grid, loaded from the
 * last-use list endpoint and reloaded on every resume, on pull-to-refresh and after each delete
 * attempt. The "type" extra picks the title and is sent as "category". The right title-bar button
 * toggles the adapter's edit mode and the select-all/delete bar, while the adapter's selection
 * listener keeps selectedList and the delete count label current. A successful delete also
 * notifies AppLauncher with the type. A failed delete shows the error message, and both outcomes
 * reset edit mode and reload.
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
import com.lannevel.box.home.appstyleB.AppStyleBCenterFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.common.AppLauncher;
import common.ContextProvider;
import app.common.HttpCallback;
import app.common.Logger;
import app.common.ToastUtils;

public class AppHistoryActivity extends AppBoxBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AppHistoryActivity";
    /**
     * Launches this screen; type becomes mType, which picks both the title and the category sent
     * to the server.
     */
    public static void startHistoryActivity(Context context, String type) {
        Intent intent = new Intent(context, AppHistoryActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private View empty_tag;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler_view;
    private HistoryListAdapter adapter;
    /**
     * Replaced as a whole by each successful fetch.
     */
    private ArrayList<HistoryEntry> data = new ArrayList<>();
    private TextView btn_right;
    private TextView select_all;
    private TextView delete;
    private View action_field;
    /**
     * The adapter's most recently reported selection; deleteHistory sends the id of each entry in
     * it.
     */
    private ArrayList<HistoryEntry> selectedList = new ArrayList<>();

    /**
     * Kept only when the activity has no intent; otherwise the "type" extra's value replaces it.
     */
    private String mType = "app";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_activity);
        if (getIntent() != null)
        {
            mType = getIntent().getStringExtra("type");
        }
        initViews();
    }

    /**
     * Wires all taps to onClick and refresh to onRefresh and builds the grid; no data is loaded
     * until onResume.
     */
    private void initViews() {
        if (mType.equals("app"))
        {
            ((TextView)findViewById(R.id.title)).setText("最近使用");
        }else
        {
            ((TextView)findViewById(R.id.title)).setText("最近常玩");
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
        // Tags the adapter with its source page; for type "app" this gives "app_history".
        adapter.setFrom(mType+"_history");
        adapter.notifyDataSetChanged();

        // Keeps the adapter's current selection and shows its count on the delete button, e.g.
        // three selected entries give a count of 3.
        adapter.setOnSelectedChangedListener(new HistoryListAdapter.SelectedChangedListener() {
            @Override
            public void onSelectedChanged(ArrayList<HistoryEntry> selectedList) {
                delete.setText("删除("+selectedList.size()+")");
                AppHistoryActivity.this.selectedList = selectedList;
            }
        });
        // Sets a static field on AppStyleBCenterFragment each time this screen builds its views.
        AppStyleBCenterFragment.adSourceKey = "ads";
    }

    /**
     * Posts the category and on success parses the body with HistoryEntry.parse, not the collect
     * parser. A non-empty list shows the grid and enables the edit button. An empty list or a
     * request error shows the placeholder and disables the button.
     */
    private void getHistoryData() {
        refresh.setRefreshing(true);
        RetrofitHttpManager.post("http://api.example/app/last_use/list")
                .params("category",mType)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        try {
                            // Any exception from the cast or the parse ends the handler in the
                            // empty catch, skipping the binding and visibility updates.
                            Logger.debug(TAG,(String)data);
                            refresh.setRefreshing(false);
                            AppHistoryActivity.this.data = HistoryEntry.parse((String)data);
                            adapter.bindData(AppHistoryActivity.this.data);
                            if (AppHistoryActivity.this.data.size()>0){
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
     * Adds the current type under "type" to the base class's map; a null map is skipped.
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
                // Hidden action bar means entering edit mode; otherwise it leaves edit mode,
                // clears the adapter's selection and drops the count from the delete label.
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
                // With nothing selected the tap does nothing, with no prompt shown.
                if (selectedList.size()>0){
                    deleteHistory();
                }
                break;
        }
    }

    /**
     * Builds a JSONArray of the selected ids and sends its string form as app_id_list along with
     * the category. Both callbacks reload and reset the edit UI; only success calls AppLauncher.
     */
    private void deleteHistory() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                jsonArray.put(selectedList.get(i).getId());
            }
            RetrofitHttpManager.post("http://api.example/app/last_use/delete")
                    .params("category",mType)
                    .params("app_id_list", jsonArray.toString())
                    .execute(new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            Logger.debug("deleteHistory OnSucceed",(String)data);
                            // The reload starts before the edit UI is reset, and does not wait for
                            // the new list.
                            getHistoryData();
                            action_field.setVisibility(View.GONE);
                            adapter.setEditMode(false);
                            btn_right.setText("编辑");
                            adapter.clearSelectedState();
                            delete.setText("删除");
                            // Tells AppLauncher which category had history removed, only after the
                            // server reports success.
                            AppLauncher.onHistoryDeleted(mType);
                            Toast.makeText(ContextProvider.getContext(),"删除成功！",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            Logger.debug("deleteHistory OnFailed", e.getMessage());
                            // The failure toast appends the exception message.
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
        // Reloads on every return to the foreground, which is also the first load after onCreate.
        getHistoryData();
    }

    @Override
    public String getPageId() {
        // Page identifier returned to the base class.
        return "p_history";
    }
}
