package com.cydetec.common.utils.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private DateUtil() {
    }

    public static String getDateString(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Milliseconds of the date the text gives in the format; 0 when it does not parse.
     */
    public static long getDateMillisecond(String date, SimpleDateFormat format) {
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
