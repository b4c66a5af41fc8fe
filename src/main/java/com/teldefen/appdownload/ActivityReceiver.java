/*
 * Forwards every broadcast it receives, with the same context and intent, to handleBroadcast on
 * the MarketActivity given at construction.
 */
package com.teldefen.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityReceiver
  extends BroadcastReceiver
{
  final MarketActivity activity;
  
  ActivityReceiver(MarketActivity activity)
  {
    this.activity = activity;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    this.activity.handleBroadcast(context, intent);
  }
}
