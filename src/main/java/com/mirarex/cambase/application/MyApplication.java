package com.mirarex.cambase.application;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

public class MyApplication extends Application {

    /**
     * Takes the activity's window out of full screen, so the status bar shows above its content.
     */
    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
