/*
 * Runs on its Looper's thread and forwards market results to BroadcastHelper: what 0 as a
 * recommendation list, what 1 as one app's details.
 */
package com.teldefen.market;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teldefen.appdownload.MarketActivity;
import com.teldefen.download.BroadcastHelper;
import com.teldefen.launcherassistant.api.AppMarketParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MarketHandler extends Handler {
    private WeakReference activityRef;

    public MarketHandler(Context context) {
        this.activityRef = new WeakReference(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // The context is held weakly and cast to MarketActivity, so it must be one; once it is
        // collected, messages are dropped, and other what values are ignored.
        MarketActivity activity = (MarketActivity) this.activityRef.get();
        if (activity == null)
            return;
        switch (msg.what) {
            case 0:
                BroadcastHelper.sendRecommendList(activity, (ArrayList) msg.obj);
                break;
            case 1:
                BroadcastHelper.sendAppInfo(activity, (AppMarketParam) msg.obj);
                break;
        }
    }
}
