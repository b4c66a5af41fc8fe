/*
 * Key listener for the showOptionalDialog dialog: returns true for Back, consuming it so the
 * dialog stays open, and false for all other keys.
 */
package com.teldefen.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class OptionalKeyListener implements DialogInterface.OnKeyListener {
    final AppUpdater owner;

    OptionalKeyListener(AppUpdater owner) {this.owner = owner;}

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
            return true;
        return false;
    }
}
