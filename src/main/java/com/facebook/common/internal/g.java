package com.facebook.common.internal;

/**
 * Returns the object given at construction on every call, null included.
 */
final class g implements Supplier {
    final Object a;

    g(Object value) {
        this.a = value;
    }

    @Override
    public Object get() {
        return this.a;
    }
}
