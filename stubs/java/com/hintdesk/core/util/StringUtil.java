// Plain stand-in for the hintdesk utility library's string helper (not served): the one check
// the app calls.
package com.hintdesk.core.util;

public class StringUtil {
    /** True for null, the empty string and strings of whitespace only. */
    public static boolean isNullOrWhitespace(String value) {
        return value == null || value.trim().isEmpty();
    }
}
