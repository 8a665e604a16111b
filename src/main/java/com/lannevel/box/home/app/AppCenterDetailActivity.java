/*
 * Shows one app-center category as a paged list with pull-to-refresh. startActivity passes the
 * category and type as Intent extras. onCreate reads them, initView builds the list, and loadData
 * posts the first request. Each request sends the category, type and current page_num; refresh
 * resets page_num to 0 and load-more increments it. The response handler clears the adapter only
 * for page 0 before appending the parsed items. A failed request swaps the list for the network
 * error view, and a later success swaps them back.
 */
package com.lannevel.box.home.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.app.adapter.AppCenterDetailAdapter;
import com.lannevel.box.home.app.entry.AppDetailEntry;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import app.common.HttpCallback;
import app.common.Logger;

public class AppCenterDetailActivity extends AppBoxBaseActivity implements View.OnClickListener {

    private String origin_category;
    private String type;
    /**
     * Zero-based page index sent with each request; the loading listener sets it before each
     * loadData call reads it.
     */
    private int page_num = 0;
    private XRecyclerView recyclerView;
    private AppCenterDetailAdapter appCenterDetailAdapter;
    private TextView tv_title;
    private RelativeLayout network_view;
    private static String TAG = "AppCenterDetailActivity";


    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void startActivity(Context context,String origin_category,String type){
        Intent intent = new Intent(context,AppCenterDetailActivity.class);
        intent.putExtra("origin_category",origin_category);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_center_detail_activity);
        origin_category = getIntent().getStringExtra("origin_category");
        type = getIntent().getStringExtra("type");
        // initView must run before loadData, because the request callbacks use recyclerView,
        // network_view and the adapter that initView creates.
        initView();
        loadData();
    }

    private void loadData(){

        PostRequest postRequest = RetrofitHttpManager.post(
                "http://api.example/app/category/list" )
                .params("origin_category", origin_category)
                .params("category", type)
                .params("page_num", String.valueOf(page_num));

        postRequest.execute(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The response body arrives as an Object and is cast to String for parsing.
                handleResponse(((String) o));
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // On failure the list is hidden behind the error view; updateView reverses this on
                // the next successful parse.
                network_view.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // Both indicators are ended because either pull-to-refresh or load-more may have
                // started this request.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            public void handleResponse(String response){
                super.onSuccess(response);
                Logger.debug(TAG,response);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                try {
                    Gson gson = new Gson();
                    AppDetailEntry entry = gson.fromJson(response,AppDetailEntry.class);
                    if(entry != null){

                        List<AppDetailEntry.DataBean> list = entry.getData();
                        // Page 0 replaces the list and later pages append; e.g. after a refresh
                        // page_num is 0 and old rows are cleared, while a load-more at page_num 2
                        // adds to the rows from pages 0 and 1.
                        if(page_num == 0){
                            appCenterDetailAdapter.clear();
                        }
                        updateView(list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }


    private void updateView(List<AppDetailEntry.DataBean> list){
        network_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Guards the append; a null data list is still passed through to addAll.
        if(appCenterDetailAdapter != null){
            appCenterDetailAdapter.addAll(list);
        }
    }

    private void initView(){
        recyclerView = findViewById(R.id.recyclerView);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the category at construction and the type through a separate setter
        // before it is attached.
        appCenterDetailAdapter = new AppCenterDetailAdapter(this,origin_category);
        appCenterDetailAdapter.setType(type);
        recyclerView.setAdapter(appCenterDetailAdapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page_num = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The next page index is set before loadData reads it for the request parameters.
                page_num++;
                loadData();
            }
        });

        tv_title = findViewById(R.id.title);
        // The title shows the raw origin_category extra exactly as passed to startActivity.
        tv_title.setText(origin_category);

        network_view = findViewById(R.id.network_view);


        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    public String getPageId() {
        return "p_app_detail";
    }
}
