/*
 * Stand-in for an obfuscated support-library name that the first commit calls (cache entry of a
 * colour state list and the configuration it was inflated with).
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

final class c {
    final ColorStateList a;
    final Configuration b;

    c(ColorStateList a, Configuration b) {
        this.a = a;
        this.b = b;
    }
}
