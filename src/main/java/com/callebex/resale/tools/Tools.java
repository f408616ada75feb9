package com.callebex.resale.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date helpers of the report condition dialogs.
 */
public class Tools {

    /**
     * Whole days from begin to end (end - begin), both given as yyyy-MM-dd.
     */
    public static int compareDate(String begin, String end) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long b = df.parse(begin.trim()).getTime();
            long e = df.parse(end.trim()).getTime();
            // Rounding absorbs a 23- or 25-hour day. The 1st to the 31st gives 30, and an end
            // before begin gives a negative.
            return (int) Math.round((e - b) / 86400000.0);
        } catch (ParseException ex) {
            throw new IllegalArgumentException("日期格式应为yyyy-MM-dd：" + begin + "，" + end);
        }
    }
}
