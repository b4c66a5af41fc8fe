/*
 * Dispatches MarketActivity work by message code: 1 reports a finished load, 3 starts a new
 * AppInfoLoaderThread, 0 shows the network error and 5 checks the network. Any other code is
 * ignored.
 */
package com.teldefen.appdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teldefen.download.AppLog;
import com.teldefen.download.NetworkChecker;
import com.teldefen.market.AppInfoLoaderThread;

import java.lang.ref.WeakReference;

public class MarketHandler
  extends Handler
{
  /**
   * The activity is held weakly, so queued messages do not keep it alive. Messages that arrive
   * after it has been collected are dropped.
   */
  private WeakReference activityRef;
  
  public MarketHandler(Context context)
  {
    this.activityRef = new WeakReference(context);
  }
  
  public void handleMessage(Message msg)
  {
    // The cast requires that the constructor was given a MarketActivity.
    MarketActivity activity = (MarketActivity)this.activityRef.get();
    if (activity == null) {
      return;
    }
    switch (msg.what)
    {
    case 1: 
      AppLog.log("info", "MyHandler REFRESH_APPINFO_VIEW");
      activity.onLoadSuccess();
      break;
    case 3: 
      AppLog.log("info", "MyHandler GET_DOWNLOADINFO");
      new AppInfoLoaderThread(activity, activity.marketDataSource, 0).start();
      break;
    case 0: 
      activity.showNetError();
      break;
    case 5: 
      NetworkChecker.checkNetwork(activity.context);
      break;
    }
  }
}
