/* Stand-in for the host platform: string helpers. */
package net.util;

public class StringUtils {
    public static boolean isNotEmpty(String s) { return s != null && s.length() > 0; }
}
