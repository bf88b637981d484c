// Stand-in for the USB camera library's helper (not served by a reachable registry): only the
// ROOT_PATH that the app uses, the external storage root ending in "/".
package com.ljj.usbcamera.manager;

import android.os.Environment;

public class UVCCameraHelper {
    public static final String ROOT_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
}
