/*
 * Passes every broadcast to MarketActivity.handleNetworkChange, using the activity's own context
 * field instead of the context the broadcast arrived with.
 */
package com.teldefen.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver
  extends BroadcastReceiver
{
  final MarketActivity activity;
  
  DownloadReceiver(MarketActivity activity)
  {
    this.activity = activity;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    this.activity.handleNetworkChange(this.activity.context, intent);
  }
}
