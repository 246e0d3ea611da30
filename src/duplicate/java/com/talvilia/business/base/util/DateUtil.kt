/*
 * Formats, parses and shifts local dates held as strings in patterns such as yyyy-MM-dd and
 * yyyy-MM-dd HH:mm:ss, and works from either the current time or a given timestamp. Each formatter
 * property is a getter, so every access builds a new SimpleDateFormat and no formatter instance is
 * shared between calls. Most parsing methods catch failures, print the stack trace and return a
 * fallback: 0, an empty string, the input or the current date. The day and month boundary helpers
 * parse a second-precision string into a Calendar, shift it by days or months, set the clock
 * fields and format it back with the same pattern. Their no-argument variants pass in the current
 * time, formatted first in that pattern.
 */
package com.talvilia.business.base.util

import java.text.DateFormat
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * 时间日期工具类
 */
object DateUtil {

    /** 以下yyyy-MM-dd格式化时间使用 */
    private val dayDateFormat get() = SimpleDateFormat(PATTERN_DAY)

    /** 以下yyyy-MM-dd HH:mm:ss格式化时间使用 */
    private val secondFormat get() = SimpleDateFormat(PATTERN_SECOND)

    /** 以下HH:mm格式化时间使用 */
    private val minHourFormat get() = SimpleDateFormat(PATTERN_HOUR_MIN)

    /** 以下yyyy-MM格式化时间使用 */
    private val mouthFormat get() = SimpleDateFormat(PATTERN_MONTH)

    /**
     * Built anew on each access like the other getters; read by dateToStrMonthDay and by toString.
     */
    private val minuteFormat get() = SimpleDateFormat(PATTERN_MINUTE)

    /**
     * Builds a fresh yyyy-MM-dd HH formatter on each access; toString is the only method that
     * selects it.
     */
    private val hourFormat get() = SimpleDateFormat(PATTERN_HOUR)

    /** 以下MM-dd HH:mm格式化时间使用 */
    private val mdhsFormat get() = SimpleDateFormat(PATTERN_MM_dd_HH_SS)

    /**
     * One minute in milliseconds; format reports anything younger than this as just now.
     */
    private const val ONE_MINUTE = 60000L

    /**
     * 获取完整标准时间，精确到秒，如2016-04-06 16:33:40
     * */
    fun getStringDate(): String {
        val currentTime = Date()
        return secondFormat.format(currentTime)
    }

    /**
     * 获取当前日期 yyyy-MM-dd
     * */
    fun getNowDateStr(): String {
        val currentTime = Date()
        return dayDateFormat.format(currentTime)
    }

    /**
     * 时间戳转字符串
     * */
    fun timeToStrHHmm(time: Long): String {
        val currentTime = Date(time)
        val formatter = SimpleDateFormat(PATTERN_HOUR_MIN)
        return formatter.format(currentTime)
    }

    /**
     * 时间戳转yyyy-MM-dd
     * */
    fun timeToStryyyyMMDD(time: Long, default: String = ""): String {
        // A zero timestamp means no value and returns default, so the epoch date is never printed.
        if (time==0L){
            return default
        }
        val currentTime = Date(time)
        val formatter = SimpleDateFormat(PATTERN_DAY)
        return formatter.format(currentTime)
    }

    /**
     * type is used as the SimpleDateFormat pattern, and an invalid pattern throws from the
     * constructor without being caught.
     */
    fun getNowTime(type: String): String {
        val currentTime = Date()
        val formatter = SimpleDateFormat(type)
        return formatter.format(currentTime)
    }

    /**
     * Subtracts exactly 86,400,000 ms from now, which gives the moment 24 hours back rather than
     * the start of yesterday.
     */
    fun getYesterdayTimestamp(): Long {
        val currentTime = Date()
        return currentTime.time - (24 * 60 * 60 * 1000)
    }

