/*
 * Converts an hour and minute between time zones and shifts lists of weekday ids by the resulting
 * change of day. convertTime does the arithmetic in minutes using each zone's offset at the
 * current instant, and returns the hour, the minute and a day delta of -1, 0 or 1. toUtcTime
 * applies it from the device zone to UTC. shiftWeekdays takes such a delta and moves weekday ids 1
 * to 7 with wrap-around.
 */
package com.renvivan.util3;

import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.Sorter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 默认时区的ID，默认值UTC
     */
    private static String defaultZoneId = "UTC";
    /**
     * Built once from defaultZoneId; getDefaultTimeZone returns the device zone, not this one.
     */
    private static TimeZone utcZone = TimeZone.getTimeZone(defaultZoneId);

    /**
     * 获取默认时区
     */
    public static TimeZone getDefaultTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * 获取UTC时区
     */
    public static TimeZone getUtcTimeZone() {
        return utcZone;
    }

    /**
     * 获取时区id
     */
    public static String getUtcZoneId() {
        return defaultZoneId;
    }

    /**
     * 将默认时区时间转换为UTC时间
     *
     * @param h 小时
     * @param m 分钟
     * @return 第一个元素表示小时，第二个表示分钟，第三个表示增量天，-1表示减少一天，0表示不加减天数，1表示增加一天
     */
    public static int[] toUtcTime(int h, int m) {
        TimeZone localZone = getDefaultTimeZone();
        TimeZone utcZone = getUtcTimeZone();
        return convertTime(h, m, localZone, utcZone);
    }

    /**
     * 获取时区，与系统本身的时区可以不同
     */
    public static TimeZone getTimeZone(String zoneId) {
        return TimeZone.getTimeZone(zoneId);
    }

    /**
     * 时间时区转换
     *
     * @param h 小时
     * @param m 分钟
     * @param fromTimeZone 待转时的所在时区
     * @param toTimeZone 转换目标时区
     * @return 第一个元素表示小时，第二个表示分钟，第三个表示增量天，-1表示减少一天，0表示不加减天数，1表示增加一天
     */
    public static int[] convertTime(int h, int m, TimeZone fromTimeZone, TimeZone toTimeZone) {
        long trueTime = System.currentTimeMillis();
        //将fromzone时区转成UTC0时区，再将UTC0时区转化为tozone时区
        int shiftMinute =  h * 60 + m - fromTimeZone.getOffset(trueTime) / 60000 + toTimeZone.getOffset(trueTime) / 60000;
        int addDay = 0;

        // Example: 02:00 in UTC+8 converted to UTC gives 120 − 480 = −360, so addDay is −1 and
        // 1080 minutes remain, which is 18:00 on the previous day.
        if (shiftMinute < 0) {
            addDay = -1;
            shiftMinute = shiftMinute + 24 * 60;
        } else if (shiftMinute >= 24 * 60) {
            addDay = 1;
            shiftMinute = shiftMinute - 24 * 60;
        }

		int newHour = shiftMinute / 60;
		int newMinute = shiftMinute % 60;

		return new int[] { newHour, newMinute, addDay };
	}

	/**
	 * 移动周几
	 *
	 * @param weekdayIds 待移动的周几
	 * @param move 移动值
	 */
	public static String shiftWeekdays(String weekdayIds, int move) {
		// A zero move returns the input string unchanged without parsing it.
		if (0 == move) {
			return weekdayIds;
		}

		List<Integer> ids = RobotUtils.parseWeekdays(weekdayIds);

        List<Integer> newIds = new ArrayList<>();

        for (int i = 0; i < ids.size(); i++) {
            Integer id = ids.get(i);
            Integer newId = id + move;

            // Ids run from 1 to 7: 7 moved by +1 becomes 8 and wraps to 1, and 1 moved by −1
            // becomes 0 and wraps to 7; only one week of wrap is undone.
            if (newId <= 0) {
                newId += 7;
            } else if (newId >= 8) {
                newId -= 7;
            }

            newIds.add(newId);
        }

		// 排序
		 try {
			 // If sorting throws, the ids are joined in their shifted but unsorted order.
			 Sorter.sortIntegers(newIds);
		 } catch (Exception e) {
		 }

		return RobotUtils.joinWeekdays(newIds);
	}
}
