package com.obdeno.common.util;

/**
 * Text length as shown: a character outside ASCII (a Chinese character) counts two.
 */
public class StringUtils {
    public static int getLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