    /**
     * Seven days is 604,800,000 ms, which is still inside Int range, so this Int product does not
     * overflow.
     */
    fun getLast7DaysTimestamps(): Long {
        val currentTime = Date()
        return currentTime.time - (24 * 60 * 60 * 7 * 1000)
    }

    fun getLast30DaysTimestamps(): Long {
        val currentTime = Date()
        // The 24L literal makes the product Long, because 30 days is 2,592,000,000 ms and that is
        // above Int's maximum.
        return currentTime.time - (24L * 60 * 60 * 30 * 1000)
    }

    /**
     * 将一个String类型时间解析成对应的时间戳
     * */
    fun strToTime(timeStr: String): Long {
        // Empty input returns 0 without parsing; text that does not start with yyyy-MM-dd HH:mm:ss
        // prints the ParseException and also returns 0.
        return if (timeStr.isEmpty()) {
            0
        }else{
            try {
                val date = secondFormat.parse(timeStr)
                return date.time
            } catch (e: ParseException) {
               e.printStackTrace()
            }
            return 0
        }
    }

    /**
     * 比较两个时间日期的大小(年月日)
     * @return 0代表相等 1代表date1比date2大,-1代表date1比date2小
     */
    fun compareDay(DATE1: String?, DATE2: String?): Int {
        // parse(String) reads only the yyyy-MM-dd prefix, so any time part is ignored. A null or
        // unparsable argument is caught and returns 0, the same value as equal days.
        val df: DateFormat = dayDateFormat
        try {
            val dt1 = df.parse(DATE1)
            val dt2 = df.parse(DATE2)
            return if (dt1.time > dt2.time) {
                1
            } else if (dt1.time < dt2.time) {
                -1
            } else {
                0
            }
        } catch (exception: Exception) {
            onException(exception)
        }
        return 0
    }

    /**
     * 获取两个字符串时间日期之间的时间差
     * @return 相差的秒数(绝对值)，解析失败返回0
     */
    fun getTwoDateDiffSeconds(start: String?, end: String?): Long {
        try {
            val df: DateFormat = secondFormat
            val ls: Long = df.parse(start).time
            val le: Long = df.parse(end).time
            // Both strings have whole-second precision, so the difference is a multiple of 1000.
            // abs makes the order irrelevant: 10:00:00 and 09:58:30 give 90 either way.
            return abs((le - ls) / 1000)
        } catch (exception: Exception) {
            onException(exception)
        }
        return 0
    }

    /**
     * 获取当前日期
     */
    fun getNowDate(): Date {
        /** 获取当前时间 */
        val currentTime = Date()
        /** 显示完整时间 */
        val dateString: String = secondFormat.format(currentTime)
        // Formatting and then reparsing through the seconds pattern drops the milliseconds, so the
        // result is now, cut down to whole seconds.
        val pos = ParsePosition(0)
        /// / 将此字符串转换为日期。
        return secondFormat.parse(dateString, pos)
    }

    /**
     * 获取HH:mm:ss格式当前时间
     */
    fun getTimeShort(): String {
        val formatter = SimpleDateFormat("HH:mm:ss")
        val currentTime = Date()
        return formatter.format(currentTime)
    }

    /**
     * 时间转为**月**日**时**分
     */
    fun dateToStrMonthDay(dateDate: String): String {
        return try {
            val pos = ParsePosition(0)
            // The ParsePosition overload returns null on a mismatch instead of throwing.
            // Formatting that null then throws, and the catch returns the input unchanged. A match
            // loses its year, since yyyy-MM-dd HH:mm becomes MM-dd HH:mm.
            val strtoDate = minuteFormat.parse(dateDate, pos)
            mdhsFormat.format(strtoDate)
        } catch (e: Exception) {
            onException(e)
            dateDate
        }
    }

