/*
 * Byte stream that copies its written bytes into a caller's array at an offset, which needs room
 * for count bytes.
 */
package com.facebook.common.internal;

import java.io.ByteArrayOutputStream;

final class FastByteArrayOutputStream extends ByteArrayOutputStream {
    void writeTo(byte[] bytes, int start) {
        System.arraycopy(buf, 0, bytes, start, count);
    }
}
