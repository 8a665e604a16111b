/*
 * Shows the About screen. On creation it inflates the layout, makes the back button close the
 * screen, and fills the version and channel labels from GlobalConfig. It also sets a shared static
 * flag on AppCenterFragment.
 */
package com.torraria.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.home.app.AppCenterFragment;

import app.common.ImmersionBarHelper;

public class AboutUsActivity extends AppBoxBaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initEvent();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarHelper.with(this).statusBarColor(R.color.setting_title_bg).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    public String getPageId() {
        return "p_about_us";
    }

    private void initEvent() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A failure while filling the version label is swallowed, so that label keeps its layout
        // text and the channel and description labels below are still filled. The channel line has
        // no such guard.
        try {
            ((TextView) findViewById(R.id.tv_app_version)).setText(
                    String.format(getString(R.string.setting_versionname), GlobalConfig.getInstance().getVersionName()));
        } catch (Exception e){}
        ((TextView) findViewById(R.id.setting_channel)).setText(
                String.format(getString(R.string.setting_channel), GlobalConfig.getInstance().getChannel()));
        ((TextView) findViewById(R.id.abount_app_2)).setText(getResources().getString(R.string.abount_app_2));

        // This static assignment runs each time this screen is created; any code that reads
        // AppCenterFragment.entryFlag afterwards sees "2".
        AppCenterFragment.entryFlag = "2";

    }
}
