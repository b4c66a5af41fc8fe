/*
 * Logs a message under the AppDownload tag at warn or error level when level names one, ignoring
 * case, and at debug level otherwise.
 */
package com.teldefen.download;

import android.util.Log;

public class AppLog {

    public static void log(String level, String msg) {
        if (level.equalsIgnoreCase("warn")) {
            Log.w("AppDownload", msg);
        } else if (level.equalsIgnoreCase("error")) {
            Log.e("AppDownload", msg);
        } else {
            Log.d("AppDownload", msg);
        }
    }
}
