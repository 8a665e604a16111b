/*
 * Shows the user's balance, coins, level, withdrawal options and reward tasks, and starts
 * withdrawals from them. Becoming visible, EventBus messages and account callbacks all lead to
 * refreshData. refreshData posts the user's yid and parses the reply into data, cashEntity and
 * mRewardTaskList, which refreshUI and initRewardRecycler then bind. selectedIdx is shared state
 * that indexes both data and cashEntity's extract list, so parsing keeps the two lists in step.
 * onCreateView must run first: it looks up the views and registers with EventBus and
 * AccountManager, and onDestroyView undoes both registrations.
 */
package com.torraria.video.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.customview.TickProgress;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.joy.views.GridSpacingItemDecoration;
import com.torraria.video.home.me.cash.CashingInfoAdapter;
import com.torraria.video.home.me.cash.RewardAdapter;
import com.torraria.video.home.me.entity.CashEntity;
import com.torraria.video.home.me.entity.RewardInfoEntity;
import com.torraria.video.home.me.entity.WithdrawItemData;
import com.torraria.video.home.me.setting.PersonalSettingsActivity;
import com.torraria.video.home.me.withdraw.CashingRecordActivity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AnswerStateChecker;
import app.common.AppConfig;
import app.common.ClickGuard;
import common.CustomerService;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.EventBusManager;
import common.GuideBuilder;
import common.GuideButton;
import app.common.GuideController;
import app.common.GuideListener;
import common.GuidePage;
import app.common.GuideViewCallback;
import app.common.ImageLoader;
import app.common.ImmersionBarHelper;
import common.LuckDrawManager;
import app.common.Logger;
import app.common.NetworkUtils;
import app.common.PageJumper;
import app.common.StatisticsTracker;
import org.greenrobot.eventbus.Subscribe;
import common.WithdrawHelper;

/**
 * Registered as an account listener in addListener: accountStateChange reloads the page, and
 * updateAccountInfo redraws the header and resumes a withdrawal that was held back for login.
 */
public class PersonFragment extends BaseFragment implements AccountManager.AccountListener {

    private static final String TAG = "PersonFragment";
    private View rootView;
    /**
     * Index of the chosen withdrawal option, read from both data and cashEntity's extract list; it
     * is reset to 0 when a reload returns fewer items than this index.
     */
    private int selectedIdx = 0;
    private CashingInfoAdapter cashingInfoAdapter;
    /**
     * Withdrawal options from the last reply. The grid adapter is built over this same list, so it
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<WithdrawItemData> data = new ArrayList<>();
    private RewardAdapter rewardAdapter;
    /**
     * Reward tasks shown below the grid; cleared at the start of every handled reply and refilled
     * only when the reply code is 1.
     */
    private ArrayList<RewardInfoEntity> mRewardTaskList = new ArrayList<>();
    private TextView txt_my_money;
    private TextView txt_my_cash;
    private TextView txt_cashing_info;
    private TextView txt_cashing_notice;
    private TextView txt_user_id;
    private RecyclerView gridViewInScrollView;
    private RecyclerView reward_recyclerview;
    private TextView tv_connect_kefu;
    private ImageView imgAvatar;
    private TextView tvMoney;
    private TextView tvLevel;
    private LinearLayout layInfo;
    private RelativeLayout layLvInfo;
    private  RelativeLayout layLvProgress;
    private ProgressBar lvProgress;
    private TextView proSchedule;
    private TextView lvInfo;
    private Dialog wxLoginDialog;

    private TextView tv_title;
    private RelativeLayout tick_img_view;
    private ImageView tick_img1;
    private ImageView tick_img2;
    private TickProgress tickprogress;
    private RelativeLayout tickprogress_view;
    private TextView tickprogress_tv;
    private RelativeLayout.LayoutParams params1;
    private RelativeLayout.LayoutParams params2;

