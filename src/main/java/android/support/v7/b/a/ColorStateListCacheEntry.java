package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * A cached colour state list and the configuration it was inflated with.
 */
final class ColorStateListCacheEntry {
    final ColorStateList value;
    final Configuration configuration;

    ColorStateListCacheEntry(ColorStateList value, Configuration configuration) {
        this.value = value;
        this.configuration = configuration;
    }
}
