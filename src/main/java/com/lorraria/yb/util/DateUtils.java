package com.lorraria.yb.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * The date and time format the order screens show, e.g. 2024-05-01 14:30.
     * Not thread-safe: use on the main thread.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
}
