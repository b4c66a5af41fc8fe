package com.facebook.common.internal;

/**
 * Holds a string, a value and a reference to another f, so instances can be chained.
 */
final class f {
    String a;
    Object b;
    f c;
}
