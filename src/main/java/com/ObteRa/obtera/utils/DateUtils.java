package com.ObteRa.obtera.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 把毫秒时间按格式转成字符串
     *
     * @param time   时间(毫秒)
     * @param format 格式,如 "yyyy-MM-dd HH:mm"
     */
    public static String longToString(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(time));
    }
}
