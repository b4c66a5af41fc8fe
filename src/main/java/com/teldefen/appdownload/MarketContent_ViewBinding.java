/*
 * Connects MarketContent's view fields to the views of an inflated layout and clears them again
 * later. The constructor looks up each id in the source view and assigns the result to the
 * matching field of the target. unbind drops the target and nulls the same fields.
 * ButterKnife.bind creates an instance of this class, so each @BindView field on MarketContent
 * needs a line in both methods.
 */
package com.teldefen.appdownload;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teldefen.market.InstallProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;

public class MarketContent_ViewBinding implements Unbinder {
  private MarketContent target;

  /**
   * findRequiredViewAsType throws an IllegalStateException naming the field when an id is missing
   * from the layout or the view has another type. A layout that loses one of these ids therefore
   * fails at bind time.
   */
  public MarketContent_ViewBinding(MarketContent target, View source) {
    this.target = target;

    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_market_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_market_00, "field 'mFrameLayout'", FrameLayout.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.iv_market_bg_00, "field 'bg'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.market_title, "field 'title'", TextView.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", TextView.class);
    target.content_linear = Utils.findRequiredViewAsType(source, R.id.content_linear, "field 'content_linear'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SimpleDraweeView.class);
    target.title_linear = Utils.findRequiredViewAsType(source, R.id.title_linear, "field 'title_linear'", LinearLayout.class);
    target.downloads = Utils.findRequiredViewAsType(source, R.id.downloads_info, "field 'downloads'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size_info, "field 'size'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'version'", TextView.class);
    target.developer = Utils.findRequiredViewAsType(source, R.id.developer_info, "field 'developer'", TextView.class);
    target.score_layout = Utils.findRequiredViewAsType(source, R.id.score_layout, "field 'score_layout'", LinearLayout.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.downloadFrame = Utils.findRequiredViewAsType(source, R.id.download_frame, "field 'downloadFrame'", FrameLayout.class);
    target.btnText = Utils.findRequiredViewAsType(source, R.id.btn_text, "field 'btnText'", TextView.class);
    target.progressLinear = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressLinear'", InstallProgressBar.class);
  }

  @Override
  public void unbind() {
    MarketContent target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayout = null;
    target.mFrameLayout = null;
    target.bg = null;
    target.title = null;
    target.no_data = null;
    target.content_linear = null;
    target.icon = null;
    target.title_linear = null;
    target.downloads = null;
    target.size = null;
    target.version = null;
    target.developer = null;
    target.score_layout = null;
    target.info = null;
    target.downloadFrame = null;
    target.btnText = null;
    target.progressLinear = null;
  }
}
