package com.tordero.ggl.util;

public class CodeChangeTest {

    /**
     * Turns \\uXXXX escapes back into characters, e.g. "\\u4e2d1" gives "中1"; other text is kept.
     */
    public static String decodeUnicode(String str) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
                out.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(str.charAt(i));
                i++;
            }
        }
        return out.toString();
    }
}
