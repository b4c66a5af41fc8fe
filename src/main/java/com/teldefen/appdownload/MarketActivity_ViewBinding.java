/*
 * Connects the three views MarketActivity declares with BindView to its layout, looking each one
 * up by id in the given root view; unbind clears those fields and releases the activity.
 */
package com.teldefen.appdownload;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MarketActivity_ViewBinding implements Unbinder {
  private MarketActivity target;

  public MarketActivity_ViewBinding(MarketActivity target, View source) {
    this.target = target;

    // Required lookups fail at once when a view id is missing or has another type, rather than
    // leaving a null field.
    target.content_linear = Utils.findRequiredViewAsType(source, R.id.content_linear, "field 'content_linear'", FrameLayout.class);
    target.load_linear = Utils.findRequiredViewAsType(source, R.id.load_linear, "field 'load_linear'", LinearLayout.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MarketActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_linear = null;
    target.load_linear = null;
    target.progress_bar = null;
  }
}
