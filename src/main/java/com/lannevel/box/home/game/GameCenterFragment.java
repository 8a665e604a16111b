/*
 * Shows a two-column staggered grid of game entries loaded page by page from a POST endpoint, with
 * a search bar, a red-view guide entry, a feedback suggestion bar and a recently used section at
 * the top. GameListDataLoader builds each page request, parses the reply with Gson and puts
 * category entries and a title entry ahead of the games. The adapter is handed that same loader,
 * and refreshHistoryItem edits the loader's list in place before notifying the adapter. Whether
 * the tab is showing is tracked through setUserVisibleHint, onResume/onPause and decor view
 * attach/detach, and drives AppLauncher.feedReadTimeShowing for logged-in users. An account
 * listener added in onCreateView refreshes the base loader on account changes and is removed in
 * onDestroyView.
 */
package com.lannevel.box.home.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.model.HttpParams;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.game.adapter.GameCenterAdapter;
import com.lannevel.box.home.game.entry.GameCenterEntry;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import java.util.List;
import java.util.Objects;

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
import app.common.UrlConfig;
import app.common.UserStateChecker;

public class GameCenterFragment extends BaseRecyclerViewFragment
{
    private static final String TAG = "GameCenterFragment";

    public static String adTag = "ad";

    private View redViewContent;

    private View rootView;

    private ImageView img_close, img_suggest;

    private RelativeLayout lay_suggest, main_content;

    private CountDownHelper customCountDownTimer;


    /**
     * A single instance, so the remove-then-add in onStart and the remove in onDestroyView all act
     * on the same registration.
     */
    private WindowAttachListener listener = new WindowAttachListener();

    /**
     * Last value given to setUserVisibleHint; onResume, onPause and the window attach listener act
     * only while it is true.
     */
    private boolean isUserVisible = false;


