/*
 * Turns a millisecond timestamp into a yyyy-MM-dd date and a label measured from the start of the
 * current local day. Labels are produced only once hasSync finds the clock later than the build
 * time that the static block reads from ro.build.date.utc; before that the label is empty. The
 * start of day is cached in CUR_DAY_START, and initDayTimestamp rebuilds it when it is unset or a
 * day old.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryTimeUtil {
	/**
	 * Default reference time; the static block replaces it with the build time in seconds times
	 * 1000 when that property parses to a positive value.
	 */
	private static long CUR_TIMESTAMP = 1434567890000L;
	private static final long MILLIS_OF_DAY = 24 * 1000 * (60 * 60);
	private static long CUR_DAY_START = 0;
	
	public static final String SAME_DAY = "当天";
	private static final String DAYS_AGO = "天前";
	private static final String EARLIER = "更早";
	
	public static String getDate(long curTime) {
		String date = "";
		if (curTime > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date d = new Date(curTime);
			date = sdf.format(d);
		} else {
			SkyLogger.i("TCUser-api", "history, break -- time = " + curTime);
		}

		return date;
	}
	
	public static String getDateTap(long curTime) {
		String dateTap = "";
		if(hasSync())
		{
			// a day start taken before midnight is taken again
			if(System.currentTimeMillis() - CUR_DAY_START >= MILLIS_OF_DAY)
				CUR_DAY_START = 0;
			if(CUR_DAY_START <= 0)
				HistoryTimeUtil.initDayTimestamp();
			// 当天
			if(CUR_DAY_START <= curTime)
			{
				dateTap = SAME_DAY;
			}else{
				// Counts whole days between the record and today's midnight, rounded down. A
				// record 30 hours before midnight gives 1, labelled 2 followed by DAYS_AGO; from
				// 99 days on, EARLIER is used instead.
				long days = (CUR_DAY_START - curTime)/ MILLIS_OF_DAY;
				// 超过99天视为很久之前
				if(days >= 99){
					dateTap = EARLIER;
				}else if(days >= 0){
					dateTap = (days + 1) + DAYS_AGO;
				}
			}
		}
		return dateTap;
	}
	
	/**
	 * 返回 {日期, 日期标签, 星期}，星期为空
	 */
	public static String[] getDates(long curTime)
	{
		String tap = HistoryTimeUtil.getDateTap(curTime);
		String date = HistoryTimeUtil.getDate(curTime);
		String week = "";
		SkyLogger.i("TCUser-api", "constuctDay, " + date + ", " + tap);
		return new String[] {date, tap, week};
	}
	
	/** 
	 * 没同步返回false，同步返回true（当前时间晚于系统构建时间），用于判断显示'当天'还是实际日期
	 */
	public static boolean hasSync() {
		return System.currentTimeMillis() > CUR_TIMESTAMP;
	}
	
	/**
	 * Uses the default Calendar, so midnight is taken in the default time zone. clear() also
	 * zeroes the milliseconds, so the value lands exactly on 00:00:00.000.
	 */
	private static void initDayTimestamp()
	{
		if(CUR_DAY_START <= 0){
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);//年
			int month = c.get(Calendar.MONTH);//月份，从0开始
			int day = c.get(Calendar.DAY_OF_MONTH);//天
			c.clear();
			c.set(year, month, day, 0, 0, 0);
			CUR_DAY_START = c.getTimeInMillis();
		}
	}
	
	static{
		String ts = SkySystemProperties.getProperty("ro.build.date.utc");
		SkyLogger.i("TCUser-api", "get build utc = " + ts);
		long tlong = ByteUtil.parseLong(ts);
		if(tlong > 0)
			CUR_TIMESTAMP = tlong * 1000;
	}
}
