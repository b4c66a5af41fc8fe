/*
 * Shows a toast with the long duration when type is "long" in any case, and the short duration for
 * any other type.
 */
package com.teldefen.download;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String type, String msg) {
        if (type.equalsIgnoreCase("long")) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