    boolean isShowGuideHand = true;
    /**
     * Taken from the reply's is_answer flag on each successful load; false until the first one.
     */
    private boolean is_answer = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //页面构建
        rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        initView(); //初始化控件
        addListener();//给控件添加事件监听
        // Balanced by the unregister in onDestroyView; without it onMessageEvent receives no
        // PersonRefreshMessageEvent.
        EventBusManager.getInstance().register(this);
        return rootView;
    }

    private void loadLuckDrawInfo() {
        LuckDrawManager.load();
    }

    //View初始化，控件获取
    private void initView() {
        txt_my_money = rootView.findViewById(R.id.txt_my_money);
        txt_my_cash = rootView.findViewById(R.id.txt_my_cash);
        tv_connect_kefu = rootView.findViewById(R.id.tv_connect_kefu);
        txt_cashing_info = rootView.findViewById(R.id.txt_cashing_info);
        iv_guide_withdraw = rootView.findViewById(R.id.iv_guide_withdraw);
        txt_cashing_notice = rootView.findViewById(R.id.txt_cashing_notice);
        gridViewInScrollView = rootView.findViewById(R.id.grid_cashing);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        layout_content = rootView.findViewById(R.id.layout_content);

        //添加账户信息
        imgAvatar = rootView.findViewById(R.id.img_avatar);
        tvMoney = rootView.findViewById(R.id.tv_money);
        tvLevel = rootView.findViewById(R.id.tv_lv);
        txt_user_id = rootView.findViewById(R.id.txt_user_id);
        // The ID label is set once here from AccountManager; initAccountView does not redraw it.
        txt_user_id.setText("ID:" + AccountManager.getInstance().getUserId());

        //等级、经验
        layInfo = rootView.findViewById(R.id.layout_info);
        layLvInfo = rootView.findViewById(R.id.layout_lv_info);
        // Style "d" shows the compact info block and hides the level block; every other style does
        // the reverse. setCashingProgress also hides the level progress under style d.
        if (!AppConfig.styleType.equals("d")) {
            layInfo.setVisibility(View.GONE);
            layLvInfo.setVisibility(View.VISIBLE);
        } else {
            tick_img_view = rootView.findViewById(R.id.tick_img_view);
            layInfo.setVisibility(View.VISIBLE);
            layLvInfo.setVisibility(View.GONE);
        }
        layLvProgress=rootView.findViewById(R.id.lay_lv_progress);
        lvProgress=rootView.findViewById(R.id.lv_progress);
        proSchedule=rootView.findViewById(R.id.pro_schedule);
        lvInfo=rootView.findViewById(R.id.lv_info);


        //经验控件初始化
        tv_title=rootView.findViewById(R.id.tv_title);
        tick_img_view = rootView.findViewById(R.id.tick_img_view);
        tick_img1 = rootView.findViewById(R.id.tick_img1);
        tick_img2 = rootView.findViewById(R.id.tick_img2);
        tickprogress = rootView.findViewById(R.id.tickprogress);
        tickprogress_view = rootView.findViewById(R.id.tickprogress_view);
        tickprogress_tv = rootView.findViewById(R.id.tickprogress_tv);
        // Two separate parameter objects, so each tick mark keeps its own left margin as set in
        // setTickProgress.
        params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Fills the header from the account data cached in AccountManager before any network reply
        // arrives.
        initAccountView();
    }

    private NestedScrollView layout_content;
    private LinearLayout layout_net_empty;

    /**
     * True swaps the content for the empty page and makes a tap on it retry refreshData; false
     * shows the content again.
     */
    private void set404Visibility(boolean visibility) {
        // A page made visible before onCreateView has no layouts to swap yet.
        if (layout_content == null) {
            return;
        }
        if (visibility) {
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshData("");
                }
            });
        } else {
            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    private ImageView iv_guide_withdraw;
    /** The hand's pulse, kept so that removing the hand or showing it again stops it. */
    private AnimatorSet handAnimator;

    /**
     * 手型
     */
    private void addHandGuide(boolean isAnim) {
        // A false argument does nothing. A true call restarts the pulse and cancels any earlier
        // animator first, so two animators never drive the same view.
        if (isAnim) {
            iv_guide_withdraw.setVisibility(View.VISIBLE);
            if (handAnimator != null) {
                handAnimator.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            handAnimator = animatorSet;
            // Scales from 1 to 1.15 and back, repeating forever; each pass lasts 500 ms because
            // the set's duration is applied to both animators.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv_guide_withdraw, "scaleX", 1f, 1.15f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv_guide_withdraw, "scaleY", 1f, 1.15f, 1f);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(animatorX).with(animatorY);
            // Raised above its siblings so the grid cells do not cover the hand.
            iv_guide_withdraw.bringToFront();
            animatorSet.start();
        }
    }


    private void removeHandGuide() {
        // Acts only while the hand is visible, so the repeated calls from hiding, withdrawing and
        // destroying do nothing once it is gone.
        if (iv_guide_withdraw != null && iv_guide_withdraw.getVisibility() == View.VISIBLE) {
            iv_guide_withdraw.clearAnimation();
            handAnimator.cancel();
            iv_guide_withdraw.setVisibility(View.GONE);
        }
    }

    /**
     * 任务数据
     */
    private void initRewardRecycler() {
        reward_recyclerview = rootView.findViewById(R.id.reward_recyclerview);
        // The adapter is built once over mRewardTaskList; later calls only notify it, since
        // refreshData refills that list in place.
        if (this.rewardAdapter == null) {
            this.rewardAdapter = new RewardAdapter(mRewardTaskList, getActivity());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            reward_recyclerview.setLayoutManager(linearLayoutManager);
            reward_recyclerview.setAdapter(rewardAdapter);
        } else {
            rewardAdapter.notifyDataSetChanged();
        }
    }

    private void initAccountView() {
        //基础信息
        txt_my_money.setText(AccountManager.getInstance().getTotalMoney() + "元");
        // Coins are shown as a plain number string.
        txt_my_cash.setText(AccountManager.getInstance().getCoins() + "");
        //账户信息
        ImageLoader.load(imgAvatar, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar);
        tvMoney.setText(AccountManager.getInstance().getTotalMoney() + "元");
        tvLevel.setText("LV " + AccountManager.getInstance().getLevel());
    }

    /**
     * Returns the option at selectedIdx, or null when the index is out of range, for instance
     * before the first reply has filled data.
     */
    private WithdrawItemData getSelectedItem() {
        try {
            return data.get(selectedIdx);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    //事件添加
    private void addListener() {
        // Removed again in onDestroyView.
        AccountManager.getInstance().addAccountListener(this);

        // 联系客服
        rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动作
                CustomerService.open(CustomerService.PAGE);
                //统计
                StatisticsTracker.trackEvent("b_click_customer_service", null);
            }
        });

        //设置
        rootView.findViewById(R.id.btn_personal_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings stays closed while an answer is in progress and asks the user to log in
                // first.
                if (AnswerStateChecker.isAnswering()) {
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
            }
        });

        //提现
        rootView.findViewById(R.id.btn_cashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Objects.equals("com.picture.contrast", "com.funny.emoji") && is_answer) {
                    StatisticsTracker.trackEvent("b_click_cashing_btn", null);
                    if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTempUser() ) {
                        StatisticsTracker.trackEvent("u_click_withdraw2_login", null);
                    } else {
                        StatisticsTracker.trackEvent("u_click_withdraw2_no_login", null);
                    }

                    JSONArray withdrawItems = AppConfig.withdrawItems;
                    if (withdrawItems != null && withdrawItems.length() > 0) {
                        DialogManager.showWithdrawDialog(getActivity(), withdrawItems);
                        return;
                    }
                }
                // Fast repeated taps on the same view id are dropped before withDraw runs.
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                withDraw();
            }
        });

        //现金记录
        rootView.findViewById(R.id.txt_cashing_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));

            }
        });

        //金币兑换
        rootView.findViewById(R.id.btn_coin_to_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                    return;
                }

                // The exchange dialog requires login here; showToExchangeDialog opens the same
                // dialog without that check when the coins suffice.
                DialogManager.showExchange(getActivity());

            }
        });
    }

    //不可见时停止动作
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible reloads the page, may offer the coin exchange and loads the lucky draw
        // data; becoming hidden stops the hand guide.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData("");
            showToExchangeDialog();
            loadLuckDrawInfo();
        } else {
            removeHandGuide();
        }
        // Called in both cases, but initImmersionBar only styles the status bar while the page is
        // visible.
        initImmersionBar();
    }

    private void showToExchangeDialog() {
        //当前满足的金币数量 > 当前满足的金币比率
        long coins = AccountManager.getInstance().getCoins() / 1000 * 1000;
        double ratio = (double) coins / AccountManager.getInstance().exchangeRate;
        if (ratio >= 1) {
            DialogManager.showExchange(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
    }

    /**
     * 生命周期
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView and addListener, and stops the hand guide.
        AccountManager.getInstance().removeAccountListener(this);
        EventBusManager.getInstance().unregister(this);
        removeHandGuide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PersonRefreshMessageEvent event) {
        // Code 0 reloads the page. Code 1 shows the withdraw guide, with event.value as the number
        // in its text. Other codes are ignored.
        switch (event.code) {
            // 数据刷新
            case 0:
                refreshData("");
                break;
            // 提现
            case 1:
                showWithdrawGuide(event.value + "");
                break;
            default:
                break;
        }
    }

    /**
     * Set when a withdrawal is stopped for login, so that updateAccountInfo can start it again
     * once the user is logged in.
     */
    private boolean withdrawNeedLogin = false;

    /**
     * The checks run in order, and the first one that fails ends the call. Temporary users count
     * as not logged in here, and the statistics events are sent before any check.
     */
    private void withDraw() {
        //统计
        StatisticsTracker.trackEvent("b_click_cashing_btn", null);
        if ( AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTempUser()) {
            StatisticsTracker.trackEvent("u_click_withdraw2_login", null);
        } else {
            StatisticsTracker.trackEvent("u_click_withdraw2_no_login", null);
        }

        //登录验证
        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTempUser()) {
            DialogManager.showLoginDialog(getActivity());
            // Remembered so the withdrawal resumes in updateAccountInfo after the login dialog
            // succeeds.
            withdrawNeedLogin = true;
            return;
        }
        WithdrawItemData itemData = getSelectedItem();
        if (itemData == null) {
            return;
        }
        //提现状态判定
        if (AccountManager.getInstance().getTotalMoney() < itemData.getDenomination()) {
            Toast.makeText(BaseApplication.getContext(), !TextUtils.isEmpty(itemData.getReject_desc()) ? itemData.getReject_desc() : "余额不足", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(itemData.getStatus())) {
            Toast.makeText(BaseApplication.getContext(),
                    !TextUtils.isEmpty(itemData.getReject_desc()) ? itemData.getReject_desc() : "余额不足", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(itemData.getReject_desc())) {
            Toast.makeText(BaseApplication.getContext(), itemData.getReject_desc(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The hand guide is removed once the option passes the checks above, even when the next
        // check reports it as already withdrawn.
        removeHandGuide();
        // A status of "-2" means the option was already taken: a toast says so and nothing is
        // started.
        if ("-2".equals(itemData.getStatus())) {
            Toast.makeText(BaseApplication.getContext(), "已提现", Toast.LENGTH_SHORT).show();
            return;
        }
        // 是否需要提交姓名
        if (itemData.isEnter_name()) {
            StatisticsTracker.trackEvent("u_show_enter_name_activity", null);

            WxWithdrawActivity.startWithDrawActivity(getActivity(), itemData.getDenomination(), itemData.getType(), itemData.getWithdraw_tips(), "personal", itemData.getMutable_fields(),
                    itemData.getNeed_fields(), itemData.getReject_desc(), !TextUtils.isEmpty(itemData.getTx_type()) ? itemData.getTx_type() : "type_withdraw_to_weixin");
        } else {
            WithdrawHelper.withdraw(getActivity(), itemData.getDenomination(), !TextUtils.isEmpty(itemData.getTx_type()) ? itemData.getTx_type() : "type_withdraw_to_weixin");
        }
    }

    private GuideController guideController;
    private GuideController withdrawGuideController;

    private void showWithdrawGuide(final String minSuccessNumStr) {
        // Does nothing before initRewardRecycler has found the reward list. The guide is built in
        // a posted runnable so that the list's first child, the highlighted target, exists after
        // layout.
        if (reward_recyclerview == null) {
            return;
        }
        reward_recyclerview.post(new Runnable() {
            @Override
            public void run() {
                guideController = GuideBuilder.with(getActivity())
                        .named("grid_view_guide")
                        .setCancelable(true).addPage(GuidePage.create().target(reward_recyclerview.getChildAt(0)).setAnimated(false).layout(R.layout.view_guide_person_withdraw, new int[0]).callback(new GuideViewCallback() {
                            @Override
                            public void onLayoutInflated(View view, final GuideController guideController) {
                                TextView tv_answer_right_btn = view.findViewById(R.id.tv_answer_right_btn);
                                TextView tv_guide_next_level = view.findViewById(R.id.tv_guide_next_level);
                                tv_guide_next_level.setText(String.format(getResources().getString(R.string.tips_withdraw), minSuccessNumStr + ""));
                                // Coins are divided by 100000, rounded half up to two places and
                                // added to the balance. For example, 123456 coins give 1.23, and
                                // with a balance of 0.5 the text reads 1.73元.
                                String total_money = String.format("%.2f元", new BigDecimal(AccountManager.getInstance().getCoins() / 100000.f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + AccountManager.getInstance().getTotalMoney());
                                ((TextView) view.findViewById(R.id.tv_total_money)).setText(total_money);
                                tv_answer_right_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        StatisticsTracker.trackEvent("u_click_continue_guess", null);
                                        // Dismisses through the fragment's guideController field,
                                        // not through the callback parameter of the same name,
                                        // then opens the answer page.
                                        PersonFragment.this.guideController.dismiss();
                                        PageJumper.jumpToPage("key_answer_page");
                                    }
                                });
                            }
                        })).setListener(new GuideListener() {
                            @Override
                            public void onShowed(GuideController controller) {
                            }

                            @Override
                            public void onRemoved(GuideController guideController) {
                                StatisticsTracker.trackEvent("u_click_continue_guess", null);
                                PageJumper.jumpToPage("key_answer_page");
                            }
                        }).build();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Only the visible page sets the dark status bar font.
        if (getUserVisibleHint()) {
            ImmersionBarHelper.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void accountStateChange() {
        refreshData("");
    }

    @Override
    public void updateAccountInfo() {
        initAccountView();
        if (withdrawNeedLogin && AccountManager.getInstance().isLoggedIn()) {
            withDraw();
            withdrawNeedLogin = false;
        }
    }

    private void refreshData(String isExtract) {
        // A hidden page skips the request; it reloads when setUserVisibleHint shows it.
        if (!getUserVisibleHint()) return;
        //无网络情况
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        //设置参数信息信息
        HashMap<String, String> map = new HashMap<>();
        map.put("yid", AccountManager.getInstance().getYid());
        map.put("is_extract", isExtract);

        //网络请求
        RetrofitHttpManager.post("https://backend.example/behaviors/extract_cash_denomination")
                .params(map)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failed request shows the empty page, and a tap on that page retries.
                        set404Visibility(true);
                        Logger.debug(TAG, "refreshData onError e=" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String result) {
                        handleResponse(result);
                    }


                    public void handleResponse(String response) {
                        Logger.debug(TAG, "refreshData onSuccess result=" + response);
                        // Cleared before parsing, so a failed or non-1 reply leaves the task list
                        // empty when initRewardRecycler redraws it.
                        mRewardTaskList.clear();
                        try {
                            // The content is shown before parsing; any exception below swaps the
                            // empty page back in.
                            set404Visibility(false);
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") == 1) {
                                // json解析
                                cashEntity = GsonUtils.getGson().fromJson(json.optString("data"), CashEntity.class);
                                JSONObject dataJson = json.getJSONObject("data");
                                // getJSONArray throws when extract_cashs is missing, which lands
                                // in the catch and shows the empty page.
                                JSONArray cashings = dataJson.getJSONArray("extract_cashs");
                                JSONArray rewardTasks = dataJson.optJSONArray("reward_info");
                                String desc = dataJson.optString("check_code_desc");
                                String notice = dataJson.optString("notice");
                                is_answer = dataJson.optBoolean("is_answer");
                                txt_cashing_notice.setText(Html.fromHtml(notice));
                                //解析提现节点
                                int cashingCount = cashings.length();
                                data.clear();
                                for (int i = 0; i < cashingCount; ++i) {
                                    JSONObject obj = cashings.getJSONObject(i);
                                    WithdrawItemData itemData = new WithdrawItemData().fromJson(obj);
                                    // An item that fromJson returns as null is left out of data.
                                    if (itemData != null) {
                                        data.add(itemData);
                                    } else if (cashEntity.getExtract_cashs() != null) {
                                        cashEntity.getExtract_cashs().remove(data.size());
                                    }
                                }
                                // A shorter list than the last one may no longer hold the
                                // selected item: the first one is selected then.
                                if (selectedIdx >= data.size()) {
                                    selectedIdx = 0;
                                    if (cashingInfoAdapter != null) {
                                        cashingInfoAdapter.setSelectedIdx(0);
                                    }
                                }
                                //刷新UI
                                if (data.size() > 0) {
                                    Logger.debug(TAG, "refreshData data.get(selectedIdx).getDesc()" + data.get(selectedIdx).getDesc());
                                    refreshUI(data);
                                }
                                // Called even when the option list is empty, so the support line
                                // follows every successful reply.
                                connectKefu(desc);
                                //解析任务节点
                                int taskCount = rewardTasks.length();
                                for (int i = 0; i < taskCount; ++i) {
                                    JSONObject obj = rewardTasks.optJSONObject(i);
                                    RewardInfoEntity entity = new RewardInfoEntity().fromJson(obj);
                                    // Each task is added as fromJson returns it, with no null
                                    // check.
                                    mRewardTaskList.add(entity);
                                }
                                //刷新UI
                                initRewardRecycler();
                            } else {
                                // Any reply code other than 1 puts placeholders in the money
                                // fields and empties the task list.
                                logOutStatus();
                                initRewardRecycler();
                            }
                        } catch (Exception e) {
                            set404Visibility(true);
                            initRewardRecycler();
                        }

                    }
                });
    }

    private void logOutStatus() {
        //还未初始化就返回
        if (txt_my_money == null) {
            return;
        }
        // Placeholders replace the money and coin values; the level and avatar keep their last
        // values.
        txt_my_money.setText("----");
        txt_my_cash.setText("----");
        tvMoney.setText("----");
    }

    /**
     * 设置客服相关的字体颜色等属性
     */
    private void connectKefu(String desc) {
        // An empty desc hides the line. Otherwise the text is rebuilt as desc followed by a fixed
        // sentence whose middle part opens customer service.
        if (!TextUtils.isEmpty(desc)) {
            tv_connect_kefu.setVisibility(View.VISIBLE);
            SpannableString prefix = new SpannableString(desc + "请您");
            SpannableString spanKefu = new SpannableString("联系客服");
            SpannableString suffix = new SpannableString("解决");
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Logger.debug("kefu_span", "close openPop");
                    CustomerService.open(CustomerService.PAGE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The clickable part is drawn blue and without an underline.
                    ds.setColor(Color.parseColor("#2A6CFE"));
                    ds.setUnderlineText(false);
                }
            };
            spanKefu.setSpan(clickSpan, 0, spanKefu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Cleared first so that repeated replies do not append the sentence again.
            tv_connect_kefu.setText("");
            tv_connect_kefu.append(prefix);
            tv_connect_kefu.append(spanKefu);
            tv_connect_kefu.append(suffix);
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
            tv_connect_kefu.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv_connect_kefu.setVisibility(View.GONE);
        }
    }

    //MAIN UI修改
    private void refreshUI(ArrayList<WithdrawItemData> data) {
        /**
         * GridView网格化
         */
        if (cashingInfoAdapter == null) {
            cashingInfoAdapter = new CashingInfoAdapter(getActivity(), this.data);
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridViewInScrollView.setLayoutManager(gridLayoutManager);
            gridViewInScrollView.setAdapter(cashingInfoAdapter);
            // The decoration is added only on first setup, so spacing does not stack on every
            // reload.
            gridViewInScrollView.addItemDecoration(new GridSpacingItemDecoration(3,
                    getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item),
                    true));
        } else {
            cashingInfoAdapter.notifyDataSetChanged();
        }

        /**
         * 指引显示
         */
        if (Objects.equals("com.picture.contrast", "com.draw.guess") && (AppConfig.guideGroup.equals("s1") || AppConfig.guideGroup.equals("s2"))) {
            WithdrawItemData first = data.get(0);
            if (first.getDenomination() == 0.3 && !"-2".equals(first.getStatus())  && TextUtils.isEmpty(first.getReject_desc())) {
                gridViewInScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        cashingInfoAdapter.setSelectedIdx(0);
                        addHandGuide(true);

                        GuideButton btnSure = new GuideButton.Builder().setOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                withdrawGuideController.dismiss();
                                withDraw();
                            }
                        }).build();

                        withdrawGuideController = GuideBuilder.with(getActivity())
                                .named("tixian")
                                .setCancelable(false)
                                .addPage(GuidePage.create().target(gridViewInScrollView.getChildAt(0)).button(rootView.findViewById(R.id.btn_cashing), btnSure).setAnimated(false))
                                .build();
                    }
                });
            }
        }

        //条目点击监听
        cashingInfoAdapter.setOnItemClickListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WithdrawItemData itemData = data.get(position);

                setCashingInfoText(itemData.getDesc());
                selectedIdx = position;
                cashingInfoAdapter.setSelectedIdx(selectedIdx);


                setCashingProgress(data.get(position));
                setTickProgress();

                HashMap<String, String> map = new HashMap<>();
                map.put("cash", itemData.getTitle());

                StatisticsTracker.trackEvent("u_click_withdraw_item", map);

                // The hand shows only on the first option when its denomination is 0.3, it is not
                // yet withdrawn and it has no reject_desc; any other choice removes the hand.
                if (position == 0 && itemData.getDenomination() == 0.3 && !"-2".equals(itemData.getStatus())  && TextUtils.isEmpty(itemData.getReject_desc())) {
                    addHandGuide(true);
                } else {
                    removeHandGuide();
                }
            }
        });

        //初次展示第一个grid的内容
        if (data != null && data.size() != 0) {
            setCashingInfoText(data.get(selectedIdx).getDesc());
            setCashingProgress(data.get(selectedIdx));
            setTickProgress();
        }


    }

    /**
     * 设置进度条等级等属性
     */
    private void setCashingProgress(WithdrawItemData itemData) {
        // Hidden under style d, or when the option's level_desc is null or empty.
        if(AppConfig.styleType.equals("d") || itemData.getLevel_desc()==null || itemData.getLevel_desc().equals("")){
            layLvProgress.setVisibility(View.GONE);
        }else {
            layLvProgress.setVisibility(View.VISIBLE);

            double advance=itemData.getCurrent_advance();
            lvProgress.setMax(100);
            // current_advance is a percentage out of 100 and is truncated for the bar: 45.6 gives
            // progress 45 and the text 45.6%.
            lvProgress.setProgress(new Double(advance).intValue());
            proSchedule.setText(advance+"%");
            lvInfo.setText(Html.fromHtml(itemData.getLevel_desc()));
        }
    }

    /**
     * 设置提现信息title
     */
    private void setCashingInfoText(String info) {
        // Empty or null info hides the line and also clears its text.
        if (TextUtils.isEmpty(info)) {
            txt_cashing_info.setVisibility(View.GONE);
            txt_cashing_info.setText("");
        } else {
            txt_cashing_info.setVisibility(View.VISIBLE);
            txt_cashing_info.setText(Html.fromHtml(info));
        }
    }

    private GridLayoutManager gridLayoutManager;

    /**
     * 经验进度条设置
     */
    private void setTickProgress() {
        // Runs only for tick group s1. It reads the Gson copy in cashEntity at selectedIdx, which
        // refreshData keeps aligned with data.
        if (!AppConfig.tickGroup.equals("s1")) {
            return;
        }
        if (cashEntity.getExtract_cashs()!=null && cashEntity.getExtract_cashs().get(selectedIdx) != null) {
            String titleDesc = cashEntity.getExtract_cashs().get(selectedIdx).getTitle_desc();
            if (!TextUtils.isEmpty(titleDesc)) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(titleDesc);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            // The bar and ticks show only when extract_advance is non-zero and a non-empty limit
            // list exists; otherwise all three views are hidden.
            if (cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance() != 0 && cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance_limit() != null && cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance_limit().size() != 0) {
                tick_img_view.setVisibility(View.VISIBLE);
                tickprogress.setVisibility(View.VISIBLE);
                tickprogress_view.setVisibility(View.VISIBLE);
                // Two decimals, so 45.678 is shown as 45.68%.
                DecimalFormat df = new DecimalFormat("#0.00");
                tickprogress_tv.setText(df.format(cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance()) + "%");
                // Each tick appears once the truncated advance reaches its limit. It is placed
                // along a 228 dp track at that percentage, so a limit of 50 sits 114 dp, converted
                // to pixels, from the left edge.
                if ((int) cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance() >= cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance_limit().get(0)) {
                    params1.leftMargin = (int) (DensityUtils.dp2px(getContext(), 228) * (cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance_limit().get(0) * 0.01));
                    tick_img1.setLayoutParams(params1);
                    tick_img1.setVisibility(View.VISIBLE);
                } else {
                    tick_img1.setVisibility(View.GONE);
                }
                if ((int) cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance() >= cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance_limit().get(1)) {
                    params2.leftMargin = (int) (DensityUtils.dp2px(getContext(), 228) * (cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance_limit().get(1) * 0.01));
                    tick_img2.setLayoutParams(params2);
                    tick_img2.setVisibility(View.VISIBLE);
                } else {
                    tick_img2.setVisibility(View.GONE);
                }
                // Progress is passed as a fraction: 45.6 becomes 0.456.
                tickprogress.setProgress(cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance() / 100, cashEntity.getExtract_cashs().get(selectedIdx).getExtract_advance_limit());
            } else {
                tick_img_view.setVisibility(View.GONE);
                tickprogress.setVisibility(View.GONE);
                tickprogress_view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Gson copy of the last successful reply's data. It is null before the first reply and is read
     * only by setTickProgress.
     */
    private CashEntity cashEntity;

    @Override
    public String getPageId() {
        // Fixed identifier of this page.
        return "p_user";
    }
}
