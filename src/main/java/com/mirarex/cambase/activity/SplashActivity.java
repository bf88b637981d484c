/*
 * Runs the launch sequence that ends in HomeActivity. onCreate applies a saved language and, if
 * consent is missing, shows a modal privacy dialog. After consent it either requests missing
 * runtime permissions (first run on Android 6.0 and above) or goes straight to
 * loadSplashResources. Loading the boot image starts a 5.2 s fallback timer; a loaded image swaps
 * it for a 3.2 s skip countdown, while a failed load opens home at once. Both timers are shared
 * fields, and each path that cancels one also nulls it so later null checks skip it.
 */
package com.mirarex.cambase.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mirarex.cambase.R;
import com.mirarex.cambase.utils.NoDoubleClickListener;
import com.ljj.usbcamera.manager.UVCCameraHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity implements CancelAdapt {
    private static final boolean DEBUG = false;
    private static final String TAG = "SplashActivity";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1;
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            //相机权限
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            //外部存储读取和写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ImageView glideImg;
    private Button splashJumpBtn;
    private TextView tipsView;
    /**
     * Filled by checkAndRequestPermissions with the permissions not yet granted; after a result it
     * holds only the ones still denied.
     */
    private List<String> mMissPermissions = new ArrayList<>();
    /**
     * Not read anywhere: the splash shows the bundled boot_img instead.
     */
    private String picUrl = "http://video.example/Data/upload/file/20200917/splash__.gif";

    /**
     * Fallback: if Glide has not called back within 5.2 s, this opens home. showSplash cancels it
     * once the image is ready.
     */
    private CountDownTimer downTimeOut = new CountDownTimer(5200, 1000) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            startMainActivity();
        }

    };

    private CountDownTimer countDownTimer = new CountDownTimer(3200, 1000) {

        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds: with 2200 ms left the label shows 2, and the
            // first tick, at about 3200 ms, shows 3.
            String text = "跳过(" + millisUntilFinished / 1000 + ")";
            splashJumpBtn.setText(text);
        }

        public void onFinish() {
            // onFinish comes without a final tick, so the zero is set here before leaving.
            splashJumpBtn.setText("跳过(0)");
            startMainActivity();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same preferences file holds the language code, the first-run flag and the consent
        // flag.
        SharedPreferences preferences = getSharedPreferences("languageShare", MODE_PRIVATE);
        String language = preferences.getString("language", "");
        // Applied before initView calls setContentView, so the layout inflates in the chosen
        // locale. An empty or unrecognised code leaves the system locale in place.
        if (language.equals("cn")) {
            changeAppLanguage(Locale.SIMPLIFIED_CHINESE);
        } else if (language.equals("en")) {
            changeAppLanguage(Locale.US);
        } else if (language.equals("jp")) {
            changeAppLanguage(Locale.JAPAN);
        }

        // Read once here and captured by the dialog callback, so both branches see the value from
        // this launch.
        boolean isFirst = preferences.getBoolean("FIRST", true);
        boolean hasAgree = preferences.getBoolean("privacy", false);

        // Without consent, the splash waits for the dialog; the block at the end of onCreate runs
        // only when consent was already saved.
        if (!hasAgree) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //记录已同意隐私政策
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("privacy", true);
                    editor.apply();

                    // FIRST is cleared right after the request is made, whatever the user grants,
                    // so later launches go straight to the splash without checking permissions
                    // again.
                    if (isVersionM() && isFirst) {
                        checkAndRequestPermissions();
                        preferences.edit().putBoolean("FIRST", false).apply();
                    } else {
                        loadSplashResources();
                    }
                }
            });
            builder.setNegativeButton("拒绝使用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // The listener is null here and the real one is set after show(). getButton returns
            // the button only once the dialog is shown, and a listener set on the button itself
            // keeps the dialog open instead of dismissing it.
            builder.setNeutralButton("隐私政策", null);
            // Back presses and outside taps cannot close the dialog, so the user must either
            // accept or refuse.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.setTitle("用户协议与隐私政策");
            dialog.setMessage("感谢您选择CamLive！我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前请务必阅读理解《隐私政策》内的各条款，例如:为您提供视频播放，直播推流等服务，我们需要收集设备相机和照片库中的图片和其他信息，您可阅读下方“隐私政策”了解详细信息。\n" +
                    "如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务！");
            dialog.show();
            Button btn_neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            btn_neutral.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Uri uri = Uri.parse("http://www.example/typec/yinsishengming.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            });
            btn_neutral.setTextColor(Color.parseColor("#2196F3"));
        }

        // Loads the boot image into Glide's memory cache ahead of time, skipping the disk cache,
        // so the later load in loadSplashResources can be served quickly.
        Glide.with(this)
                .load(R.drawable.boot_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE).preload();
        initView();
        checkAppFilePath();
        if (hasAgree) {
            if (isVersionM() && isFirst) {
                checkAndRequestPermissions();
                preferences.edit().putBoolean("FIRST", false).apply();
            } else {
                loadSplashResources();
            }
        }
    }

    public void changeAppLanguage(Locale locale) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration conf = getResources().getConfiguration();
        // 判断当前版本在4.2以上否
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale does not exist below API 17, so the public locale field is set instead.
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        // updateConfiguration changes this Resources object in place, so strings resolved
        // afterwards use the new locale.
        getResources().updateConfiguration(conf, dm);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on every focus gain because the system can drop these flags while the window
        // is unfocused; sticky immersive mode lets bars swiped into view hide again on their own.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide nav bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Sticky immersive mode
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    public void checkAppFilePath(){
        File file = new File(UVCCameraHelper.ROOT_PATH + "CamLive/");
        if(!file.exists()){
            // mkdir creates only the last directory, so it needs ROOT_PATH to exist already.
            file.mkdir();
        }
    }

    public void initView() {
        // The fullscreen flag is set before setContentView so the first layout pass already has no
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        glideImg = findViewById(R.id.splash_img);
        splashJumpBtn = findViewById(R.id.splash_jump_btn);
    }

    public void loadSplashResources() {
        // The timer is null once showSplash or an exit path has cancelled it, so a repeated call
        // does not start it again.
        if (downTimeOut != null) {
            downTimeOut.start();
        }
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL);
        Glide.with(this)
                .load(R.drawable.boot_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        startMainActivity();
                        // Returning false in both callbacks lets Glide go on to update the target
                        // as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        showSplash();
                        return false;
                    }
                })
                .into(glideImg);
    }

    //判断Android系统版本为6.0以上
    private boolean isVersionM() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    private void checkAndRequestPermissions() {
        mMissPermissions.clear();
        //逐个判断是否还有未通过的权限
        for (String permission : REQUIRED_PERMISSION_LIST) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                mMissPermissions.add(permission);
            }
        }

        if (mMissPermissions.isEmpty()) {
            loadSplashResources();
        } else {
            // Only the missing permissions are requested, and the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, mMissPermissions.toArray(new String[mMissPermissions.size()]), REQUEST_CODE);
        }
    }

    //请求权限结果，对应于 ActivityCompat.requestPermissions(self,permissions,requestCode)方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the switch, the splash loads for any request code, whether or not any permission
        // was denied.
        switch (requestCode){
            case REQUEST_CODE:
                // Each granted entry is removed by name, so afterwards the list holds only the
                // denied permissions.
                for (int i = grantResults.length-1; i >=0 ; i--) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        mMissPermissions.remove(permissions[i]);
                    }
                }
                break;
            default:
                break;
        }
        // 进入欢迎界面
        loadSplashResources();
    }

    private void showSplash() {
        // The image is ready, so the fallback is no longer needed; nulling it makes
        // loadSplashResources and the exit paths skip it.
        if (downTimeOut != null) {
            downTimeOut.cancel();
            downTimeOut = null;
        }
        // The skip button appears only after the image is shown; the countdown then opens home
        // after 3.2 s.
        splashJumpBtn.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.start();
        }

    }

    private void startMainActivity() {
        // Both timers are stopped before leaving, so neither onFinish can reach this method
        // afterwards.
        if (downTimeOut != null) {
            downTimeOut.cancel();
            downTimeOut = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A zero delay still pushes the launch to a later pass of the main looper, after the
        // current callback returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 0);
    }

    /**
     * Called only from a tap on the splash image in onViewClicked. Like startMainActivity, it
     * stops both timers, then opens WebActivity with a fixed page, title and two boolean extras.
     */
    private void startWebActivity() {
        if (downTimeOut != null) {
            downTimeOut.cancel();
            downTimeOut = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url","http://video.example/cn/products.html");
        intent.putExtra("title","产品-示例科技");
        intent.putExtra("fromSplash",true);
        intent.putExtra("needShare",false);
        startActivity(intent);
        finish();
    }

    /**
     * Leaving the splash, by back or otherwise, stops both timers, so neither opens home later.
     */
    @Override
    protected void onDestroy() {
        if (downTimeOut != null) {
            downTimeOut.cancel();
            downTimeOut = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Dispatches on the clicked view's id. After starting the transition it disables both views,
     * so repeated taps do not start it again.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.splash_jump_btn:
                startMainActivity();
                splashJumpBtn.setClickable(false);
                glideImg.setClickable(false);
                break;
            case R.id.splash_img:
                startWebActivity();
                splashJumpBtn.setClickable(false);
                glideImg.setClickable(false);
                break;
        }
    }
}
