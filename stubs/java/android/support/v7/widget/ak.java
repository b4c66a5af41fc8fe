/*
 * Stand-in for an obfuscated support-library name that the first commit calls (drawable manager):
 * hands on to the real appcompat-v7 AppCompatDrawableManager.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ak {
    private static final ak INSTANCE = new ak();

    public static ak a() {
        return INSTANCE;
    }

    public Drawable a(Context context, int id) {
        return AppCompatDrawableManager.get().getDrawable(context, id);
    }
}
