/*
 * Shared formatters for minute-precision dash dates and dotted day dates, one instance each for
 * every caller.
 */
package com.tordero.ggl.util;

import java.text.SimpleDateFormat;

public class DateUtils {
    public static final SimpleDateFormat TOTAL_MONEY_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat TOTAL_MONEY_TIME_FORMAT2 = new SimpleDateFormat("yyyy.MM.dd");
}
