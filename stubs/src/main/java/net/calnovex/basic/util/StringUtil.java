package net.calnovex.basic.util;

/**
 * Stand-in for the web framework's string helper (not the framework itself).
 */
public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
