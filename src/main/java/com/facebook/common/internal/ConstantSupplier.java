/*
 * Supplier that returns the one value given at construction on every get call.
 */
package com.facebook.common.internal;

final class ConstantSupplier implements Supplier {
    final Object value;

    ConstantSupplier(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
