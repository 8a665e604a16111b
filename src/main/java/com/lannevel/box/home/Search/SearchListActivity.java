/*
 * Search screen for one category, taken from the launching intent. Any non-empty change in the
 * text box sends a search request, and the matches show in a four-column grid. Empty text shows
 * the saved search history instead. History lives in historyEntities and is stored in shared
 * preferences as a JSON array of up to 20 keywords, under a key that includes the category.
 * getData loads it, saveData writes it and setHistoryData draws it. New keywords arrive as
 * EventBus events with code 5, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.lannevel.box.home.Search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.Search.adapter.SearchAdapter;
import com.lannevel.box.home.Search.entry.SearchEntry;
import com.lannevel.box.home.tinyredpacket.AdDialogActivity;
import com.lannevel.box.message.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import app.common.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import common.ContextProvider;
import app.common.Logger;
import app.common.SharedPrefsHelper;
import app.common.FeatureSwitch;
import app.common.HttpCallback;
import app.common.ToastUtils;

public class SearchListActivity extends AppBoxBaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchListActivity";
    private LinearLayout lay_history;
    private EditText et_search;
    public static final String TYPE_APP = "app";
    public static final String TYPE_GAME = "game";
    private String type;

    /**
     * The new-task flag is added when the context is not an Activity, because starting an activity
     * from another kind of context needs it. The type extra picks both the search category and the
     * history storage key.
     */
    public static void startActivity(Context mContext, String type) {
        Intent intent = new Intent(mContext, SearchListActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    public void putExtraInfo(boolean isEnter, HashMap<String, String> params) {
        if (params != null) {
            params.put("type", type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type must be read before getData, because the history key is key + type; a missing extra
        // makes type null, which joins into the key as the text "null".
        type = getIntent().getStringExtra("type");
        // Both lists must exist before getData fills historyEntities and before searchEntries is
        // handed to the adapter below.
        historyEntities = new ArrayList<>();
        searchEntries = new ArrayList<>();
        getData();
        EventBusManager.getInstance().register(this);
        setContentView(R.layout.activity_search_list);

        et_search = findViewById(R.id.et_search);

        lay_history = findViewById(R.id.lay_history);

        lay_no_data = findViewById(R.id.lay_no_data);
        //热搜
        recyclerView = findViewById(R.id.gridView_hot);
        hotSearchAdapter = new SearchAdapter(this, searchEntries, type);
        recyclerView.setAdapter(hotSearchAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        //热搜

        //历史
        list_history = findViewById(R.id.list_history);
        //历史

        findViewById(R.id.back).setOnClickListener(this);

        img_clean = findViewById(R.id.img_clean);
        img_clean.setOnClickListener(this);

        // Stores the calling package in a static field of AdDialogActivity; getCallingPackage
        // returns null unless this activity was started for a result.
        AdDialogActivity.from = getCallingPackage();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input clears the results, hides the clear button and the no-data view and
                // reloads history from storage. Any other change sends a new search request.
                if (TextUtils.isEmpty(s)) {
                    searchEntries.clear();
                    if (hotSearchAdapter != null) {
                        hotSearchAdapter.notifyDataSetChanged();
                    }
                    img_clean.setVisibility(View.GONE);
                    showNoDataView(false);
                    showHistoryType(true);
                } else {
                    getSearchData(s.toString());
                    showHistoryType(false);
                    img_clean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);

        img_del_history = findViewById(R.id.img_del_history);
        img_del_history.setOnClickListener(this);
        // The history that getData loaded above is drawn only now, after lay_history, list_history
        // and img_del_history have been looked up, since setHistoryData uses all three.
        initData();
    }

    private void initData() {
        setHistoryData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Code 5 carries a keyword for the history. It is added to the list and to storage, but
        // the history rows on screen are not redrawn here.
        if (event.messageCode == 5) {
            saveData(event.value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_clean:
                // Setting empty text fires onTextChanged, which clears the results and shows the
                // history again.
                et_search.setText("");
                break;
            case R.id.img_del_history:
                // The list is emptied before saveData writes it out, so earlier keywords are
                // dropped from storage as well; setHistoryData then redraws from that list.
                historyEntities.clear();
                list_history.removeAllViews();
                saveData("");
                setHistoryData();
                break;

        }
    }

    private void getSearchData(String key) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("category", type);
            params.put("key", key);
            PostRequest postRequest = RetrofitHttpManager.post("http://search.example/app/search")
                    .params(params);
            postRequest.execute(new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    // An answer for a key the box no longer holds is dropped, so a late reply
                    // cannot replace the results for the current text or refill a cleared list.
                    if (!TextUtils.equals(key, et_search.getText())) {
                        return;
                    }
                    // Only a reply with code 1 changes the grid; any other code leaves the earlier
                    // results on screen.
                    String responseInfo = (String) result;
                    Logger.debug(TAG, responseInfo);
                    Gson gson = new Gson();
                    SearchEntry entry = gson.fromJson(responseInfo, SearchEntry.class);
                    if (entry.getCode() == 1) {
                        SearchEntry.DataBean dataBean = entry.getData();
                        // The old results are cleared before the new ones are added. When data is
                        // null, the grid ends up empty and the no-data view is left as it was.
                        if (searchEntries != null) {
                            searchEntries.clear();
                            if (hotSearchAdapter != null) {
                                hotSearchAdapter.notifyDataSetChanged();
                            }
                        }
                        if (dataBean != null) {
                            List<SearchEntry.DataBean.ResultBean> itemList = dataBean.getResult();
                            if (itemList != null && itemList.size() > 0) {
                                showNoDataView(false);
                                searchEntries.addAll(itemList);
                                if (hotSearchAdapter != null) {
                                    // The adapter is given the text that produced these results.
                                    hotSearchAdapter.setKey(key);
                                    hotSearchAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showNoDataView(true);
                            }
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    // A failed request only shows a toast, and the current results stay as they
                    // were.
                    ToastUtils.show(ContextProvider.getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHistoryType(boolean show) {
        // Showing the history reloads it from storage first, so keywords saved since the last draw
        // appear. Hiding only hides the container and leaves img_del_history as it was.
        if (show) {
            getData();
            setHistoryData();
        } else {
            lay_history.setVisibility(View.GONE);
        }
    }

    public static final String key = "search_data_history";
    private List<String> historyEntities;
    private SearchAdapter hotSearchAdapter;
    private RecyclerView recyclerView;
    private ImageView img_del_history, img_clean;
    private FrameLayout list_history;
    private LinearLayout lay_no_data;
    private List<SearchEntry.DataBean.ResultBean> searchEntries;

    private void showNoDataView(boolean show) {
        if (show) {
            lay_no_data.setVisibility(View.VISIBLE);
        } else {
            lay_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideInput();
    }

    public void showInput() {
        // Because this runs on every resume, the soft keyboard is asked to stay visible whenever
        // the screen returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //始终显示软键盘
    }

    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例，判断是否为空，然后进行关闭输入法的相关操作
        View view = getWindow().peekDecorView();//拿到view对象
        // peekDecorView returns null while the window has no decor view yet, and then nothing is
        // hidden.
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setHistoryData() {
        // Null or empty history hides both the container and the delete button and returns before
        // any rows are rebuilt.
        if (historyEntities == null || historyEntities.size() == 0) {
            lay_history.setVisibility(View.GONE);
            img_del_history.setVisibility(View.GONE);
            return;
        }
        lay_history.setVisibility(View.VISIBLE);
        img_del_history.setVisibility(View.VISIBLE);
        Logger.debug("getHotSearchData4", historyEntities.toString());
        // The rows are rebuilt from scratch on each call, so repeated calls do not duplicate
        // entries.
        list_history.removeAllViews();
        for (String historyEntity : historyEntities) {
            final View row = LayoutInflater.from(this).inflate(R.layout.adapter_history_search, null);
            TextView tv_title = row.findViewById(R.id.tv_title);
            tv_title.setText(historyEntity);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires onTextChanged, which searches for this keyword; then
                    // the cursor is moved to the end.
                    et_search.setText(historyEntity);
                    et_search.setSelection(historyEntity.length());
                }
            });
            list_history.addView(row);
        }

    }

    /**
     * 将关键词移到历史记录最前面，并记录最多20条历史记录的JSON
     */
    public void saveData(String keyword) {
        // This works on historyEntities itself, so the list in memory changes too, not just what
        // is stored.
        List<String> list = historyEntities;
        if (FeatureSwitch.isNotEmpty(keyword)) {
            // Only the first equal entry is removed before the keyword goes to the front. For
            // example, with [a, b, c] and keyword c, the list becomes [c, a, b].
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).equals(keyword)) {
                    list.remove(i);
                    break;
                }
            }
            list.add(0, keyword);
        }
        try {
            String historyJson;
            JSONArray jsonArray = new JSONArray();
            // The list in memory is not trimmed. Only its first 20 entries are written, so with 21
            // entries the oldest stays in memory until getData reloads the list from storage.
            if (list.size() > 20) {
                for (int i = 0; i < 20; i++) {
                    jsonArray.put(list.get(i));
                }
            } else {
                for (String s : list) {
                    jsonArray.put(s);
                }
            }
            if (jsonArray.length() > 0) {
                historyJson = jsonArray.toString();
            } else {
                // An empty list stores null rather than an empty JSON array.
                historyJson = null;
            }
            Logger.debug("getHotSearchData1", historyJson);
            // The storage key combines key and type, so app history and game history are kept
            // apart.
            SharedPrefsHelper.putString("key_ad_video", key + type, historyJson);

        } catch (Exception e) {
            Logger.debug("Exception", e.getMessage());
        }
    }

    public void getData() {
        // Replaces the list in memory with the stored one, so changes that were not saved are
        // lost. If a JSON error is hit partway, the entries read before it are kept.
        historyEntities.clear();
        String storedJson = SharedPrefsHelper.getString("key_ad_video", key + type, "");
        if (FeatureSwitch.isNotEmpty(storedJson)) {
            try {
                JSONArray jsonArray = new JSONArray(storedJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    historyEntities.add(jsonArray.getString(i));
                    Logger.debug("getHotSearchData2", historyEntities.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public String getPageId() {
        return "p_search_list";
    }
}
