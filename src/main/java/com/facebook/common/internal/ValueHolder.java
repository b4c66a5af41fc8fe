package com.facebook.common.internal;

/**
 * Holds a name, a value and a reference to another ValueHolder, so instances can be chained.
 */
final class ValueHolder {
    String name;
    Object value;
    ValueHolder next;
}
