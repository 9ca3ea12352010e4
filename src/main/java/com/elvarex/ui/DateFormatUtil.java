/*
 * Formats the current moment with a given SimpleDateFormat pattern in the default locale; now()
 * uses a fixed date-time pattern with two spaces.
 */
package com.elvarex.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateFormatUtil {
	
	 /**
     * 按给定格式返回当前时间字符串
     */
    public static String format2(String format) {
    	Date date=new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
        return sdf.format(date);
    }
	/**
	 * 返回当前时间字符串
	 */
	public static String now() {
		return format2("yyyy-MM-dd  HH:mm:ss");
	}
}
