/*
 * Shows the about screen with the version name and channel from GlobalConfig, and turns a quick
 * burst of taps on the version text into a launch of SafeModeActivity. onCreate fills the texts
 * and makes this activity the version view's click listener. onClick keeps the last COUNTS tap
 * times in mHits as a sliding window, oldest first.
 */
package com.lannevel.box.home.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.safemode.SafeModeActivity;

public class AboutActivity extends AppBoxBaseActivity implements View.OnClickListener {
    static final int COUNTS = 5;
    static final long DURATION = 2000L;
    /**
     * Tap times in uptime milliseconds, oldest first; a slot still holding zero counts as no tap
     * yet.
     */
    long[] mHits = new long[COUNTS];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_layout);
        TextView title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        // Any exception while filling the version text is swallowed, and the layout's own text
        // stays.
        try {
            TextView versionName = findViewById(R.id.setting_versionname);
            versionName.setText(String.format(getString(R.string.setting_versionname), GlobalConfig.getInstance().getVersionName()));
        } catch (Exception e) {
        }
        TextView channel = findViewById(R.id.setting_channel);
        channel.setText(String.format(getString(R.string.setting_channel), GlobalConfig.getInstance().getChannel()));
        // The version text is the tap target that onClick counts.
        findViewById(R.id.setting_versionname).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // COUNTS taps within two seconds open safe mode
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // After the shift, the newest tap goes in the last slot. With taps at 0, 400, 800, 1200
        // and 1600 ms, mHits[0] is 0 and 0 >= 1600 - 2000, so safe mode opens.
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the window means safe mode needs another full COUNTS taps before it can
            // open again.
            mHits = new long[COUNTS];//重新初始化
            Toast.makeText(AboutActivity.this, "安全模式", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, SafeModeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public String getPageId() {
        return "p_user_setting_about";
    }
}