    /**
     * 将日期类型转成字符串类型yyyy-MM-dd HH:mm:ss
     */
    fun date2yMdHmss(dateDate: Date?): String {
        // No null check and no catch, so the caller must pass a date.
        return secondFormat.format(dateDate)
    }

    /**
     * 将日期类型转成字符串类型yyyy-MM-dd
     */
    fun dateToStr(dateDate: Date?): String {
        val formatter = SimpleDateFormat(PATTERN_DAY)
        return formatter.format(dateDate)
    }

    /**
     * 转换日期
     */
    fun dateToStr(dateDate: Date?, formatPattern: String?): String {
        // formatPattern is used as given, and a null pattern throws from the SimpleDateFormat
        // constructor.
        val formatter = SimpleDateFormat(formatPattern)
        return formatter.format(dateDate)
    }


    /**
     * 转换日期
     * 输入yyyy-MM-dd HH:mm:ss 输出formatPattern格式
     */
    fun strToStr(dateDate: String?, formatPattern: String?): String {
        val pos = ParsePosition(0)
        // Returns null rather than throwing when the input does not match yyyy-MM-dd HH:mm:ss, and
        // that null goes straight to format on the next line.
        val strtodate = secondFormat.parse(dateDate, pos)
        val simpleDateFormat = SimpleDateFormat(formatPattern)
        return simpleDateFormat.format(strtodate)
    }

    /**
     * 转换日期
     * 输入时间戳 输出formatPattern格式
     */
    fun longToStr(dateDate: Long?, formatPattern: String?): String {
        // The !! makes a null timestamp throw NullPointerException before any formatting happens.
        val date = Date(dateDate!!)
        val formatter = SimpleDateFormat(formatPattern)
        return formatter.format(date)
    }

