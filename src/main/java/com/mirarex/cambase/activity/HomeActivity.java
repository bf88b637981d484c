/*
 * Home screen reached after the splash: it inflates activity_home and wires two buttons, each
 * starting one settings screen, SettingsActivity or VideoAudioSettingActivity, above this one.
 */
package com.mirarex.cambase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mirarex.cambase.R;

/**
 * 主页: where the splash ends; opens the settings screens.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The lookups must follow setContentView; before it, findViewById returns null and
        // setOnClickListener would throw.
        findViewById(R.id.home_settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            }
        });
        findViewById(R.id.home_video_audio_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, VideoAudioSettingActivity.class));
            }
        });
    }
}
