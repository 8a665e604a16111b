/*
 * Builds the personal tab: an account header with name, id, avatar, coin and cash counts, a grid
 * of recently used apps parsed from AppLauncher.historyJson, and a vertical menu list. The
 * fragment registers with AccountManager and the event bus in onCreate and unregisters in
 * onDestroy. Account callbacks, message code 5, onResume and becoming visible all lead to
 * refreshAccountState. initData refills mDatas in place, so MenuAdapter, which reads the same
 * list, only needs notifyDataSetChanged. The refresh paths use the view fields that initView sets
 * from the inflated root.
 */
package com.lannevel.box.home.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.home.income.IncomeActivity;
import com.lannevel.box.home.personal.adapter.HistoryAdapter;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.AppLauncher;
import app.common.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import app.common.ImageLoader;
import app.common.ImmersionBarHelper;
import app.common.Logger;

/**
 *
 * 个人主tab
 */
public class PersonalTabFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {

    private static final String TAG = "PersonalTabFragment";
    /**
     * Menu keys stored on each MenuItem; bindItem compares a row's key with key_setting to decide
     * what a click opens.
     */
    private static final String key_setting = "key_setting";
    private static final String key_suggest = "key_suggest";
    private static final String key_share = "key_share";
    private static final String key_help = "key_about";

     private RelativeLayout lay_history,lay_title;

    private ImageView user_avatar;
    private ImageView edit_entrance_icon;
    private TextView user_id, tv_coin_num,tv_cash_num, user_name;

