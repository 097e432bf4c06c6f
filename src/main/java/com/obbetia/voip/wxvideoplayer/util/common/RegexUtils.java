/*
 * Checks text against one precompiled IPv4 pattern.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import java.util.regex.Pattern;

/**
 * Text checks by regular expression.
 */
public class RegexUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** Whether the text is a dotted IPv4 address (each part 0-255). */
    public static boolean isIp(String text) {
        return text != null && IPV4.matcher(text).matches();
    }
}
