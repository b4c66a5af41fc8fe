package com.teldefen.appdownload;

/**
 * Runs the self-update check off the main thread once the network is up.
 */
class LoadThread implements Runnable {
    final MarketActivity activity;

    LoadThread(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appUpdater.checkForUpdate();
        activity.appUpdater.showPendingDialog();
    }
}
