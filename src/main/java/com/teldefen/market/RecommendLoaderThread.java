/*
 * Background thread that runs the controller's blocking recommendation request once, off the
 * thread that started it.
 */
package com.teldefen.market;

import com.teldefen.appdownload.MarketActivity;

import java.lang.ref.WeakReference;

public class RecommendLoaderThread extends Thread {
    WeakReference activityRef;
    private MarketController controller;

    public RecommendLoaderThread(MarketActivity appmarketActivity, MarketController marketController) {
        this.activityRef = new WeakReference(appmarketActivity);
        this.controller = marketController;
    }

    @Override
    public void run() {
        super.run();

        if (activityRef == null) {
            return;
        }
        // If the weakly held activity has been collected or no controller was given, the thread
        // ends without a request.
        if (activityRef.get() == null || controller == null) {
            return;
        }
        controller.loadRecommendations();
    }

}
