package com.teldefen.update;

import android.content.Context;

import java.io.File;

/**
 * Deletes a cached APK whose MD5 does not match the expected one.
 */
public class ApkCacheCleaner {

    /**
     * Returns true if the file is absent or its MD5 does not match, and deletes stale files.
     */
    public static boolean cleanStaleApk(Context context, String apkPath, String expectedMd5) {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return true;
        }
        boolean matches = com.teldefen.util.Md5Checker.verify(expectedMd5, apkPath);
        if (!matches) {
            apkFile.delete();
            return true;
        }
        return false;
    }
}
