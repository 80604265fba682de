// Stand-in for the xUtils 2 LogUtils: only the two settings this app assigns; written from this app's calls.
package com.lidroid.xutils.util;

/** Log settings; the app sets them once, nothing here logs. */
public class LogUtils {

    public static String customTagPrefix = "";

    public static boolean allowI = true;

    private LogUtils() {
    }
}