    /**
     * 将字符串转位日期类型
     */
    fun strToDate(strDate: String?): Date {
        return try {
            val formatter = SimpleDateFormat(PATTERN_DAY)
            // Parsing starts at index 0 and consumes only the yyyy-MM-dd prefix, leaving any time
            // part unread.
            val pos = ParsePosition(0)
            formatter.parse(strDate, pos)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    /**
     * 将短时间格式字符串转换为长时间 yyyy-MM-dd HH:mm:ss
     */
    fun strToDateTime(yyyy_MM_dd: String): Date {
        val pos = ParsePosition(0)
        // Appends the current HH:mm:ss from getTimeShort, so the result is the given day at the
        // present wall-clock time, to the second.
        return secondFormat.parse(yyyy_MM_dd + " " + getTimeShort(), pos)
    }

    /**
     * 获得系统当前时间的分钟
     */
    fun getTime(): String {
        val currentTime = Date()
        val dateString = secondFormat.format(currentTime)
        // In yyyy-MM-dd HH:mm:ss the first 14 characters are "yyyy-MM-dd HH:", so indices 14 and
        // 15 hold the two minute digits.
        return dateString.substring(14, 16)
    }


    /**
     * 刚刚
     * N分钟前
     * N小时前
     * 昨天
     * 前天
     * 更早返回MM-dd
     * @param time yyyy-MM-dd HH:mm:ss
     */
    fun format(time: String): String {
        return try {
            val target: Long = secondFormat.parse(time).time
            // Midnight today is found by appending 00:00:00 to today's yyyy-MM-dd string and
            // parsing the result, which gives the local start-of-day timestamp.
            val today: Long = secondFormat.parse(getNowDateStr().plus(" 00:00:00")).time
            if (target >= today) { //今天
                val current: Long = System.currentTimeMillis()
                // A target later than now still counts as today; its delta is negative, below
                // ONE_MINUTE, and shows as just now.
                val delta = current - target
                if (delta < ONE_MINUTE) {
                    "刚刚"
                } else if (delta < 60L * 60 * 1000) { //N分钟前
                    // toMinutes truncates, so a delta of 119 seconds shows as 1 minute ago.
                    val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(delta)
                    (if (minutes <= 0) 1 else minutes).toString() + "分钟前"
                } else { //N小时前
                    // The delta here is at least one hour and toHours truncates, so 150 minutes
                    // shows as 2 hours ago.
                    val hours: Long = TimeUnit.MILLISECONDS.toHours(delta)
                    (if (hours <= 0) 1 else hours).toString() + "小时前"
                }
            } else {
                // Yesterday's midnight comes from getNextDay(-1), which moves now back 86,400
                // seconds and then takes that day's date.
                val yesterday: Long = secondFormat.parse(getNextDay(-1).plus(" 00:00:00")).time
                if (target >= yesterday) { //昨天
                    "昨天"
                } else {
                    val beforeYesterday: Long =
                        secondFormat.parse(getNextDay(-2).plus(" 00:00:00")).time
                    if (target >= beforeYesterday) { //前天
                        "前天"
                    } else { //更早
                        // Characters 5 to 9 of the input are its MM-dd part.
                        time.substring(5, 10)
                    }
                }
            }
        } catch (e: Exception) {
            // Unparsable input, and input too short for substring, both end here and return an
            // empty string.
            e.printStackTrace()
            ""
        }
    }


    /**
     * 根据当前日期获得下预设日期，使用系统当前时间
     */
    fun getNextDay(next: Int): String {
        return try {
            val currentTime = Date()
            // next * 24 * 60 * 60 is computed as Int before being added to the Long seconds, so it
            // stays in range only while next is within about 24,855 days either way.
            val myTime = currentTime.time / 1000 + next * 24 * 60 * 60
            currentTime.time = myTime * 1000
            dayDateFormat.format(currentTime)
        } catch (e: Exception) {
            onException(e)
            ""
        }
    }

    /**
     * Shared catch handler: it only prints the stack trace, and each caller then returns its own
     * fallback.
     */
    fun onException(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * 转换时间格式
     * @param dateTime 目标时间
     * @param curentFormatStr 当前时间格式
     * @param targetFormatStr 转换后时间格式
     */
    fun convertOtherFormat(
        dateTime: String,
        curentFormatStr: String?,
        targetFormatStr: String?
    ): String {
        // Both formats use the default locale, which affects month or weekday names. On
        // ParseException the input string is returned unchanged.
        val curentDf = SimpleDateFormat(curentFormatStr, Locale.getDefault())
        val targetDf = SimpleDateFormat(targetFormatStr, Locale.getDefault())
        try {
            val date = curentDf.parse(dateTime)
            return targetDf.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return dateTime
    }

    /**
     * 获取传入时间当天开始时间
     * @param time 传入时间
     */
    fun getDailyStartTime(time: String?): String {
        var date: Date? = null
        try {
            date = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            // clear() comes before setting time, and setting time refills every field from the
            // instant, so the parsed day is kept.
            calendar.clear()
            calendar.time = date
            // Zeroing hour, minute, second and millisecond keeps the parsed day, so 14:25:07
            // becomes 00:00:00 of that same day.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.MILLISECOND] = 0
            return dateToStr(calendar.time, "yyyy-MM-dd HH:mm:ss")
        } catch (exception: Exception) {
            onException(exception)
        }
        // Reached only after an exception. date is non-null only if parsing succeeded and a later
        // step threw; then the unshifted time is returned, otherwise an empty string.
        return date?.let { dateToStr(it, "yyyy-MM-dd HH:mm:ss") } ?: ""
    }

    /**
     * 获取传入时间当天结束时间
     * @param time 传入时间
     */
    fun getDailyEndTime(time: String?): String {
        var date: Date? = null
        try {
            date = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = date
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            // Millisecond 999 is set, but the output pattern has no milliseconds, so the string
            // ends in 23:59:59.
            calendar[Calendar.MILLISECOND] = 999
            return dateToStr(calendar.time, "yyyy-MM-dd HH:mm:ss")
        } catch (exception: Exception) {
            onException(exception)
        }
        return date?.let { dateToStr(it, "yyyy-MM-dd HH:mm:ss") } ?: ""
    }

    /**
     * 获取当天开始时间
     */
    fun getTodayStartTime(): String {
        // Formats now into the seconds pattern, and getDailyStartTime then parses it back and
        // zeroes the clock fields.
        return getDailyStartTime(dateToStr(Date(), "yyyy-MM-dd HH:mm:ss"))
    }

    /**
     * 获取当天结束时间
     */
    fun getTodayEndTime(): String {
        return getDailyEndTime(dateToStr(Date(), "yyyy-MM-dd HH:mm:ss"))
    }

    /**
     * 获取时间的前N天的开始时间
     * @param time 传入的时间
     * @param days 天数
     */
    fun getPastDayStartTime(time: String?, days: Int): String {
        val pattern = "yyyy-MM-dd HH:mm:ss"
        // Builds its own formatter with the same pattern that secondFormat uses.
        val sdr = SimpleDateFormat(pattern)
        var date: Date? = null
        try {
            date = sdr.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = date
            // Adding to DAY_OF_YEAR rolls into earlier months and years, so 3 days back from the
            // 2nd of a month lands in the previous month. A negative days value moves forward
            // instead.
            calendar.add(Calendar.DAY_OF_YEAR, -days)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return dateToStr(calendar.time, pattern)
        } catch (exception: Exception) {
            onException(exception)
        }
        return date?.let { dateToStr(it, pattern) } ?: ""
    }

    /**
     * 获取时间的前N天的结束时间
     * @param time 传入的时间
     * @param days 天数
     */
    fun getPastDayEndTime(time: String?, days: Int): String {
        var date: Date? = null
        try {
            date = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = date
            calendar.add(Calendar.DAY_OF_YEAR, -days)
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            return dateToStr(calendar.time, "yyyy-MM-dd HH:mm:ss")
        } catch (exception: Exception) {
            onException(exception)
        }
        return date?.let { dateToStr(it, "yyyy-MM-dd HH:mm:ss") } ?: ""
    }

    /**
     * 获取当前时间的前N天的开始时间
     * @param days 天数
     */
    fun getPastDayStartTime(days: Int): String {
        return getPastDayStartTime(dateToStr(Date(), "yyyy-MM-dd HH:mm:ss"), days)
    }

    /**
     * 获取当前时间的前N天的结束时间
     * @param days 天数
     */
    fun getPastDayEndTime(days: Int): String {
        return getPastDayEndTime(dateToStr(Date(), "yyyy-MM-dd HH:mm:ss"), days)
    }

    /**
     * 获取指定时间的前months个月的开始时间
     * @param time 指定时间
     * @param months 月数
     */
    fun getPastMonthStartTime(time: String?, months: Int): String {
        var date: Date? = null
        try {
            date = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = date
            // Adding to MONTH clamps the day to the target month's length, so the 31st minus one
            // month, into a 30-day month, gives the 30th.
            calendar.add(Calendar.MONTH, -months)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return dateToStr(calendar.time, "yyyy-MM-dd HH:mm:ss")
        } catch (exception: Exception) {
            onException(exception)
        }
        return date?.let { dateToStr(it, "yyyy-MM-dd HH:mm:ss") } ?: ""
    }


    /**
     * 获取当前时间的前months个月的开始时间
     * @param months 月数
     */
    fun getPastMonthStartTime(months: Int): String {
        return getPastMonthStartTime(dateToStr(Date(), "yyyy-MM-dd HH:mm:ss"), months)
    }

    /**
     * 判断是否是同一天
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        // Returns false if either date is null, so two nulls do not count as the same day.
        if (date1 != null && date2 != null) {
            val cal1 = Calendar.getInstance()
            cal1.time = (date1)
            val cal2 = Calendar.getInstance()
            cal2.time = (date2)
            return isSameDay(cal1, cal2)
        }
        return false
    }

    /**
     * 判断是否是同一天
     */
    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        // ERA, YEAR and DAY_OF_YEAR together identify one calendar day in each Calendar's time
        // zone.
        return if (cal1 != null && cal2 != null) {
            (cal1[Calendar.ERA] == cal2[Calendar.ERA]
                    && cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
                    && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR])
        } else false
    }

    /**
     * 获取指定日期
     * @param date yyyy-MM-dd格式的日期
     */
    fun parseDate(date: String): Date {
        // Both empty and unparsable input fall back to the current date and time, not to midnight.
        if (date.isEmpty()) {
            return Date()
        }
        try {
            return dayDateFormat.parse(date)
        } catch (e: ParseException) {
            onException(e)
        }
        return Date()
    }

    /**
     * 返回该日期星期几
     */
    fun getDayOfWeek(date: Date?): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK runs from Calendar.SUNDAY = 1 to Calendar.SATURDAY = 7 in every locale.
        return calendar[Calendar.DAY_OF_WEEK]
    }

    /**
     * 获取日期字符串
     * @param date 需要评估的日期
     * @return 日期字符串
     */
    fun toString(date: Date?): String {
        return secondFormat.format(date)
    }

    /**
     * 获取指定字符串格式的日期
     * @param date 需要评估的字符串
     * @param format 需要评估的字符串格式
     * @return 指定格式的日期
     */
    fun toString(date: Date?, format: String?): String {
        // Known pattern constants map to the matching formatter getters, and each of those still
        // builds a new instance.
        val sdf = when (format) {
            PATTERN_DAY -> {
                dayDateFormat
            }
            PATTERN_HOUR -> {
                hourFormat
            }
            PATTERN_MINUTE -> {
                minuteFormat
            }
            PATTERN_HOUR_MIN -> {
                minHourFormat
            }
            PATTERN_MONTH -> {
                mouthFormat
            }
            PATTERN_MM_dd_HH_SS -> {
                mdhsFormat
            }
            else -> {
                // Any other pattern, PATTERN_SECOND included, is formatted as given; only a null
                // format falls back to the locale's default date style.
                if (format == null) SimpleDateFormat.getDateInstance() else SimpleDateFormat(format)
            }
        }
        // date is not checked for null before it reaches format.
        return sdf.format(date)
    }


    /**
     * A null pattern defaults to yyyy-MM-dd. A parse failure is rethrown as RuntimeException
     * instead of being logged.
     */
    fun str2LocalDate(dateStr: String?, pattern: String?): Date {
        return try {
            SimpleDateFormat(pattern ?: PATTERN_DAY).parse(dateStr)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }
    }


    fun localData2Str(localDate: Date?, pattern: String?): String {
        // Uses the same null-pattern default as str2LocalDate.
        return SimpleDateFormat(pattern ?: PATTERN_DAY).format(localDate)
    }

    /**
     * These suffixes start with a space so they can be appended to a yyyy-MM-dd string.
     */
    const val _00H_00M = " 00:00"
    const val _23H_59M = " 23:59"
    const val _00H_00M_00S = " 00:00:00"
    const val _23H_59M_59S = " 23:59:59"
    const val _23H_59M_59S_999 = " 23:59:59:999"

    const val PATTERN_HOUR_MIN = "HH:mm"
    /**
     * Private, unlike the other patterns; reached through dateToStrMonthDay, or through toString
     * when the same literal is passed.
     */
    private const val PATTERN_MM_dd_HH_SS = "MM-dd HH:mm"
    const val PATTERN_MONTH = "yyyy-MM"
    const val PATTERN_DAY = "yyyy-MM-dd"
    const val PATTERN_HOUR = "yyyy-MM-dd HH"
    const val PATTERN_MINUTE = "yyyy-MM-dd HH:mm"
    const val PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss"
}