    @Override
    public void onRecyclerViewCreated(final RecyclerView recyclerView) {
        // Two vertical spans; with GAP_HANDLING_NONE the layout does not shuffle items to close
        // gaps on its own, which is why the scroll listener below invalidates span assignments.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off and given zero duration so that rebinding items, as
        // refreshHistoryItem's range change does, redraws them without a crossfade.
        recyclerView.setAnimation(null);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Called on every scroll step so spans are reassigned on the next layout pass,
                // letting items of uneven height settle into the columns.
                layoutManager.invalidateSpanAssignments();
            }
        });
    }

    @Override
    public BaseRecyclerViewAdapter onCreateAdapter() {
        // Passes the loader stored by onCreateDataLoader, whose list refreshHistoryItem later
        // edits before notifying this adapter.
        return new GameCenterAdapter(getActivity(), mdataLoader);
    }

    private GameListDataLoader mdataLoader;

    @Override
    public DataLoader onCreateDataLoader() {
        // The true flag goes to BaseDataLoader's constructor as enableCache.
        mdataLoader = new GameListDataLoader(true);
        return mdataLoader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first keeps repeated onStart calls from registering the listener twice;
        // removing a listener that is not registered does nothing.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(listener);
        getActivity().getWindow().getDecorView().addOnAttachStateChangeListener(listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_game_center;
    }

    @Override
    public View getNoDataView() {
        return null;
    }

    @Override
    public ILoadingView getBottomLoadingView() {
        return null;
    }

    @Override
    public String getPageId() {
        return "p_game";
    }

    @Override
    public boolean supportLoadMore() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be stored before initView, which finds every child view through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        AccountManager.getInstance().addAccountListener(accountListener);
        initView();
        return rootView;
    }

    private void initView() {
        redViewContent = rootView.findViewById(R.id.red_view_content);
        // Objects.equals treats a null redViewConfig as not "1". In review mode the red view is
        // hidden, and showSuggest shows the suggestion bar instead.
        if (Objects.equals(AppConfig.redViewConfig, "1") ) {
            // The red view is hidden when redViewConfig is "1"; any other value, including null,
            // shows it with a click handler.
            redViewContent.setVisibility(View.GONE);
        } else {
            redViewContent.setVisibility(View.VISIBLE);
            redViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide opens only when UserStateChecker reports the user is not busy.
                    if (!UserStateChecker.isBusy()) {
                        GuideManager.getInstance().showGuide(getContext(), redViewContent);
                    }
                }
            });
        }
        rootView.findViewById(R.id.lay_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {SearchListActivity.startActivity(getActivity(), "game");}
        });
        // Runs the account callback once right away, so the base loader is refreshed at view
        // creation if it already exists.
        accountListener.accountStateChange();
        main_content = rootView.findViewById(R.id.rootview);
        lay_suggest = rootView.findViewById(R.id.lay_suggest);
        img_close = rootView.findViewById(R.id.img_close);
        img_suggest = rootView.findViewById(R.id.img_suggest);
        img_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), UrlConfig.getFeedbackUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "意见与建议");
                    }
                });
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_suggest.setVisibility(View.GONE);
            }
        });
    }

    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void accountStateChange() {
            if (mBaseCommonDataLoader != null) {
                mBaseCommonDataLoader.refresh(null);
            }
        }
        @Override
        public void updateAccountInfo() {}
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first; only the img_more view opens the game history
        // screen.
        if (v.getId() ==  R.id.img_more) {
            AppHistoryActivity.startHistoryActivity(getActivity(), "game");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // Becoming visible marks feed read time as showing, records that the game tab was visited,
        // re-applies the suggestion bar and runs showGuide.
        if (isVisibleToUser) {
            showFeedReadTimeView();
            AppLauncher.gameTabVisited = true;
            showSuggest();
            showGuide();
        } else {
            hideFeedReadTimeView();
        }
    }

    private void showGuide() {
        // Reads an int from the "file_ad_video" preferences with a default of 0; only the value 1
        // goes on.
        int videoSdkStatus = SharedPrefsHelper.getInt("file_ad_video", "key_ad_video", 0);
        if (videoSdkStatus == 1) {
            // Takes the first attached child of the grid, gets its adapter position and looks up
            // the holder at that position.
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                int adapterPosition = layoutParams.getViewAdapterPosition();
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
                // When that holder is the recently used row, the same first-child lookup is made
                // inside its nested recycler.
                if (holder instanceof GameCenterAdapter.GameLastUseViewHodler) {
                    GameCenterAdapter.GameLastUseViewHodler lastUseHolder = (GameCenterAdapter.GameLastUseViewHodler)holder;
                    if (lastUseHolder.item_recycler != null && lastUseHolder.item_recycler.getChildCount() > 0) {
                        layoutParams = (RecyclerView.LayoutParams) lastUseHolder.item_recycler.getChildAt(0).getLayoutParams();
                        adapterPosition = layoutParams.getViewAdapterPosition();
                        lastUseHolder.item_recycler.findViewHolderForAdapterPosition(adapterPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint is not called again when the host resumes, so a tab that is already
        // visible re-applies its state here.
        if (isUserVisible) {
            showFeedReadTimeView();
            showSuggest();
        }
    }

    private void showSuggest() {
        // The null check covers calls made before onCreateView has found the bar.
        if (lay_suggest != null) {
            // The bar shows only when suggestConfig is "1"; null or any other value hides it.
            if (Objects.equals(AppConfig.suggestConfig, "1")) {
                lay_suggest.setVisibility(View.VISIBLE);
            } else {
                lay_suggest.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so the flag is cleared only when this tab was the visible one.
        if (isUserVisible) {
            hideFeedReadTimeView();
        }
    }

    private void showFeedReadTimeView() {
        // Logged-out users leave the flag unchanged.
        if (AccountManager.getInstance().isLoggedIn()) {
            AppLauncher.feedReadTimeShowing = true;
        }

    }

    private void hideFeedReadTimeView() {
        // Needs both a logged-in account and an attached activity; otherwise the flag keeps its
        // previous value.
        if (AccountManager.getInstance().isLoggedIn() && getActivity() != null) {
            AppLauncher.feedReadTimeShowing = false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeAccountListener(accountListener);
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(listener);
    }

    /**
     * Watches the activity's decor view, so the feed read time flag follows the window being
     * attached or detached while this tab is visible.
     */
    class WindowAttachListener implements View.OnAttachStateChangeListener {
        private WindowAttachListener() {}

        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.debug("dbg", "onViewAttachedToWindow::::isWindowAttached:");
            if (isUserVisible) {
                showFeedReadTimeView();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Logger.debug("dbg", "onViewDetachedFromWindow");
            if (isUserVisible) {
                hideFeedReadTimeView();
            }
        }
    }

    /**
     * The loader's first entry decides the action: if it holds a last-used list it is the history
     * entry, otherwise a new history entry is put in front. An empty list makes get(0) throw, and
     * the catch swallows it, so nothing is inserted.
     */
    public void refreshHistoryItem( List<GameCenterEntry.DataBean.GameListBean> history_list) {
        try {
            if (mAdapter != null) {
                GameCenterEntry.DataBean.GameListBean dataBean = mdataLoader.getDataList().get(0);
                if (dataBean.getLast_use_list() != null) {
                    // A null history removes the existing history entry at position 0.
                    if (history_list == null) {
                        mdataLoader.getDataList().remove(0);
                        mAdapter.notifyItemRemoved(0);
                    } else {
                        dataBean.getLast_use_list().clear();
                        dataBean.getLast_use_list().addAll(history_list);
                        // Marks positions 0 and 1 as changed after the history entry's list is
                        // replaced in place.
                        mAdapter.notifyItemRangeChanged(0,2);
                    }
                } else {
                    // Reached also when history_list is null, in which case the new entry carries
                    // a null list.
                    GameCenterEntry.DataBean.GameListBean history = new GameCenterEntry.DataBean.GameListBean();
                    history.setLast_use_list(history_list);
                    mdataLoader.getDataList().add(0, history);
                    mAdapter.notifyItemInserted(0);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Supplies pages of game entries to the base loader and notifies the fragment's adapter when a
     * page arrives.
     */
    class GameListDataLoader extends BaseDataLoader<GameCenterEntry.DataBean.GameListBean> {

        public GameListDataLoader(boolean enableCache) {
            super(enableCache);
        }

        @Override
        public PostRequest buildRequest(int page, int pageSize) {
            HttpParams params = new HttpParams();
            // Only the page number is sent; pageSize is not added to the request.
            params.put("page_num", String.valueOf(page));
            return RetrofitHttpManager.post("http://api.example/app/games").params(params);
        }

        @Override
        public List<GameCenterEntry.DataBean.GameListBean> parseResponse(JSONObject data) {
            Logger.debug("GameCenterFragment", data.toString());
            GameCenterEntry gameCenterEntry = new Gson().fromJson(data.toString(), GameCenterEntry.class);
            // Categories are read only when the response code is 1; any other code leaves category
            // null and skips the insertions.
            List<GameCenterEntry.DataBean.GameListBean> category = gameCenterEntry.getCode() == 1 ? gameCenterEntry.getData().getCategory() : null;
            // The title is inserted at 0 first and the categories at 0 after it, so categories end
            // up ahead of the title. For example, categories [A, B] and games [G1] give [A, B,
            // title, G1].
            if (category != null) {
                GameCenterEntry.DataBean.GameListBean moreGamesTitle = new GameCenterEntry.DataBean.GameListBean();
                moreGamesTitle.setName("更多游戏");
                moreGamesTitle.setStyle("title");
                gameCenterEntry.getData().getGame_list().add(0,moreGamesTitle);
                Logger.debug("GameCenterFragment", category.size() + "   ");
                gameCenterEntry.getData().getGame_list().addAll(0, category);
            }

            //更多游戏 结束
            if (gameCenterEntry.getCode() == 1) {
                return gameCenterEntry.getData().getGame_list();
            }
            return null;
        }

        @Override
        public void onLoadError(int code, String message) {
        }

        @Override
        public void onLoadSuccess(int start, int freshCount, int totalCount) {
            if (mAdapter != null) {
                // Logs the first position of the new batch, counting from 1, together with the
                // total. For example, totalCount 20 and freshCount 10 log 11 and 20.
                Logger.debug("GameCenterFragment", totalCount - freshCount + 1 + "    " + totalCount);
                // Rebinds the whole list rather than only the newly loaded range.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
