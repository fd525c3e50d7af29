/*
 * Computes MD5 digests of a string or of a file's bytes and renders them as lowercase hex, two
 * digits per byte, so every result is 32 characters.
 */
package com.lorverel.photoa.utils;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {
    public Md5Util() {
    }

    public static String md5Hex(String src) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("md5");
        // getBytes uses the platform default charset, so non-ASCII input hashes differently across
        // charsets.
        md5.update(src.getBytes());
        return bytesToHex(md5.digest());
    }

    private static byte[] fileMd5Digest(String filepath) throws Exception {
        FileInputStream in = new FileInputStream(filepath);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");

        // Reads 1024 bytes at a time until read returns -1, feeding in only the bytes actually
        // read.
        int len;
        do {
            len = in.read(buffer);
            if (len > 0) {
                md5.update(buffer, 0, len);
            }
        } while(len != -1);

        in.close();
        return md5.digest();
    }

    public static String fileMd5Hex(String filepath) throws Exception {
        byte[] bs = fileMd5Digest(filepath);

        StringBuffer sb = new StringBuffer();

        for(int offset = 0; offset < bs.length; ++offset) {
            int c = bs[offset] & 255;
            // Pads single-digit values: byte 0x0a becomes "0a", not "a".
            if (c < 16) {
                sb.append("0");
            }

            sb.append(Integer.toString(c, 16));
        }

        return sb.toString();
    }

    private static String bytesToHex(byte[] bytes) {
        String md5str = "";
        int v = 0;

        for(int i = 0; i < bytes.length; ++i) {
            v = bytes[i] & 255;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                md5str = md5str + "0";
            }

            md5str = md5str + hv;
        }

        return md5str;
    }

    public static String bytesToHexUnsigned(byte[] bytes) throws Exception {
        StringBuffer sb = new StringBuffer();

        for(int offset = 0; offset < bytes.length; ++offset) {
            int c = bytes[offset] & 255;
            // Adding 256 forces three hex digits, then the leading 1 is cut: 10 becomes "10a" and
            // then "0a".
            sb.append(Integer.toString(c + 256, 16).substring(1));
        }

        return sb.toString();
    }
}
