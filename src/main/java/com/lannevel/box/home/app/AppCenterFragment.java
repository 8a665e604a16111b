/*
 * Hosts the app center home: a two-column staggered grid of category rows loaded from a home
 * endpoint, plus a search bar, a suggest banner and a guide entry view. CategoryDataLoader keeps
 * only categories that carry data. setUserVisibleHint, onResume, onPause and a window attach
 * listener set AppLauncher.feedReadTimeShowing for a logged-in user. Whenever the tab shows or
 * resumes, the launcher history is parsed and handed to refreshHistoryItem, which updates, removes
 * or queues a "last_use_list" row at position 0. A queued row is inserted only when item 1 is
 * first fully visible in either column.
 */
package com.lannevel.box.home.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.adapter.AppCenterAdapter;
import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.AppLauncher;
import app.common.BaseDataLoader;
import app.common.CountDownHelper;
import app.common.DataLoader;
import app.common.GuideManager;
import app.common.Logger;
import app.common.SharedPrefsHelper;
import app.common.UserStateChecker;

public class AppCenterFragment extends BaseRecyclerViewFragment {
    private final String TAG = "AppCenterFragment";
    private CountDownHelper customCountDownTimer;

    private View redViewContent;
    private View rootView;
    /**
     * One listener instance is kept so that onStart and onDestroyView remove the same object that
     * was added.
     */
    private WindowAttachListener listener = new AppCenterFragment.WindowAttachListener();
    private ImageView img_close,img_suggest;
    private RelativeLayout main_content,lay_suggest;
    public static String entryFlag = "1";
    /**
     * Mirrors the last setUserVisibleHint value; onResume, onPause and the attach listener act
     * only while it is true.
     */
    private boolean isUserVisible = false;
    private CategoryDataLoader mdataLoader;
    /**
     * Main-thread handler used for the guide post; onDestroyView clears anything still queued on
     * it.
     */
    private final Handler handler = new Handler();
    /**
     * Must equal the column count given to StaggeredGridLayoutManager, because it sizes the arrays
     * that findFirstCompletelyVisibleItemPositions fills.
     */
    int spanCount = 2;

