/*
 * Streams the file through an MD5 MessageDigest in 8 KB blocks and turns the 16-byte result into
 * text with hex.
 */
package com.obdeno.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content.
 */
public class Md5Util {

    /**
     * 32 lower-case hex digits, or "" when the file can't be read.
     */
    public static String md5(String filePath) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes read on this pass are fed in, because the tail of the buffer may
            // still hold bytes from an earlier read.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            // Runs on every path; in is still null when the FileInputStream constructor threw.
            Utility.closeQuietly(in);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; masking with 0xF drops sign
            // extension, e.g. byte -1 (0xFF) gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
