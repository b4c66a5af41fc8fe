/*
 * Stand-in for an obfuscated support-library name that the first commit calls (colour state
 * list by id): hands on to the real support library's ContextCompat.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.res.ColorStateList;

public final class a_2 {
    public static ColorStateList b(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
}
