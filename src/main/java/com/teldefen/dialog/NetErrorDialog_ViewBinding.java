/*
 * Points a NetErrorDialog's two Button fields at the views with ids retry and settings inside a
 * source view. unbind clears them again, and can run only once.
 */
package com.teldefen.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teldefen.appdownload.R;

public class NetErrorDialog_ViewBinding implements Unbinder {
    private NetErrorDialog target;

    public NetErrorDialog_ViewBinding(NetErrorDialog target, View source) {
        this.target = target;

        target.retry_btn = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry_btn'", Button.class);
        target.setting_btn = Utils.findRequiredViewAsType(source, R.id.settings, "field 'setting_btn'", Button.class);
    }

    @Override
    public void unbind() {
        NetErrorDialog target = this.target;
        // A second unbind throws here, because the first one sets target to null before it clears
        // the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.retry_btn = null;
        target.setting_btn = null;
    }
}
