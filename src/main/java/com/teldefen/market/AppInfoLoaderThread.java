/*
 * Background thread that fetches one app's details through the controller's loadAppInfo, using the
 * apk id given at construction.
 */
package com.teldefen.market;

import com.teldefen.appdownload.MarketActivity;

import java.lang.ref.WeakReference;

public class AppInfoLoaderThread extends Thread {
    private MarketController controller;
    private int apkId;
    WeakReference activityRef;

    public AppInfoLoaderThread(MarketActivity appmarketActivity, MarketController marketController, int apk_id) {
        this.activityRef = new WeakReference(appmarketActivity);
        this.apkId = apk_id;
        this.controller = marketController;
    }

    @Override
    public void run() {
        super.run();
        if (activityRef == null) {
            return;
        }
        // The activity is held weakly, so if it has been collected or no controller was given, the
        // thread ends without a network request.
        if (activityRef.get() == null || controller == null) {
            return;
        }
        controller.loadAppInfo(apkId);
    }
}
