/*
 * Builds the safe-mode screen: a back button that finishes the activity, a row that starts
 * MinAppStorageActivity, and a container that holds SysAppFragment.
 */
package com.lannevel.box.safemode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevel.box.R;
import com.lannevel.box.safemode.storage.minapp.MinAppStorageActivity;

/**
 * Safe mode, opened from the about page: the installed apps (SysAppFragment) and a row that opens
 * the mini-app storage screen.
 */
public class SafeModeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_mode_a5);
        ((TextView) findViewById(R.id.title)).setText(R.string.safe_mode_title_a5);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.safe_mode_storage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeModeActivity.this, MinAppStorageActivity.class));
            }
        });
        // After recreation the fragment manager restores the earlier SysAppFragment itself. Adding
        // it only on first creation keeps a second copy from stacking in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.safe_mode_container, new SysAppFragment())
                    .commit();
        }
    }
}
