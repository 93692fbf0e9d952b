package com.obdeno.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names derived from a text, so the same text always gives the same name.
 */
public class FileNameUtil {

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String key(String text) {
        try {
            return Md5Util.hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
