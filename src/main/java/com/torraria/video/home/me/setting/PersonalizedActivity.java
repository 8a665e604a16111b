/*
 * Screen with a single personalized-recommendation toggle backed by the static
 * AppConfig.recoSwitch, where 1 means on and any other value shows as off. onResume redraws the
 * icon from that value. Each tap flips the value, swaps the icon and posts the new value to the
 * server.
 */
package com.torraria.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import app.common.AppConfig;
import app.common.ImmersionBarHelper;

public class PersonalizedActivity extends AppBoxBaseActivity{
    private int reco_switch = 1;
    private ImageView checkbox_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized);
        checkbox_icon = findViewById(R.id.checkbox_icon);
        addListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so a value changed elsewhere while the
        // screen was paused is shown on return.
        reco_switch = AppConfig.recoSwitch;
        if (AppConfig.recoSwitch == 1){
            checkbox_icon.setBackgroundResource(R.drawable.open_persion);
        }else {
            checkbox_icon.setBackgroundResource(R.drawable.close_persion);
        }
    }

    private void addListener() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.checkbox_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换个性化推荐开关并上报
                if (AppConfig.recoSwitch == 1){
                    checkbox_icon.setBackgroundResource(R.drawable.close_persion);
                    AppConfig.recoSwitch = 0;
                }else {
                    checkbox_icon.setBackgroundResource(R.drawable.open_persion);
                    AppConfig.recoSwitch = 1;
                }
                PostRequest call = RetrofitHttpManager.post("http://server.example/behaviors/modify_reco_switch")
                        .params("status", AppConfig.recoSwitch+"");
                call.execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String t) {
                        onRawResponse(t);
                    }

                    public void onRawResponse(String raw) {

                    }

                });

            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarHelper.with(this).statusBarColor(R.color.setting_title_bg).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    public String getPageId() {
        return "p_personal_settings";
    }
}
