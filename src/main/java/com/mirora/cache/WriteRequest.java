/*
 * One pending disk write, holding a file name base and its bytes, consumed by DiskWriter.
 */
package com.mirora.cache;

final class WriteRequest {

    final DiskCache cache;
    String path = null;
    byte[] data = null;

    WriteRequest(DiskCache cache, String path, byte[] data) {
        this.cache = cache;
        this.path = path;
        this.data = data;
    }
}
