package com.android.iqiyi.sdk.common.toolbox;

/**
 * String checks.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** True for null, the empty string and strings of whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Display length of a text as the limits of nick names and signatures count it: a character
     * outside ASCII (Chinese and other wide characters) counts 1, an ASCII character counts 0.5.
     * "ab中" is 2.0; null is 0.
     */
    public static float getExactTextLength(String s) {
        if (s == null) {
            return 0;
        }
        float length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 0x80 ? 0.5f : 1f;
        }
        return length;
    }

    /**
     * True when the text holds a character that may not be sent in a profile text: a control
     * character (line breaks included) or one of &lt; &gt; &amp; " ' \ that servers and web pages
     * treat as markup.
     */
    public static boolean isContainsIllegalChar(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isISOControl(c) || "<>&\"'\\".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * s without line breaks ("\r", "\n") and without surrounding spaces; null stays null.
     */
    public static String trimEnter(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\r", "").replace("\n", "").trim();
    }
}