    /**
     * Set when a recent-use list arrived but could not be inserted yet; lastData holds that list
     * until the scroll listener inserts it.
     */
    private boolean isLast = false;
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> lastData;
    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager does not move items to close gaps; spans are instead
        // reassigned by the explicit invalidateSpanAssignments calls.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // Clears any view animation; the following lines also turn off item change animations and
        // set their duration to zero, so full-data notifies redraw rows without a cross-fade.
        recyclerView.setAnimation(null);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Filled with one entry per column: the adapter position of the first fully
                // visible item in that span.
                int[] into = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(into);
                // When scrolling stops with item 1 first fully visible in either column, spans are
                // reassigned. A pending recent-use row left by refreshHistoryItem is then inserted.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(into[0] == 1 || into[1] == 1){
                        layoutManager.invalidateSpanAssignments();
                        if(isLast){
                            // isLast is cleared after the attempt, even when addLastUseItem
                            // returns early, so a queued list is tried at most once per queueing.
                            if(mdataLoader != null){
                                addLastUseItem(lastData);
                                isLast = false;
                            }
                        }
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    @Override
    public View getNoDataView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_layout,null);
    }

    @Override
    public BaseRecyclerViewAdapter onCreateAdapter() {
        return new AppCenterAdapter(getActivity(), mdataLoader);
    }

    /**
     * Loads the home category list through a caching BaseDataLoader; buildRequest ignores pageNum
     * and pageSize, and supportLoadMore is false, so only a single page is fetched.
     */
    class CategoryDataLoader extends BaseDataLoader<AppCenterEntry.DataBeanX.CategoryListBean> {

        public CategoryDataLoader(boolean cacheEnabled) {
            super(cacheEnabled);
        }

        @Override
        public List<AppCenterEntry.DataBeanX.CategoryListBean> parseResponse(JSONObject response) {
            Logger.debug("AppCenterFragment",response.toString());
            AppCenterEntry entry = new Gson().fromJson(response.toString(),AppCenterEntry.class);
            List<AppCenterEntry.DataBeanX.CategoryListBean> list = null;
            // Only code 1 counts as success; any other code or a null entry gives null rather than
            // an empty list.
            if(entry != null && entry.getCode() == 1){
                list = entry.getData().getCategory_list();
                List<AppCenterEntry.DataBeanX.CategoryListBean> withData = new ArrayList<>();
                for (AppCenterEntry.DataBeanX.CategoryListBean category : list ){
                    if(category.getData() != null){
                        withData.add(category);
                    }
                }
                // Categories with null data are dropped; e.g. three categories where one has null
                // data give a two-item list.
                return withData;
            }else{
                return null;
            }
        }

        @Override
        public void onLoadError(int errCode, String errMessage) {
            Logger.debug("AppCenterFragment",errMessage);
        }

        @Override
        public PostRequest buildRequest(int pageNum, int pageSize) {
            return RetrofitHttpManager.post(
                    "http://api.example/app/home" );
        }

        @Override
        public void onLoadSuccess(int start, int freshCount, int totalCount) {
            // Every successful load redraws the whole grid, whatever start and freshCount report.
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing before adding keeps a single registration even when onStart runs several times.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(listener);
        getActivity().getWindow().getDecorView().addOnAttachStateChangeListener(listener);
    }

    @Override
    public DataLoader onCreateDataLoader() {
        // The loader is kept in mdataLoader so the fragment can refresh it and edit its data list
        // directly.
        mdataLoader = new CategoryDataLoader(true);
        return mdataLoader;
    }

    @Override
    public ILoadingView getBottomLoadingView() {
        return null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_app_center;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Paired with the removal in onDestroyView, so each view creation registers the listener
        // once.
        AccountManager.getInstance().addAccountListener(accountListener);
        initView();
        loadDataIfEmpty();
        return rootView;
    }

    @Override
    public boolean supportLoadMore() {
        return false;
    }

    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void updateAccountInfo() {
        }

        @Override
        public void accountStateChange() {


            // The guide state is refreshed only while this tab is the one shown to the user.
            if(getUserVisibleHint()){
                GuideManager.getInstance().refresh();
            }

            if(recyclerView != null){
                // On a login state change the grid returns to the top and the loader reloads the
                // home data.
                recyclerView.scrollToPosition(0);
            }
            if(mdataLoader != null){
                mdataLoader.refresh(null);
            }
        }
    };


    private void initView(){
        redViewContent = rootView.findViewById(R.id.red_view_content);

        // The guide entry view is hidden only when the server config equals "1"; any other value,
        // including null, shows it and makes it open the guide when tapped.
        if (Objects.equals(AppConfig.redViewConfig, "1")) {
            redViewContent.setVisibility(View.GONE);

        } else {
            redViewContent.setVisibility(View.VISIBLE);

            redViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide does not open while UserStateChecker reports a busy state.
                    if(!UserStateChecker.isBusy()){
                        GuideManager.getInstance().showGuide(getContext(), redViewContent);
                    }
                }
            });

        }
        // Called directly so the account-state reaction also runs once when the view is first
        // built.
        accountListener.accountStateChange();

        rootView.findViewById(R.id.lay_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchListActivity.startActivity(getActivity(),"app");
            }
        });

        main_content = rootView.findViewById(R.id.rootview);
        lay_suggest = rootView.findViewById(R.id.lay_suggest);
        img_close = rootView.findViewById(R.id.img_close);
        img_suggest = rootView.findViewById(R.id.img_suggest);
        img_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCollectActivity.startHistoryActivity(getActivity(), "app");
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the banner; showSuggest shows it again on the next resume or
                // tab show if the config is still "1".
                lay_suggest.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;

        if (isVisibleToUser) {
            showFeedReadTimeView();
            AppLauncher.appTabSelected = true;

            if(GuideManager.getInstance().shouldShowGuide()){

                // Posted with zero delay so the guide appears after the current message finishes,
                // not from inside setUserVisibleHint.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideManager.getInstance().showGuide(getContext(), redViewContent);
                    }
                }, 0);

            }
            // Each time the tab becomes visible, the banner, the first-row lookup and the
            // recent-use row are brought up to date.
            showSuggest();
            showGuide();
            refreshLauncherHistory();
        } else {
            hideFeedReadTimeView();
        }
    }

    private void showGuide(){

        // Stored ad-video status, read with a default of 0; the lookup below runs only when it is
        // 1 and the grid has laid-out children.
        int videoSdkStatus = SharedPrefsHelper.getInt("file_ad_video","key_ad_video", 0);
        if(videoSdkStatus == 1 && recyclerView != null && recyclerView.getChildCount() > 0){

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();

            // Maps the first child view back to its adapter position so that row's AppCenterHolder
            // can be fetched and its inner list checked.
            int pos = params.getViewAdapterPosition();
            AppCenterAdapter.AppCenterHolder appCenterHolder = (AppCenterAdapter.AppCenterHolder) recyclerView.findViewHolderForAdapterPosition(pos);
            if(appCenterHolder != null && appCenterHolder.item_recycler != null && appCenterHolder.item_recycler.getChildCount() > 0){

                RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) appCenterHolder.item_recycler.getChildAt(0).getLayoutParams();

                int itemPos = itemParams.getViewAdapterPosition();
                appCenterHolder.item_recycler.findViewHolderForAdapterPosition(itemPos);

            }

        }

    }

    private void showSuggest(){
        if(lay_suggest != null){
            Logger.debug("ConfigFromServer",AppConfig.suggestConfig);
            // The banner is shown only when the server config equals "1"; any other value,
            // including null, hides it.
            if(Objects.equals(AppConfig.suggestConfig, "1")){
                lay_suggest.setVisibility(View.VISIBLE);
            }else{
                lay_suggest.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible) {
            showFeedReadTimeView();
            showSuggest();
            refreshLauncherHistory();
        }
        // Reset on every resume of this fragment, whether or not the tab is visible.
        AppCollectActivity.collectCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible tab clears the flag, matching the check in onResume.
        if (isUserVisible) {
            hideFeedReadTimeView();
        }
    }

    /**
     * Follows the activity decor view attaching and detaching, so the feed-read flag tracks the
     * window as well as the tab.
     */
    class WindowAttachListener implements View.OnAttachStateChangeListener {

        private WindowAttachListener() {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.debug("wxr", "onViewAttachedToWindow::::isWindowAttached:" );
            if (isUserVisible) {
                showFeedReadTimeView();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Logger.debug("wxr", "onViewDetachedFromWindow" );
            if (isUserVisible) {
                hideFeedReadTimeView();
            }
        }
    }

    private void showFeedReadTimeView() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // The flag is set only for a logged-in account; when logged out it keeps whatever
            // value it had.
            AppLauncher.feedReadTimeShowing = true;
        }
    }

    private void hideFeedReadTimeView() {
        if (AccountManager.getInstance().isLoggedIn() && getActivity() != null) {
            AppLauncher.feedReadTimeShowing = false;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeAccountListener(accountListener);
        // Undoes the onStart registration and drops any pending guide post, so neither fires after
        // the view is gone.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(listener);
        this.handler.removeCallbacksAndMessages(null);

    }


    @Override
    public String getPageId() {
        return "p_app";
    }

    /**
     * Keeps the recent-use row at position 0 in line with list. If that row exists, a null list
     * removes it and a non-null list replaces its items in place. If the row is absent, a null
     * list cancels any queued insert, while a non-null list is queued in lastData and inserted at
     * once only when item 1 is first fully visible in either column; otherwise the scroll listener
     * inserts it when scrolling next stops.
     */
    public void refreshHistoryItem(List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> list){
        try {
            if(mAdapter != null){
                // Any exception in this block, such as from an empty data list, is swallowed by
                // the catch below and leaves the grid unchanged.
                List<AppCenterEntry.DataBeanX.CategoryListBean> data = mdataLoader.getDataList();
                AppCenterEntry.DataBeanX.CategoryListBean categoryListBean = data.get(0);
                if ("last_use_list".equals(categoryListBean.getKey())) {
                    if(list == null){
                        mdataLoader.getDataList().remove(0);
                        mAdapter.notifyItemRemoved(0);
                    }else{

                        // Items are replaced inside the existing bean, so the row keeps its place
                        // and identity in the loader's list.
                        categoryListBean.getData().clear();
                        categoryListBean.getData().addAll(list);

                        if (mAdapter != null) {
                            ((AppCenterAdapter) mAdapter).refreshAdapter();
                        }

                    }
                }else{

                    if(list == null){
                        isLast = false;
                    }else{
                        isLast = true;
                        lastData = list;
                        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null){
                            int[] into = new int[spanCount];
                            layoutManager.findFirstCompletelyVisibleItemPositions(into);
                            // Same test as the scroll listener: e.g. into {1, 0} inserts now,
                            // while into {0, 2} leaves the list queued for the next idle scroll.
                            if(into[0] == 1 || into[1] == 1){
                                layoutManager.invalidateSpanAssignments();
                                if(isLast){
                                    addLastUseItem(list);
                                    isLast = false;
                                }
                            }
                        }
                    }



                }

            }
        }catch (Exception e){
        }
    }

    /** Hands the recent row the apps that AppLauncher opened, latest first. */
    private void refreshLauncherHistory() {
        // An empty or null history string leaves the row untouched; malformed JSON is only logged,
        // and a missing result key passes an empty string to parseHistory.
        if (!TextUtils.isEmpty(AppLauncher.historyJson)) {
            try {
                refreshHistoryItem(AppLauncher.parseHistory(new JSONObject(AppLauncher.historyJson).optString("result")));
            } catch (JSONException e) {
                Logger.debug(TAG, "history: " + e.getMessage());
            }
        }
    }

    /**
     * Inserts list as a new row keyed last_use_list at the front of the loader's data, then
     * redraws the whole grid. It does nothing for a null list, a missing loader or data list, or
     * when position 0 already has that key, so repeated calls add at most one such row.
     */
    private synchronized void addLastUseItem(List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> list) {
        if(list == null){
            return;
        }
        if(mdataLoader == null || mdataLoader.getDataList() == null){
            return;
        }
        if(mdataLoader.getDataList().size() > 0){
            AppCenterEntry.DataBeanX.CategoryListBean categoryListBean = mdataLoader.getDataList().get(0);
            if ("last_use_list".equals(categoryListBean.getKey())){
                return;
            }
        }
        AppCenterEntry.DataBeanX.CategoryListBean bean = new AppCenterEntry.DataBeanX.CategoryListBean();
        bean.setData(list);
        bean.setKey("last_use_list");
        // Display name of the row; the fragment identifies the row by its key, not by this name.
        bean.setName("最近使用");
        mdataLoader.getDataList().add(0, bean);

        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

}
