/*
 * Stand-in for an obfuscated support-library name that the first commit calls (jump a drawable to
 * its current state): hands on to the real support library's DrawableCompat.
 */
package android.support.v4.a.a;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class a_2 {
    public static void a(Drawable drawable) {
        DrawableCompat.jumpToCurrentState(drawable);
    }
}
