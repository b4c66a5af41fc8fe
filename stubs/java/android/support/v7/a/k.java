/*
 * Stand-in for an obfuscated support-library name that the first commit calls (styleable
 * ColorStateListItem): hands on to the real appcompat-v7 R.
 */
package android.support.v7.a;

public final class k {
    public static final int[] ColorStateListItem = android.support.v7.appcompat.R.styleable.ColorStateListItem;
    public static final int ColorStateListItem_android_color = android.support.v7.appcompat.R.styleable.ColorStateListItem_android_color;
    public static final int ColorStateListItem_android_alpha = android.support.v7.appcompat.R.styleable.ColorStateListItem_android_alpha;
    public static final int ColorStateListItem_alpha = android.support.v7.appcompat.R.styleable.ColorStateListItem_alpha;
}
