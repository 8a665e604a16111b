/*
 * Builds a vertically scrolling page of app categories with a search and weather header above it.
 * The base fragment asks for a data loader, an adapter and a layout manager through its callbacks.
 * CategoryListLoader posts a paged request, parses each response with Gson into category beans,
 * and redraws the adapter on success. The adapter reads its rows straight from that loader, so
 * onCreateDataLoader has to run before onCreateAdapter. Event bus registration spans onCreate to
 * onDestroy, and updateWeather is called on resume and on events with message code 2.
 */
package com.lannevel.box.home.appstyleD;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.appstyleD.adapter.AppCenterDAdapter;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.common.BaseDataLoader;
import app.common.DataLoader;
import app.common.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import app.common.Logger;
import app.common.SharedPrefsHelper;

/*
 * 应用中心版面
 * */
public class AppStyleDCenterFragment extends BaseRecyclerViewFragment {
    public static String adTag = "ad";
    /**
     * Set in onCreateDataLoader and shared with the adapter, which reads its rows from it at bind
     * time.
     */
    private CategoryListLoader mdataLoader;
    private TextView tv_temperature;
    private TextView tv_location;
    private TextView tv_weather;

    private String TAG = "AppStyleDCenterFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; keep both ends together if either one
        // moves.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
        // A vertical list of category rows; each row brings its own nested grid.
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateWeather();
    }

    @Override
    public BaseRecyclerViewAdapter onCreateAdapter() {
        // The adapter gets mdataLoader as it stands now; if onCreateDataLoader has not run yet, it
        // is null and no rows are ever bound.
        return new AppCenterDAdapter(getActivity(), mdataLoader);
    }

    @Override
    public void addTopView(RelativeLayout topLayout) {
        super.addTopView(topLayout);
        // This is inflated without a parent and then attached to topLayout below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_top_view, null);
        tv_temperature = view.findViewById(R.id.tv_temperature);
        tv_location = view.findViewById(R.id.tv_location);
        tv_weather = view.findViewById(R.id.tv_weather);
        // The fragment itself is the listener, and onClick below tells this view apart by its id.
        view.findViewById(R.id.lay_search).setOnClickListener(this);
        tv_temperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        topLayout.addView(view);
    }


    @Override
    public DataLoader onCreateDataLoader() {
        // Each call makes a new loader and overwrites the field, so an adapter built earlier would
        // still point at the old one.
        mdataLoader = new CategoryListLoader(true);
        return mdataLoader;
    }

    @Override
    public ILoadingView getBottomLoadingView() {
        return null;
    }

    @Override
    public boolean supportLoadMore() {
        return true;
    }

    @Override
    public View getNoDataView() {
        return null;
    }

    /**
     * Delivered on the main thread, so updateWeather may touch the header views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 2: weather update event
        if (event.messageCode == 2) {
            updateWeather();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the search bar is handled here; every click is first passed to the base class
        // through super.onClick.
        if (v.getId() == R.id.lay_search) {
            SearchListActivity.startActivity(getActivity(), "app");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This can run before the list has any children, in which case showGuide finds too few
            // rows and does nothing.
            showGuide();
        }
    }

    private void showGuide() {
        // Looks up the first app item of the second category row
        int videoSdkStatus = SharedPrefsHelper.getInt("file_ad_video", "key_ad_video", 0);
        // Nothing happens unless the stored value is exactly 1; a missing key reads as 0.
        if (videoSdkStatus == 1) {
            // getChildAt(1) is the second attached row on screen, not adapter position 1, so after
            // scrolling it can be any category.
            if (recyclerView != null && recyclerView.getChildCount() > 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) recyclerView.getChildAt(1).getLayoutParams();
                int rowPosition = params.getViewAdapterPosition();
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(rowPosition);
                if (viewHolder instanceof AppCenterDAdapter.AppCenterDViewHolder) {
                    AppCenterDAdapter.AppCenterDViewHolder holder = (AppCenterDAdapter.AppCenterDViewHolder) viewHolder;
                    // The row's nested grid also needs at least one attached child before its
                    // first cell is looked up.
                    if (holder.recyclerView != null && holder.recyclerView.getChildCount() > 0) {
                        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) holder.recyclerView.getChildAt(0).getLayoutParams();
                        int itemPosition = itemParams.getViewAdapterPosition();
                        RecyclerView.ViewHolder itemHolder = holder.recyclerView.findViewHolderForAdapterPosition(itemPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    private void updateWeather() {
    }


    class CategoryListLoader extends BaseDataLoader<AppCenterDEntry.DataBeanX.CategoryListBean> {

        public CategoryListLoader(boolean needCache) {
            super(needCache);
        }

        @Override
        public List<AppCenterDEntry.DataBeanX.CategoryListBean> parseResponse(JSONObject jsonObject) {
            // The whole raw response is logged before parsing.
            Logger.debug(TAG, jsonObject.toString());
            List<AppCenterDEntry.DataBeanX.CategoryListBean> list = null;
            // Any parse failure, such as a missing data object making getData return null, is
            // caught and logged, and null is returned.
            try {
                AppCenterDEntry bean = new Gson().fromJson(jsonObject.toString(), AppCenterDEntry.class);
                list = bean.getData().getCategory_list();
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
            return list;
        }

        @Override
        public void onLoadError(int errorCode, String errorMsg) {
            Logger.debug(TAG, errorMsg);
        }

        @Override
        public PostRequest buildRequest(int pageNum, int pageSize) {
            // Only page_num is sent; pageSize is not part of the request.
            return RetrofitHttpManager.post("https://appcenter.example/app/home").params("page_num", String.valueOf(pageNum));
        }

        @Override
        public void onLoadSuccess(int start, int freshCount, int totalCount) {
            // The adapter can still be null if a load finishes first; the whole list is redrawn
            // instead of just the start and freshCount range.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public String getPageId() {
        return "p_app";
    }
}
