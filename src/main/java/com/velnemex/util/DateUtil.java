package com.velnemex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类。结果都是 yyyy-MM-dd，与 SQLite 的 date() 同一格式，可直接按文本比较。
 */
public class DateUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 日期转字符串，如 2014-01-01
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateToStr(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * 计算结束日期：date 加上 days 天
	 * 
	 * @param date
	 * @param days
	 * @return
	 */
	public static Date calculateEndDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * 服务器日期转为本地格式：" 2014.12.31" 得到 "2014-12-31"。无法解析时返回null。
	 * 
	 * @param str
	 * @return
	 */
	public static String formatStrToStr(String str) {
		try {
			Date date = new SimpleDateFormat("yyyy.MM.dd", Locale.US).parse(str.trim());
			return formatDateToStr(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
