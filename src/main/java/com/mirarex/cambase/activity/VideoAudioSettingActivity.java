/*
 * Shows the audio and video settings screen: a back icon and three spinners. Each spinner is
 * filled from a string-array resource with its own item and dropdown layouts. No selection
 * listener is attached here, so the choices are only displayed.
 */
package com.mirarex.cambase.activity;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.mirarex.cambase.R;
import com.mirarex.cambase.utils.NoDoubleClickListener;

public class VideoAudioSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_setting);
        // Clears fullscreen and makes the status bar translucent, so the bar shows over the
        // layout.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        initView();
    }

    private void initView() {
        ImageView backbtn = findViewById(R.id.video_back);
        backbtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // sendKeyDownUpSync blocks until the event is handled and throws when called on
                // the main thread, so it runs on a new thread. The injected back key then closes
                // this screen the same way the hardware key would.
                new Thread() {
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        Spinner spinner = findViewById(R.id.spinner_audio);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.video_camera, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_stytle);
        spinner.setAdapter(adapter);

        Spinner spinner2 = findViewById(R.id.spinner_audio2);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.video_pl, R.layout.spinner_item);
        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_stytle);
        spinner2.setAdapter(adapter2);

        Spinner spinner3 = findViewById(R.id.spinner_audio3);
        // Unlike the other two spinners, the third uses the second pair of item and dropdown
        // layouts.
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.video_or, R.layout.spinner_item2);
        adapter3.setDropDownViewResource(R.layout.spinner_dropdown_stytle2);
        spinner3.setAdapter(adapter3);
    }
}
