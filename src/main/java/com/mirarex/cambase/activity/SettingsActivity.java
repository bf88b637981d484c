/*
 * Provides the settings screen: a toolbar with an up arrow, plus a save-file switch that controls
 * a path field and a button. initView reads the switch only once, at creation. If the switch is on
 * at that moment, the field gets a watcher that copies every edit into the static filePath, and
 * getFilePath returns that value to other code without needing an instance. If the switch is off
 * at creation, the field and button are made unclickable and filePath keeps whatever an earlier
 * instance left, or null.
 */
package com.mirarex.cambase.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.mirarex.cambase.R;
import com.mirarex.cambase.application.MyApplication;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {
    public Toolbar mToolbar;
    public SwitchCompat switchCompat;
    public Button mButton;
    public EditText mEditText;
    /**
     * Static, so the value outlives this activity and is shared by every instance in the process.
     */
    public static String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.cancelFullScreen(this);
        setContentView(R.layout.activity_settings);
        initView();
    }

    public void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.settings);
        setSupportActionBar(mToolbar);
        //ActionBar Icon button
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        switchCompat = findViewById(R.id.switch_save_file);
        mEditText = findViewById(R.id.chose_save_file_path_edit);
        mButton = findViewById(R.id.chose_save_file_path_btn);
        if(switchCompat.isChecked()) {
            mEditText.setClickable(true);
            mEditText.addTextChangedListener(mFilePathTextWatcher);
            // Seeds filePath with the field's current text before any edit fires the watcher.
            filePath = mEditText.getText().toString();
            mButton.setClickable(true);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }

            });
        } else
        {
            mEditText.setClickable(false);
            mButton.setClickable(false);
        }
    }

    private TextWatcher mFilePathTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the text back from the field rather than from the editable; after the change
            // both hold the same text.
            filePath = mEditText.getText().toString();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in initView, and it is handled like the back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public static String getFilePath() {
        return filePath;
    }
}
