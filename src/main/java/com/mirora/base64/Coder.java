/*
 * Holds an output buffer and a position into it; Base64 reads pos as the number of bytes produced.
 */
package com.mirora.base64;

/**
 * Coder Base64编码类
 */
abstract class Coder {
    public byte[] output;
    public int pos;
}
