/*
 * Static byte helpers for ASCII decoding, little-endian short encoding, and hex conversion through
 * Guava's base16 encoding.
 */
package com.valdanix.common.protocol;

import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;

/**
 * 字节工具
 */
public class ByteUtil {

    public static final byte[] EMPTY_BYTE = new byte[0];

    public static String getAsciiString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * short转字节数组，低位在前
     */
    public static byte[] getBytes(short data) {
        // Low byte first, then the high byte from the 8-bit shift; e.g. 0x1234 gives {0x34, 0x12}.
        return new byte[] {(byte) data, (byte) (data >> 8)};
    }

    public static String bytesToHexString(byte[] bytes) {
        return BaseEncoding.base16().encode(bytes);
    }

    public static byte[] hexStringToBytes(String hex) {
        // Guava's base16 accepts only uppercase digits, so the input is uppercased first; odd
        // length or non-hex characters throw.
        return BaseEncoding.base16().decode(hex.toUpperCase());
    }

}
