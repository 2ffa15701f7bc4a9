/*
 * Requests write storage, read storage and camera permissions together for the activity given to
 * the constructor. checkPermission sends one request for the whole PERMISSIONS array whenever any
 * of them is missing, and the answer comes back to that activity under PERMISSION_REQUEST_CODE.
 */
package com.selrifen.motion.video.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsUtil {

    private Activity mActivity;

    public static final int PERMISSION_REQUEST_CODE = 60418;
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public PermissionsUtil(Activity mActivity){
        this.mActivity = mActivity;
    }

    public void checkPermission() {
        if (!hasPermissions(mActivity, PERMISSIONS)) {
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Stops at the first permission not granted; a null context, a null array or an empty array
     * all give true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
