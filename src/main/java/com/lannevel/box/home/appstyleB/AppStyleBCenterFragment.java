/*
 * Shows a vertical, paged list of app categories with a header that holds a search entry. The base
 * fragment drives the inner AppCenterDataLoader, which posts the page number, turns the JSON reply
 * into category beans with Gson and redraws the whole adapter after each successful page. The
 * loader is kept in mdataLoader and handed to AppCenterBAdapter, so the list and the adapter read
 * the same data. The fragment registers on the event bus in onCreate and unregisters in onDestroy.
 * Between those calls, a message with code 2 sets a static tag on AppStyleDCenterFragment.
 */
package com.lannevel.box.home.appstyleB;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.appstyleB.adapter.AppCenterBAdapter;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry;
import com.lannevel.box.home.appstyleD.AppStyleDCenterFragment;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.common.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import app.common.Logger;
import app.common.SharedPrefsHelper;
import app.common.DataLoader;
import app.common.BaseDataLoader;

public class AppStyleBCenterFragment extends BaseRecyclerViewFragment  {
    /**
     * Shared state: set in onCreateDataLoader and passed to the adapter, which reads its data list
     * when binding rows.
     */
    private AppCenterDataLoader mdataLoader;
    /**
     * 天气以及点击
     */
    private TextView tv_weather;
    private TextView tv_temperature;
    private TextView tv_location;
    public static String adSourceKey = "ad";
    private String TAG = "AppStyleBCenterFragment";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it onMessageEvent never receives
        // MessageEvent posts.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
      // Vertical orientation stacks one category block per row, top to bottom.
      CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity());
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public BaseRecyclerViewAdapter onCreateAdapter() {
      // The adapter gets whatever mdataLoader holds at this moment, so rows can only find data
      // once onCreateDataLoader has set the field.
      return  new AppCenterBAdapter(getActivity(),mdataLoader);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWeather();
    }

    @Override
    public void addTopView(RelativeLayout rl_content) {
        super.addTopView(rl_content);
        // With a null root, the header's own layout_* attributes are not applied, and addView
        // gives it default layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_top_view, null);
        tv_temperature = view.findViewById(R.id.tv_temperature);
        tv_location = view.findViewById(R.id.tv_location);
        tv_weather = view.findViewById(R.id.tv_weather);
        tv_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The fragment itself is the listener; onClick below reacts only to the lay_search id.
        view.findViewById(R.id.lay_search).setOnClickListener(this);

        rl_content.addView(view);
    }

    @Override
    public DataLoader onCreateDataLoader() {
        // Stored before returning so the adapter and the fragment share this one loader instance.
        mdataLoader=new AppCenterDataLoader(true);
        return mdataLoader;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only code 2 is handled; every other message code is ignored.
        if (messageEvent.messageCode == 2) {
            updateWeather();
            // A static field, so the value is seen through the AppStyleDCenterFragment class no
            // matter which instance is alive.
            AppStyleDCenterFragment.adTag="ads";

        }
    }
    /**
     * 当前页面设置为用户可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page becomes visible, and never when it is hidden.
        if (isVisibleToUser) {
            // 引导
            showGuide();
        }
    }
    @Override
    public boolean supportLoadMore() {
        return true;
    }

    @Override
    public String getPageId() {
        return "p_app";
    }
    private void showGuide() {

        View row;
        // Goes on only when the stored int is 1 and at least two rows are laid out; it inspects
        // the second visible child, which after scrolling is not adapter position 1.
        if (SharedPrefsHelper.getInt("file_ad_video", "key_ad_video", 0) == 1 && recyclerView != null &&
                recyclerView.getChildCount() > 1) {
            row = recyclerView.getChildAt(1);
            // Turns the child index into an adapter position through its layout params, because
            // visible children are not numbered from the top of the data.
            int viewAdapterPosition = ((RecyclerView.LayoutParams) row.getLayoutParams()).getViewAdapterPosition();
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(viewAdapterPosition);

            // The instanceof check also rejects a null holder, when no holder is bound at that
            // position.
            if (viewHolder instanceof AppCenterBAdapter.AppCenterBViewHolder) {
                RecyclerView innerRecycler = ((AppCenterBAdapter.AppCenterBViewHolder) viewHolder).recyclerView;
                if (innerRecycler != null && innerRecycler.getChildCount() > 0) {
                    int innerPosition = ((RecyclerView.LayoutParams) innerRecycler.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                    RecyclerView.ViewHolder innerHolder = innerRecycler.findViewHolderForAdapterPosition(innerPosition);
                }
            }
        }

    }
    @Override
    public void onClick(View v) {
        // Super runs first so the base fragment's click handling still happens.
        super.onClick(v);
        if (v.getId()== R.id.lay_search){
            SearchListActivity.startActivity(getActivity(),"app");
        }
    }
    private void updateWeather() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }
    @Override
    public ILoadingView getBottomLoadingView() {
        return null;
    }

    @Override
    public View getNoDataView() {
        return null;
    }
    class AppCenterDataLoader extends BaseDataLoader<AppCenterBEntry.DataBeanX.CategoryListBean> {

        public AppCenterDataLoader(boolean canCache) {
            super(canCache);
        }

        @Override
        public PostRequest buildRequest(int pageIndex, int pageSize) {
            // Only page_num is sent; the pageSize argument is not part of the request.
            return RetrofitHttpManager.post("https://api.example/app/home")
                    .params("page_num", String.valueOf(pageIndex));
        }

        @Override
        public List<AppCenterBEntry.DataBeanX.CategoryListBean> parseResponse(JSONObject responseBody) {
            Logger.debug(TAG,responseBody.toString());
            try{
                // Parses through the string form of the JSON object. A malformed body, or a null
                // data object in the getData() chain, throws; the catch below logs it, and the
                // method returns null.
                AppCenterBEntry entry = new Gson().fromJson(responseBody.toString(), AppCenterBEntry.class);
              return   entry.getData().getCategory_list();
            }catch (Exception e){
                Logger.debug(TAG,e.getMessage());
            }
            return null;
        }
        @Override
        public void onLoadSuccess(int start, int freshCount, int totalCount) {
            // The whole list is redrawn after every successful page, whatever the start and
            // count.
            if(mAdapter!=null){
                (mAdapter).notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadError(int errorCode, String errorMsg) {
            // Failures are only logged; the list and views are left as they were.
            Logger.debug(TAG,errorMsg);
        }
    }
}
