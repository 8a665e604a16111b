/*
 * Personal settings screen that shows the user's avatar, nickname and id and routes taps to in-app
 * web pages, the About and personalization screens, and logout. It registers itself with
 * AccountManager in onCreate and unregisters in onDestroy. Between those two calls, each
 * updateAccountInfo callback reruns initView, so the header follows account changes. Most actions
 * do nothing while AnswerStateChecker.isAnswering() returns true; the FAQ button and the
 * personalization row are not checked.
 */
package com.torraria.video.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import app.common.AccountManager;
import app.common.AnswerStateChecker;
import app.common.AppConfig;
import app.common.DialogManager;
import app.common.ImageLoader;
import app.common.ImmersionBarHelper;
import app.common.UrlConfig;

/**
 * 个人设置
 */

public class PersonalSettingsActivity extends AppBoxBaseActivity implements AccountManager.AccountListener {
    /**
     * Header views, looked up in initView, which runs again on every account update.
     */
    ImageView img_user_avatar;

    TextView txt_user_nick_name;

    TextView txt_user_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);

        initView();
        addListener();
        // Registration comes after initView, so a callback can only refresh views that are already
        // bound. The matching removal in onDestroy keeps this listener from staying registered
        // after the screen is gone.
        AccountManager.getInstance().addAccountListener(this);
    }

    private void addListener() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用户协议
                if (!AnswerStateChecker.isAnswering()) {
                    // Opens the agreement URL in the in-app web view. The configurer adds the
                    // source page, the title and a black-title flag; the four web entries share
                    // these three extras and differ only in URL and title.
                    X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, UrlConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurer() {
                        @Override
                        public void configure(Intent intent) {
                            intent.putExtra("from", "p_user");
                            intent.putExtra("title","用户协议");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });

                }
            }
        });
        findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐私政策
                if (!AnswerStateChecker.isAnswering()) {
                    X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, UrlConfig.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurer() {
                        @Override
                        public void configure(Intent intent) {
                            intent.putExtra("from", "p_user");
                            intent.putExtra("title","隐私政策");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });

                }
            }
        });

        findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //客服
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.faqUrl, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title","常见问题");
                        intent.putExtra("key_title_color_black", true);
                    }
                });

            }
        });

        findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //账号注销
                if (!AnswerStateChecker.isAnswering()) {
                    X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, UrlConfig.getUnregisterUrl(), new X5WebViewActivity.IntentConfigurer() {
                        @Override
                        public void configure(Intent intent) {
                            intent.putExtra("from", "p_user");
                            intent.putExtra("title","账号注销");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });

                }
            }
        });
        findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AnswerStateChecker.isAnswering()) {
                    startActivity(new Intent(PersonalSettingsActivity.this, AboutUsActivity.class));
                }
            }
        });
        findViewById(R.id.personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also not gated by isAnswering, so the personalization screen can open at any
                // time.
                startActivity(new Intent(PersonalSettingsActivity.this, PersonalizedActivity.class));
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AnswerStateChecker.isAnswering()) {
                    //退出登录：需要确认时弹窗，否则直接退出并关闭页面
                    if (AccountManager.getInstance().shouldConfirmLogout()) {
                        // In this branch the screen is not finished here; what happens after that
                        // is left to the dialog.
                        DialogManager.showLogoutDialog(PersonalSettingsActivity.this);
                    } else {
                        AccountManager.getInstance().logout(true);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Looks the header views up and fills them with AccountManager's current avatar URL, nickname
     * and user id, passing R.drawable.avatar to ImageLoader with the URL. Calling it again rebinds
     * the same views, which is how updateAccountInfo refreshes the screen.
     */
    private void initView() {
        img_user_avatar = findViewById(R.id.img_user_avatar);
        txt_user_nick_name = findViewById(R.id.txt_user_nick_name);
        txt_user_id = findViewById(R.id.txt_user_id);

        ImageLoader.load(img_user_avatar, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar);
        txt_user_nick_name.setText(AccountManager.getInstance().getNickname());
        txt_user_id.setText(AccountManager.getInstance().getUserId());
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarHelper.with(this).statusBarColor(R.color.setting_title_bg).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    public String getPageId() {
        return "p_personal_settings";
    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public void updateAccountInfo() {
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addAccountListener call in onCreate.
        AccountManager.getInstance().removeAccountListener(this);
    }

}
