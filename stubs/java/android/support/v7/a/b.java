/*
 * Stand-in for an obfuscated support-library name that the first commit calls (attr alpha): hands
 * on to the real appcompat-v7 R.
 */
package android.support.v7.a;

public final class b {
    public static final int alpha = android.support.v7.appcompat.R.attr.alpha;
}
