/*
 * Parses strings to numbers, falling back to 0 on null or bad text, and formats numbers and
 * millisecond times as text.
 */
package com.tordero.ggl.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换，转换失败时返回 0
 */
public class ConvertUtils {

    public static double toDouble(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns a boxed Long that is never null: failures give 0.
     */
    public static Long toLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Two decimals, e.g. a rate of 0.07 times 100 gives "7.00".
     */
    public static String toString(double d) {
        return new DecimalFormat("0.00").format(d);
    }

    public static String toString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    public static String toTimesString(long time) {
        // Uses the device's default time zone and builds a new formatter on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
