/*
 * Handles keys on the network-error dialog. The back key dismisses netErrorDialog, finishes
 * MarketActivity and consumes the event; any other key returns false so the dialog handles it as
 * usual.
 */
package com.teldefen.appdownload;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
  final MarketActivity activity;
  
  BackKeyListener(MarketActivity activity)
  {
    this.activity = activity;
  }
  
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.activity.netErrorDialog.dismiss();
      this.activity.finish();
      return true;
    }
    return false;
  }
}
