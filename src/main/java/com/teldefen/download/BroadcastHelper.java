/*
 * Sends system-wide broadcasts that carry an action with an optional package name, a
 * recommendation list or one app's info, and logs each send first. Each method builds an Intent
 * from a fixed or given action and attaches its payload as an extra.
 */
package com.teldefen.download;

import android.content.Context;
import android.content.Intent;

import com.teldefen.launcherassistant.api.AppMarketParam;

import java.util.ArrayList;

public class BroadcastHelper {

    public static void sendAction(Context context, String action, String install_pkgname) {
        AppLog.log("info", "sendMsg action:" + action + " install_pkgname:" + install_pkgname);
        Intent intent = new Intent(action);
        // The package name extra is optional, and the broadcast goes out without it.
        if (install_pkgname != null) {
            intent.putExtra("install_pkgname", install_pkgname);
        }
        context.sendBroadcast(intent);
    }

    public static void sendRecommendList(Context context, ArrayList list) {
        AppLog.log("info", "sendMsg action:com.teldefen.launcherassistant.POST_APPMARKET_RECOMMEND");
        Intent intent = new Intent("com.teldefen.launcherassistant.POST_APPMARKET_RECOMMEND");
        // With a null list nothing is broadcast, although the send has already been logged.
        if (list != null) {
            intent.putExtra("com.teldefen.launcherassistant.RECOMMENDINFO", list);
            context.sendBroadcast(intent);
        }
    }

    public static void sendAppInfo(Context context, AppMarketParam appInfo) {
        AppLog.log("info", "sendMsg action:appdownload.getinfo.success");
        Intent intent = new Intent("appdownload.getinfo.success");
        // A null appInfo likewise sends nothing after the log line.
        if (appInfo != null) {
            intent.putExtra("com.teldefen.launcherassistant.APPINFO", appInfo);
            context.sendBroadcast(intent);
        }
    }
}
