/*
 * Keeps a lazily created single instance that asks for external storage read and write access when
 * write access has not been granted. Only the write permission is checked, but both are requested
 * together, and nothing happens on API level 21 or lower.
 */
package com.teldefen.download;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {
    private static PermissionHelper instance;
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static PermissionHelper getInstance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public void requestStoragePermission(Activity activity) {
        AppLog.log("info", "PermissionControl Build.VERSION.SDK_INT=" + android.os.Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT > 21) {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppLog.log("info", "PermissionControl permission=" + permission);
            // Request code 1 is what onRequestPermissionsResult receives.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 1);
            }
        }
    }

}
