/*
 * Shows the settings list as a RecyclerView whose rows initData builds. The agreement and privacy
 * rows appear only when FeatureSwitch.isValid accepts their UrlConfig URLs. A row click is
 * dispatched by its key, either to AboutActivity or to X5WebViewActivity with the matching URL.
 * The activity stays on the event bus from onCreate to onDestroy, and message code 5 updates
 * AccountManager and closes it.
 */
package com.lannevel.box.home.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.common.AccountManager;
import app.common.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import app.common.FeatureSwitch;
import app.common.UrlConfig;
import app.common.RippleHelper;

public class SettingActivity extends AppBoxBaseActivity {

    @Override
    public String getPageId() {
        return "p_personal_safe";
    }

    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    /**
     * The keys must be compile-time constants, because the switch in bindItem uses them as case
     * labels.
     */
    private static final String key_safe = "key_customer_service";//账号与安全
    private static final String key_user_agreement = "key_user_agreement";
    private static final String key_user_privacy = "key_user_privacy";
    private static final String key_about = "key_app_config";
    /**
     * Rows in display order; SettingAdapter reads this list directly.
     */
    private List<SettingItem> mDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the UI is built; unregistered in onDestroy.
        EventBusManager.getInstance().register(this);
        setContentView(R.layout.layout_setting_activity);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // mDatas is filled before the adapter is attached, because getItemCount and bindItem read
        // it.
        initData();
        adapter = new SettingAdapter();
        recyclerView.setAdapter(adapter);

        TextView title = findViewById(R.id.title);
        title.setText("设置");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        {
            // Row order is account, agreement, privacy, about. If both URLs are rejected, only two
            // rows remain and about is last.
            SettingItem item = new SettingItem();
            item.title = "账号与安全";
            item.key = key_safe;
            item.iconRes = R.drawable.logo;
            mDatas.add(item);
        }
        // The row exists only if the URL passes FeatureSwitch.isValid; the click handler reads the
        // URL again when tapped.
        if (FeatureSwitch.isValid(UrlConfig.getUserAgreementUrl())) {
            SettingItem item = new SettingItem();
            item.title = "用户协议";
            item.key = key_user_agreement;
            item.iconRes = R.drawable.logo;
            mDatas.add(item);
        }

        if (FeatureSwitch.isValid(UrlConfig.getPrivacyPolicyUrl())) {
            SettingItem item = new SettingItem();
            item.title = "隐私政策";
            item.key = key_user_privacy;
            item.iconRes = R.drawable.logo;
            mDatas.add(item);
        }
        {
            SettingItem item = new SettingItem();
            item.title = "关于我们";
            item.key = key_about;
            item.iconRes = R.drawable.logo;
            mDatas.add(item);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageCode) {
            case 5:
                // Code 5 calls updateState(true) on AccountManager, then closes this screen.
                AccountManager.getInstance().updateState(true);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * One settings row: title, key used by the click switch, and icon resource.
     */
    static class SettingItem {
        public String title;
        public String key;
        public int iconRes;

        private SettingItem() {
        }
    }

    /**
     * Raw adapter over mDatas. onBindViewHolder's cast holds because every holder is created by
     * createItemHolder.
     */
    class SettingAdapter extends RecyclerView.Adapter {

        private SettingAdapter() {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SettingViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public SettingViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflated against parent without attaching, so the row's layout params come from the
            // RecyclerView.
            View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.setting_item, parent, false);
            return new SettingViewHolder(view);
        }


        public void bindItem(final SettingViewHolder holder, int position) {
            final SettingItem item = mDatas.get(position);
            // Only the last row hides its divider. With four rows, position 3 gets GONE and
            // positions 0 to 2 VISIBLE; the else branch restores recycled holders.
            if (position == mDatas.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            holder.textView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A switch on a String calls equals, so item.key must not be null. Every row
                    // from initData sets it.
                    switch (item.key) {
                        case key_safe:
                            break;
                        case key_about:
                            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                            break;
                        case key_user_agreement:
                            // The configurer puts the source page id and this row's title into the
                            // intent as extras.
                            X5WebViewActivity.startWebViewActivity(SettingActivity.this, UrlConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurer() {
                                @Override
                                public void configure(Intent intent) {
                                    intent.putExtra("from", "p_personal");
                                    intent.putExtra("title", item.title);
                                }
                            });
                            break;
                        case key_user_privacy:
                            // Handled like the agreement row, with the privacy policy URL.
                            X5WebViewActivity.startWebViewActivity(SettingActivity.this, UrlConfig.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurer() {
                                @Override
                                public void configure(Intent intent) {
                                    intent.putExtra("from", "p_personal");
                                    intent.putExtra("title", item.title);
                                }
                            });
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows if mDatas has not been created.
            return mDatas == null ? 0 : mDatas.size();
        }


    }

    class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView arrowView;
        ImageView iconView;
        View lineView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            arrowView = itemView.findViewById(R.id.arrow);
            iconView = itemView.findViewById(R.id.icon);
            lineView = itemView.findViewById(R.id.line);
            // The ripple background is applied to the row root once per holder.
            RippleHelper.setBackground(itemView.findViewById(R.id.root), R.drawable.ripple_bg);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event bus registration made in onCreate.
        EventBusManager.getInstance().unregister(this);
    }
}
