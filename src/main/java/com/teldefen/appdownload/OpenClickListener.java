/*
 * On a click, launches the package named by settingPkg through AppUtils.launchApp and ignores
 * whether the launch worked.
 */
package com.teldefen.appdownload;

import android.view.View;

import com.teldefen.util.AppUtils;

class OpenClickListener implements View.OnClickListener
{
  final MarketActivity activity;
  
  OpenClickListener(MarketActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    AppUtils.launchApp(this.activity, this.activity.settingPkg);
  }
}
