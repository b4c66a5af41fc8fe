/*
 * Retry action for the network-error dialog: it dismisses the dialog, shows loading and starts a
 * fresh app-info load.
 */
package com.teldefen.appdownload;

import android.view.View;

import com.teldefen.market.AppInfoLoaderThread;
import com.teldefen.market.RecommendLoaderThread;

class RefreshClickListener implements View.OnClickListener
{
  final MarketActivity activity;
  
  RefreshClickListener(MarketActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.netErrorDialog.dismiss();
    this.activity.showLoading();
    new AppInfoLoaderThread(this.activity, this.activity.marketDataSource, 0).start();
    // Recommendations are fetched again only when the list is null or empty.
    if ((this.activity.recommendList == null) || (this.activity.recommendList.size() == 0)) {
      new RecommendLoaderThread(this.activity, this.activity.marketDataSource).start();
    }
  }
}