    private View mRootView;
    private RecyclerView collect_recycler;
    private LinearLayout list1_nine_ry;
    private RecyclerView history_recycler;
    /**
     * Latest parsed history entries. refreshHistory reassigns this field, so the grid is updated
     * through the adapter's clear and addAll, not through this reference.
     */
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> historyDatas;
    private HistoryAdapter historyAdapter;
    /**
     * Decoded once in initView and reused as the avatar whenever no account is logged in.
     */
    private Bitmap loggedOutAvatar;
    private View login_action;
    private boolean ifClickable = false;
    /**
     * Rows of the menu list. MenuAdapter reads this field at bind time, so initData clears and
     * refills it instead of replacing it.
     */
    private ArrayList<MenuItem> mDatas;
    private MenuAdapter adapter;
    private RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removals in onDestroy; from here on accountStateChange,
        // updateAccountInfo and onMessageEvent can be called.
        AccountManager.getInstance().addAccountListener(this);
        EventBusManager.getInstance().register(this);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the fragment returns it and the framework adds it to
        // container.
        mRootView = inflater.inflate(R.layout.fragment_my, container, false);
        // Must exist before initView, which passes this list to the HistoryAdapter constructor.
        historyDatas = new ArrayList<>();
        initView();
        return mRootView;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarHelper.with(this).statusBarDarkFont(true).init();
    }

    private void initView() {

        user_avatar = mRootView.findViewById(R.id.user_avatar);
        user_name = mRootView.findViewById(R.id.user_name);
        user_id = mRootView.findViewById(R.id.user_id);
        history_recycler = mRootView.findViewById(R.id.history_recycler);
        // Nested scrolling is turned off so this list moves with the enclosing scrolling layout.
        history_recycler.setNestedScrollingEnabled(false);
        // Four history entries per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4 );
        history_recycler.setLayoutManager(gridLayoutManager);
        historyAdapter = new HistoryAdapter(getActivity(), historyDatas);
        history_recycler.setAdapter(historyAdapter);

        login_action = mRootView.findViewById(R.id.login_action);
        login_action.setOnClickListener(this);
        edit_entrance_icon = mRootView.findViewById(R.id.edit_entrance_icon);
        recyclerView = mRootView.findViewById(R.id.recyvlerview);
        recyclerView.setNestedScrollingEnabled(false);
        loggedOutAvatar = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
        mRootView.findViewById(R.id.lay_coin).setOnClickListener(this);
        mRootView.findViewById(R.id.lay_cash).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_cash).setOnClickListener(this);
        collect_recycler = mRootView.findViewById(R.id.collect_recycler);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        collect_recycler.setLayoutManager(manager);
        collect_recycler.setNestedScrollingEnabled(false);
        tv_coin_num = mRootView.findViewById(R.id.tv_coin_num);
          tv_cash_num= mRootView.findViewById(R.id.tv_cash_num);
        list1_nine_ry = mRootView.findViewById(R.id.list1_nine_ry);

        // Mode "1" hides list1_nine_ry. Any other value, null included, shows it, because
        // Objects.equals accepts null.
        if (Objects.equals(AppConfig.mode, "1")){
            list1_nine_ry.setVisibility(View.GONE);
        }else {
            list1_nine_ry.setVisibility(View.VISIBLE);
        }


        lay_history = mRootView.findViewById(R.id.lay_history);
        lay_title=mRootView.findViewById(R.id.lay_title);

        lay_title.setOnClickListener(this);
        // initData fills mDatas before initList creates MenuAdapter, so the first layout already
        // has rows.
        initData();
        initList();
        // Cached history JSON is applied at once. A null or empty string leaves the history
        // section as laid out.
        if (!TextUtils.isEmpty(AppLauncher.historyJson)) {
            refreshHistory(AppLauncher.historyJson);
        }
    }


    private void initData() {
        // Reuses the existing list object because MenuAdapter reads mDatas each time it binds.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }

        {
            // The order of adds sets the row order: share, suggestion only in mode "2", then help
            // and settings. Mode "2" gives four rows; any other mode gives three.
            MenuItem item = new MenuItem();
            item.title = "分享给好友";
            item.key = key_share;
            item.iconRes = R.drawable.logo;
            mDatas.add(item);
        }
        if (Objects.equals(AppConfig.mode, "2")) {
            MenuItem item = new MenuItem();
            item.title = "意见与建议";
            item.key = key_suggest;
            item.iconRes = R.drawable.lottery_white_icon;
            mDatas.add(item);
        }

        {
            MenuItem item = new MenuItem();
            item.title = "帮助";
            item.key = key_help;
            item.iconRes = R.drawable.lottery_white_icon;
            mDatas.add(item);
        }

        {
            MenuItem item = new MenuItem();
            item.title = "设置";
            item.key = key_setting;
            item.iconRes = R.drawable.lottery_white_icon;
            mDatas.add(item);
        }

        // adapter is still null on the first call from initView, because initList runs afterwards.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initList() {
        // The first call sets the layout manager, animator and adapter; later calls from onResume
        // only rebind.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new MenuAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        AccountManager.getInstance().removeAccountListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu, whose rows depend on AppConfig.mode, then refreshes the header from
        // AccountManager each time the tab resumes.
        initData();
        initList();
        refreshView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible clears AppLauncher.needRefresh and reloads account and history data; while
        // isFirstEnter is set the views may not exist yet, and onResume does it.
        if (isVisibleToUser && !isFirstEnter) {
            AppLauncher.needRefresh = false;
            refreshAccountState();
            initData();
            if (!TextUtils.isEmpty(AppLauncher.historyJson)) {
                refreshHistory(AppLauncher.historyJson);
            }
        }
    }

    /**
     * Delivered on the main thread, so the view updates are allowed here. Only message code 5
     * refreshes the header; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageCode) {
            case 5:
                refreshView();
                break;
            default:
                break;
        }
    }

    /**
     * Expects a JSON object whose "result" string holds the history payload, which
     * AppLauncher.parseHistory turns into entries. An empty result or an empty parse hides
     * lay_history; otherwise the section is shown and the adapter refilled. Malformed JSON or any
     * other exception is logged, and the section stays as it was.
     */
    private void refreshHistory(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            Logger.debug(TAG, "value  " + value);
            // optString returns an empty string when the key is missing, which takes the hiding
            // branch.
            String result = jsonObject.optString("result");
            if (TextUtils.isEmpty(result)) {
                lay_history.setVisibility(View.GONE);
            } else {
                historyDatas = AppLauncher.parseHistory(result);
                // parseHistory returning null hides the section the same way an empty list does.
                if (historyDatas == null || historyDatas.size() == 0) {
                    lay_history.setVisibility(View.GONE);
                } else {
                    lay_history.setVisibility(View.VISIBLE);
                    // The adapter's rows are replaced by the entries.
                    historyAdapter.clear();
                    historyAdapter.addAll(historyDatas);
                    historyAdapter.notifyDataSetChanged();
                }


            }
        } catch (Exception e) {
            Logger.debug(TAG, "Exception  " + e.getMessage());
        }
    }


    @Override
    public void accountStateChange() {
        refreshAccountState();
    }

    @Override
    public void updateAccountInfo() {
        // Account updates can arrive after the fragment has detached or while its activity is
        // closing. In both cases the method returns without touching views.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        refreshAccountState();
    }

    /**
     * Logged in: shows name and id, removes the name's top margin, prefers the nickname over the
     * user name, loads the avatar URL through ImageLoader and sets the coin count. Logged out:
     * pushes the name down by a 30-pixel top margin, shows the login prompt, hides the id with
     * INVISIBLE so it keeps its space, sets both counts to 0 and shows loggedOutAvatar.
     */
    private void refreshAccountState() {
        Logger.debug("refreshAccountState", "" + AccountManager.getInstance().isLoggedIn());
        Logger.debug("refreshAccountState", AccountManager.getInstance().getUserId());
        Logger.debug("refreshAccountState", AccountManager.getInstance().getUserName());
        if (AccountManager.getInstance().isLoggedIn()) {
            user_name.setVisibility(View.VISIBLE);
            user_id.setVisibility(View.VISIBLE);
            // The cast requires user_name's parent to give it margin layout params.
            // setLayoutParams is called again so the changed margin is applied.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) user_name.getLayoutParams();
            marginLayoutParams.topMargin = 0;
            user_name.setLayoutParams(marginLayoutParams);
            if (!TextUtils.isEmpty(AccountManager.getInstance().getNickname())) {
                user_name.setText(AccountManager.getInstance().getNickname());
            } else {
                user_name.setText(AccountManager.getInstance().getUserName());
            }
            user_id.setText("id: " + AccountManager.getInstance().getUserId());
            ImageLoader.load(user_avatar, AccountManager.getInstance().getAvatarUrl(), R.drawable.logo);
            ifClickable = true;
            // Appending "" builds a String, so setText shows it as text.
            tv_coin_num.setText(AccountManager.getInstance().getCoins() + "");

        } else {
            user_name.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) user_name.getLayoutParams();
            marginLayoutParams.topMargin = 30;
            user_name.setLayoutParams(marginLayoutParams);
            user_name.setText("登录/注册");
            user_id.setText("");
            user_id.setVisibility(View.INVISIBLE);

            ifClickable = false;
            tv_coin_num.setText("0");
            tv_cash_num.setText("0");
            user_avatar.setImageBitmap(loggedOutAvatar);

        }
    }


    //-------------------------------------------
    static class MenuItem {
        /**
         * One menu row: displayed title, click key and drawable resource id.
         */
        public String title;
        public String key;
        public int iconRes;

        private MenuItem() {
        }
    }

    /**
     * Raw adapter over the outer mDatas. onCreateViewHolder and onBindViewHolder delegate to the
     * typed createItemHolder and bindItem. The cast in onBindViewHolder holds because every holder
     * comes from createItemHolder.
     */
    class MenuAdapter extends RecyclerView.Adapter {

        private MenuAdapter() {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MenuViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public MenuViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.person_center_list_item_2, parent, false);
            return new MenuViewHolder(view);
        }


        public void bindItem(final MenuViewHolder holder, int position) {
            final MenuItem item = mDatas.get(position);
            // A null entry is not bound, so the recycled holder keeps what it showed before.
            if (item == null) {
                return;
            }
            holder.nameView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
            // A fresh listener is set on every bind, so a recycled row acts on its current item;
            // only the key_setting row opens a screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (key_setting.equals(item.key)) {
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows until initData has created mDatas.
            return mDatas == null ? 0 : mDatas.size();
        }


    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused across binds.
            nameView = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.icon);
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: lay_coin opens IncomeActivity, and lay_title opens the app
        // history screen with "all". Other registered views fall to default.
        switch (view.getId()) {
            case R.id.lay_coin:
                Intent intent = new Intent(getActivity(), IncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_title:
                AppHistoryActivity.startHistoryActivity(getActivity(), "all");
                break;
            default:
                break;
        }
    }


    /**
     * Shared by onResume and message code 5; it refreshes only the account header.
     */
    private void refreshView() {
        refreshAccountState();
    }

    @Override
    public String getPageId() {
        return "p_personal";
    }

}
