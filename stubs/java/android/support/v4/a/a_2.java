/*
 * Stand-in for an obfuscated support-library name that the first commit calls (set a colour's
 * alpha): hands on to the real support library's ColorUtils.
 */
package android.support.v4.a;

import android.support.v4.graphics.ColorUtils;

public final class a_2 {
    public static int b(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
