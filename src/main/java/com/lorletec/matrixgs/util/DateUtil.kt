/*
 * Parses and formats dates in yyyy-MM-dd through one shared formatter, and each parsing method
 * falls back to a default value instead of throwing. The last two methods pass month-day strings
 * and milliseconds to a date helper in a common library.
 */
package com.lorletec.matrixgs.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object DateUtil {

    /**
     * A single formatter is shared by every method below. It has no explicit locale and keeps no
     * time of day.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd")


    /**
     * The comparison is strict, so the same day gives false. If either string fails to parse, the
     * method returns true.
     */
    fun isFirstDataBeforeSecondDataWithoutHHMMSS(firstData: String, secondData: String = getCurrentDate()): Boolean {
        var result = true
        return try {
            result = sdf.parse(firstData).before(sdf.parse(secondData))
            result
        } catch (e: Exception) {
            result
        }
    }

    fun getCurrentDate(): String {
        return sdf.format(Date())
    }

    /**
     * 获取date1和date2之间的间隔天数
     */
    fun getTimeIntervalBetweenTwoDate(firstData: String, secondData: String = getCurrentDate()): Int {
        // Integer.MAX_VALUE is returned when either string fails to parse.
        var result = Integer.MAX_VALUE
        try {
            val d1 = sdf.parse(firstData)
            val d2 = sdf.parse(secondData)
            val diff = d1.time - d2.time
            // There are 86,400,000 ms in a day. Two dates two days apart give 172,800,000 ms,
            // which is 2 days. Integer division drops any partial day, and abs makes the order of
            // the arguments irrelevant.
            val days = diff / (1000 * 60 * 60 * 24)
            result = abs(days).toInt()
        } catch (ignored: Exception) {
        }

        return result
    }

    /**
     * 将String转换为Calendar对象
     */
    fun getDateFromString(stringDate: String?): Calendar {
        val calendar = Calendar.getInstance()
        // The current time is the fallback for a null or unparsable string.
        var date = Date()
        try {
            date = sdf.parse(stringDate)
        } catch (e: Exception) {
        }

        calendar.time = date
        return calendar
    }


    /**
     * The date is parsed and formatted again, which gives it the standard yyyy-MM-dd form. When
     * parsing fails, today's date is returned instead.
     */
    fun dateToSdfDateString(date: String?): String {
        var calendar = ""
        try {
            val time = sdf.parse(date)
            calendar = sdf.format(time)
        } catch (e: Exception) {
            calendar = getCurrentDate()
        }
        return calendar
    }

    fun getTodayMilliSecond(): Long {
        return Date().time
    }

    fun getDateString(mills: Long): String = com.cydetec.common.utils.base.DateUtil.getDateString(mills, SimpleDateFormat("M月dd日", Locale.getDefault()))

    /**
     * The current year is added to the front of a month-day string, and the result is parsed with
     * a year-month-day pattern that uses Chinese markers.
     */
    fun getMillsSecond(date: String) = com.cydetec.common.utils.base.DateUtil.getDateMillisecond(Calendar.getInstance().get(Calendar.YEAR).toString() + "年" + date, SimpleDateFormat("yyyy年MM月dd日"))
}
