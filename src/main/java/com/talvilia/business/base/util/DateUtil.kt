/*
 * Converts between epoch milliseconds, Date objects and date-time strings in a fixed set of
 * patterns, and builds relative time labels and day or month boundaries. The object keeps one
 * SimpleDateFormat per named pattern and reuses it across calls, while other methods create a new
 * formatter on each call. Many methods parse a PATTERN_SECOND string, adjust a Calendar and format
 * the result back, so their input must look like yyyy-MM-dd HH:mm:ss. Most parse failures are
 * caught, reported through onException or printStackTrace, and replaced by a fallback such as 0,
 * an empty string, the input itself or the current time.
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

/**
 * Description: 作用:进行日期时间的转换
 */
object DateUtil {
    /**
     * Handler for exceptions caught by several conversion methods; it only prints the stack trace
     * and returns, so each caller then produces its own fallback value.
     */
    fun onException(throwable:Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Suffixes beginning with a space, meant to be appended to a yyyy-MM-dd string to form the
     * start or end of that day.
     */
    const val _00H_00M = " 00:00"
    const val _23H_59M = " 23:59"
    const val _00H_00M_00S = " 00:00:00"
    const val _23H_59M_59S = " 23:59:59"
    const val _23H_59M_59S_999 = " 23:59:59:999"
    const val PATTERN_HOUR_MIN = "HH:mm"
    /**
     * Private pattern, used by dateToStrMonthDay and matched in toString(date, format) when a
     * caller passes the same literal text.
     */
    private const val PATTERN_MM_dd_HH_SS = "MM-dd HH:mm"
    const val PATTERN_MONTH = "yyyy-MM"
    const val PATTERN_DAY = "yyyy-MM-dd"
    const val PATTERN_HOUR = "yyyy-MM-dd HH"
    const val PATTERN_MINUTE = "yyyy-MM-dd HH:mm"
    const val PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss"//通用的使用的时间格式
    /**
     * Shared formatters, one per pattern constant, built with the default locale and time zone and
     * reused by the methods below and by toString(date, format) when the pattern text matches.
     */
    private val dayDateFormat = SimpleDateFormat(PATTERN_DAY);
    private val secondFormat = SimpleDateFormat(PATTERN_SECOND)
    private val minHourFormat = SimpleDateFormat(PATTERN_HOUR_MIN)
    private val monthFormat = SimpleDateFormat(PATTERN_MONTH)
    private val minuteFormat = SimpleDateFormat(PATTERN_MINUTE)
    private val hourFormat = SimpleDateFormat(PATTERN_HOUR)
    private val mdhsFormat = SimpleDateFormat(PATTERN_MM_dd_HH_SS)
    /**
     * One minute in milliseconds, the unit format uses to separate the just-now, minutes-ago and
     * hours-ago labels.
     */
    private const val ONE_MINUTE: Long = 60000L

    /**
     * 获取当前时间的String类型 [DateUtil.PATTERN_SECOND]
     *
     * @return string时间
     */
    @get:JvmName("stringDateValue")
    val stringDate: String
        get() {
            val currentTime = Date()
            return secondFormat.format(currentTime)
        }

    /**
     * Function form of the stringDate property; the JvmName on the getter keeps the two from
     * clashing as getStringDate on the JVM.
     */
    fun getStringDate(): String = stringDate

    /**
     * 获取今天的日期 [DateUtil.PATTERN_DAY]
     *
     * @return string日期
     */
    fun getNowDateStr(): String {
        val currentTime = Date()
        return dayDateFormat.format(currentTime)
    }

    /**
     * 时间戳转时间 [DateUtil.PATTERN_HOUR_MIN]
     *
     * @return string时间
     */
    fun timeToStrHHmm(time: Long): String {
        val currentTime = Date(time)
        return SimpleDateFormat("HH:mm").format(currentTime)
    }

    /**
     * 时间戳转日期 [DateUtil.PATTERN_DAY], 时间戳为0时返回default
     *
     * @return string日期
     */
    fun timeToStryyyyMMDD(time: Long,default:String=""): String {
        // Zero is treated as no time and yields default instead of the epoch date, so
        // timeToStryyyyMMDD(0L) returns an empty string.
        if (time == 0L){
            return default
        }
        val currentTime = Date(time)
        return SimpleDateFormat("yyyy-MM-dd").format(currentTime)
    }

    /**
     * 获取当前日期或时间
     *
     * @param type 时间格式类型
     * @return string 当前的时间或者日期
     */
    fun getNowTime(type: String): String {
        val currentTime = Date()
        // type is any SimpleDateFormat pattern; an invalid one makes the constructor throw
        // IllegalArgumentException, which is not caught here.
        return SimpleDateFormat(type).format(currentTime)
    }

    /**
     * 获取前一天时间戳
     *
     * @return 前一天的日期时间戳
     */
    val yesterdayTimestamp: Long
        get() { //过去一天
            val currentTime = Date()
            // Subtracts a fixed 86,400,000 ms from now, so the result keeps the current time of
            // day rather than landing on a midnight.
            return currentTime.time - 24 * 60 * 60 * 1000
        }

    /**
     * 获取前七天的时间戳
     *
     * @return 时间戳long
     */
    val last7DaysTimestamps: Long
        get() { //过去七天
            val currentTime = Date()
            return currentTime.time - 7L * 24 * 60 * 60 * 1000
        }

    /**
     * 获取前30天的时间戳
     *
     * @return 三十天前的日期时间戳
     */
    val last30DaysTimestamps: Long
        get() {
            val currentTime = Date()
            // The 30L keeps the product in Long: 30 × 86,400,000 = 2,592,000,000 ms, which is
            // larger than Int.MAX_VALUE.
            return currentTime.time - 30L * 24 * 60 * 60 * 1000
        }

    /**
     * 给接口使用,将yyyy-MM-dd HH:mm:ss形式的字符串转为时间戳
     *
     * @param timeStr 时间[DateUtil.PATTERN_SECOND]
     * @return 时间戳
     */
    fun strToTime(timeStr: String): Long {
        // Stays 0 for an empty string or a parse failure, so those cases return the same value as
        // the epoch itself.
        var time = 0L
        if (timeStr.isNotEmpty()) {
            try {
                // DateFormat.parse(String) reads from the start and ignores text after a matching
                // prefix.
                val date = secondFormat.parse(timeStr)
                time = date.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return time
    }

    /**
     * 比较时间大小 返回int型
     *
     * @param DATE1
     * @param DATE2
     * @return [int] DATE1 大于DATE2 return 1, DATE1 小于DATE2 return -1, 相等 return 0
     */
    fun compareDay(DATE1: String?, DATE2: String?): Int {
        // Only the leading yyyy-MM-dd is read, so any time after the date is ignored and two
        // strings on the same day compare as 0.
        val df = dayDateFormat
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
        // A null or unparsable argument is caught and reported, and the method then returns 0, the
        // same result as equal dates.
        return 0
    }

    /**
     * 两个时间之间的秒数
     *
     * @param start
     * @param end
     * @return
     */
    fun getTwoDateDiffSeconds(start: String?, end: String?): Long {
        return try {
            val df = secondFormat
            val ls = df.parse(start).time
            val le = df.parse(end).time
            // abs makes argument order irrelevant; integer division drops leftover milliseconds,
            // so a 90,500 ms gap gives 90.
            Math.abs((le - ls) / 1000)
        } catch (exception: Exception) {
            onException(exception)
            // Parse failures, including a null argument, give 0.
            0
        }
    }

    /**
     * 获取一个月的第几天
     *
     * @param date
     * @return
     */
    fun getDayOfMonth(date: Date?): Int {
        val calendar = Calendar.getInstance()
        // Read in the default time zone and 1-based, so the fifth of a month gives 5.
        calendar.time = date
        return calendar[Calendar.DAY_OF_MONTH]
    }

    /**
     * 获取当前时间的Date类型 [DateUtil.PATTERN_SECOND]
     * @return
     */
    val nowDate: Date?
        get() {
          val currentTime = Date()
            // Formatting and reparsing through PATTERN_SECOND drops the milliseconds of the
            // current time.
            val dateString = secondFormat.format(currentTime)

            val pos = ParsePosition(0)
            // The ParsePosition overload returns null on failure instead of throwing, hence the
            // nullable type.
            return secondFormat.parse(dateString, pos)
        }

    /**
     * 获取当前时间 HH:mm:ss
     *
     * @return
     */
    val timeShort: String
        get() {
            val formatter = SimpleDateFormat("HH:mm:ss")
            val currentTime = Date()
            return formatter.format(currentTime)
        }

    /**
     * [DateUtil.PATTERN_MINUTE] 时间串转 MM-dd HH:mm 时间串
     *
     * @param dateDate
     * @return
     */
    fun dateToStrMonthDay(dateDate: String): String {
        return try {
            val pos = ParsePosition(0)
            // A string that does not match leaves strtodate null, formatting it throws, and the
            // catch returns the input unchanged; a match drops the year, keeping month, day, hour
            // and minute.
            val strtodate = minuteFormat.parse(dateDate, pos)
            mdhsFormat.format(strtodate)
        } catch (e: Exception) {
            onException(e)
            dateDate
        }
    }

    /**
     * Date转时间串 [DateUtil.PATTERN_SECOND]
     *
     * @param dateDate
     * @return
     */
    fun date2yMdHmss(dateDate: Date?): String {
        return secondFormat.format(dateDate)
    }

    /**
     * 获取日期String [DateUtil.PATTERN_DAY]
     *
     * @param dateDate
     * @return
     */
    fun dateToStr(dateDate: Date?): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(dateDate)
    }

    /**
     * dateDate时间转formatPattern的字符串格式
     *
     * @param dateDate
     * @param formatPattern
     * @return
     */
    fun dateToStr(dateDate: Date?, formatPattern: String?): String {
        val formatter = SimpleDateFormat(formatPattern)
        return formatter.format(dateDate)
    }

    /**
     * [DateUtil.PATTERN_SECOND] 时间串转formatPattern格式的时间串
     *
     * @param dateDate
     * @return
     */
    fun strToStr(dateDate: String?, formatPattern: String?): String {
        val pos = ParsePosition(0)
        // Nothing is caught here, so a string that does not match makes the format call throw.
        val strtodate = secondFormat.parse(dateDate, pos)
        val simpleDateFormat = SimpleDateFormat(formatPattern)
        return simpleDateFormat.format(strtodate)
    }

    /**
     * @param dateDate 需要转化的时间
     * @param formatPattern 需要转去为时间格式
     * @return [String]
     */
    fun longToStr(dateDate: Long?, formatPattern: String?): String {
        // dateDate must be non-null; the !! throws NullPointerException otherwise.
        val date = Date(dateDate!!)
        val simpleDateFormat = SimpleDateFormat(formatPattern)
        return simpleDateFormat.format(date)
    }

    /**
     * 时间strDate转Date
     *
     * @param strDate
     * @return
     */
    fun strToDate(strDate: String?): Date {
        return try {
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val pos = ParsePosition(0)
            // The catch supplies the current date only when parsing throws.
            formatter.parse(strDate, pos)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    /**
     * @param yyyy_MM_dd 需要转化的时间
     * @return [Date]
     */
    fun strToDateTime(yyyy_MM_dd: String): Date {
        val pos = ParsePosition(0)
        // Appends the current HH:mm:ss to the given day, so the result is that day at the present
        // wall-clock time, without milliseconds.
        return secondFormat.parse(yyyy_MM_dd + " " + timeShort, pos)
    }

    /**
     * 获取当前时间的分钟
     *
     * @return
     */
    fun getTime(): String {

        val currentTime = Date()
        val dateString = secondFormat.format(currentTime)
        // In a yyyy-MM-dd HH:mm:ss string, indices 14 and 15 hold the minutes, so the result is
        // two digits such as "07".
        return dateString.substring(14, 16)
    }


    /**
     * 获取递增天的日期
     *
     * @param next
     * @return
     */
    fun getNextDay(next: Int): String {
        return try {
            val currentTime = Date()
            // Works in whole seconds and adds fixed 24-hour steps; a negative next goes back, so
            // -1 gives yesterday's yyyy-MM-dd.
            val myTime = currentTime.time / 1000 + next * 24 * 60 * 60
            currentTime.time = myTime * 1000
            dayDateFormat.format(currentTime)
        } catch (e: Exception) {
            onException(e)
            ""
        }
    }

    /**
     * 该方法为格式化时间的方法
     * 首先会跟当前的时间作比较,在今天的范围内的信息会显示为几分钟前还是几小时前;
     * 然后会有昨天,前天的显示,最早的时间就直接显示当前的月-日
     * 注意！:调用该方法一定要时间为 [DateUtil.PATTERN_SECOND]类型
     *  * @return string类
     */
    fun format(time: String): String {
        var timeT = ""
        try {
            // Input must be PATTERN_SECOND; today is the current day's midnight, rebuilt by
            // reparsing today's date string with " 00:00:00".
            val target = secondFormat.parse(time).time
            val today = secondFormat.parse(getNowDateStr() + " 00:00:00").time
            when {
                target >= today -> {
                    //在今天范围内
                    val current = System.currentTimeMillis()
                    // A time later today than now gives a negative elapsed, which lands in the
                    // under-one-minute branch.
                    val elapsed = current - target
                    when {
                        //小于一分钟
                        elapsed < ONE_MINUTE -> {
                            timeT += "刚刚"
                        }
                        elapsed < 60 * ONE_MINUTE -> {
                            //几分钟前
                            val minute = TimeUnit.MILLISECONDS.toMinutes(elapsed)
                            // toMinutes truncates, so 150,000 ms gives 2.
                            timeT += (if (minute <= 0) 1 else minute).toString() + "分钟前"
                        }
                        else -> {
                            //几小时前
                            val hour = TimeUnit.MILLISECONDS.toHours(elapsed)
                            // Reached from 60 minutes on and used for any time since midnight, so
                            // 5,400,000 ms gives 1 hour.
                            timeT += (if (hour <= 0) 1 else hour).toString() + "小时前"
                        }
                    }
                }
                else -> {
                    //收集消息时间不在今天范围内
                    val yesterday = secondFormat.parse(getNextDay(-1) + " 00:00:00").time
                    // yesterday is the midnight of the date 24 hours before now, taken from
                    // getNextDay(-1).
                    when {
                        //昨天
                        target >= yesterday -> {
                            timeT += "昨天"
                        }
                        else -> {
                            //昨天以前不在同一天，先查看是否在前天,之前才直接显示时间
                            val beforeYesterday = secondFormat.parse(getNextDay(-2) + " 00:00:00").time
                            // beforeYesterday is the midnight two days back; anything earlier
                            // shows characters 5 to 9 of the input, its MM-dd part.
                            if (target >= beforeYesterday) {
                                timeT += "前天"
                            } else {
                                //如果更前,就直接显示时间了;
                                //月-日
                                timeT += time.substring(5, 10)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A parse failure leaves timeT empty, so an empty string is returned.
        return timeT
    }

    /**
     * 将时间转为其它格式
     * @param dateTime 当前的时间
     * @param currentFormatStr 时间的当前格式
     * @param targetFormatStr 转去后的时间格式
     * @return 格式好的时间String类型
     */
    fun convertOtherFormat(
            dateTime: String,
            currentFormatStr: String?,
            targetFormatStr: String?
    ): String {
        // Both formatters use the default locale; when dateTime does not match currentFormatStr,
        // the input is returned unchanged.
        val currentDf = SimpleDateFormat(currentFormatStr, Locale.getDefault())
        val targetDf = SimpleDateFormat(targetFormatStr, Locale.getDefault())
        return try {
            val date = currentDf.parse(dateTime)
            targetDf.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            ""+dateTime;
        }
    }

    /**
     * 获取仅日期的开始时间
     * @param time 传入的时间
     * @return 指定时间的开始
     */
    fun getDailyStartTime(time: String?): String {
        var parsedTime: Date? = null
        return try {
            parsedTime = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            // Setting time after clear() refills every field from the parsed date; only hour,
            // minute, second and millisecond are then replaced.
            calendar.clear()
            calendar.time = parsedTime
            // 设置为当天的开始
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.MILLISECOND] = 0
            // Formatting with PATTERN_SECOND drops the millisecond, so the result ends in
            // 00:00:00.
            dateToStr(calendar.time, PATTERN_SECOND)
        } catch (exception: Exception) {
            onException(exception)
            // If parsing succeeded but a later step threw, the parsed time is returned
            // reformatted; otherwise the raw input, or an empty string for null.
            parsedTime?.let { dateToStr(it, PATTERN_SECOND) } ?: (time ?: "")
        }
    }

    /**
     * 获取仅日期的结束时间
     * @param time 传入的时间
     * @return 指定时间的结束时间
     */
    fun getDailyEndTime(time: String?): String {
        var parsedTime: Date? = null
        return try {
            parsedTime = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = parsedTime
            // 设置为当天的结束
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            // The 999 milliseconds do not appear in the output, which ends in 23:59:59.
            dateToStr(calendar.time, PATTERN_SECOND)
        } catch (exception: Exception) {
            onException(exception)
            parsedTime?.let { dateToStr(it, PATTERN_SECOND) } ?: (time ?: "")
        }
    }

    /**
     * 获取仅日期的开始时间
     * @return 返回今天开始的时间 [DateUtil.PATTERN_SECOND]
     */
    val todayStartTime: String
        get() = getDailyStartTime(
                dateToStr(
                        Date(),
                        PATTERN_SECOND
                )
        )

    /**
     * 获取仅日期的结束时间
     * @return 返回今天结束的时间 [DateUtil.PATTERN_SECOND]
     * 今日23:59:59.999
     */
    val todayEndTime: String
        get() = getDailyEndTime(
                dateToStr(
                        Date(),
                        PATTERN_SECOND
                )
        )

    /**
     * 获取当天的开始时间数days天前00:00:00.000
     * @param time 指定的时间
     * @param days 从指定时间往回推的天数
     * @return 指定时间格式为[DateUtil.PATTERN_SECOND]
     */
    fun getPastDayStartTime(time: String?, days: Int): String {
        val pattern = PATTERN_SECOND
        // Builds its own formatter with the same pattern instead of using the shared secondFormat.
        val sdf =
                SimpleDateFormat(pattern)
        var parsedTime: Date? = null
        return try {
            parsedTime = sdf.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = parsedTime
            // Adding to DAY_OF_YEAR carries into month and year, so days = 3 from the 2nd of a
            // month lands near the end of the previous month; a negative days moves forward.
            calendar.add(Calendar.DAY_OF_YEAR, -days)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            dateToStr(calendar.time, pattern)
        } catch (exception: Exception) {
            onException(exception)
            parsedTime?.let { dateToStr(it, pattern) } ?: (time ?: "")
        }
    }

    /**
     * 获取当天的结束时间数days天前23:59:59.999
     * @param time 指定的时间
     * @param days 从指定时间往回推的天数
     * @return 指定时间格式为[DateUtil.PATTERN_SECOND]
     */
    fun getPastDayEndTime(time: String?, days: Int): String {
        var parsedTime: Date? = null
        return try {
            parsedTime = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = parsedTime
            calendar.add(Calendar.DAY_OF_YEAR, -days)
            // 设置为当天的结束
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            dateToStr(calendar.time, PATTERN_SECOND)
        } catch (exception: Exception) {
            onException(exception)
            parsedTime?.let { dateToStr(it, PATTERN_SECOND) } ?: (time ?: "")
        }
    }

    /**
     * 获取当天的开始时间数days天前00:00:00.000
     * @param days 从当天往回推的天数
     * @return 指定时间格式为[DateUtil.PATTERN_SECOND]
     */
    fun getPastDayStartTime(days: Int): String {
        // Feeds the current time, formatted, into the string overload, so days = 0 gives today at
        // 00:00:00.
        return getPastDayStartTime(
                dateToStr(
                        Date(),
                        PATTERN_SECOND
                ), days
        )
    }

    /**
     * 获取当天的结束时间数days天前23:59:59.999
     * @param days 从当天往回推的天数
     * @return 指定时间格式为[DateUtil.PATTERN_SECOND]
     */
    fun getPastDayEndTime(days: Int): String {
        return getPastDayEndTime(
                dateToStr(
                        Date(),
                        PATTERN_SECOND
                ), days
        )
    }

    //指定时间往前推months个月当天的00:00:00.000
    fun getPastMonthStartTime(time: String?, months: Int): String {
        var parsedTime: Date? = null
        return try {
            parsedTime = secondFormat.parse(time)
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.time = parsedTime
            // Month subtraction keeps the day of month, clamped to the target month's length, so
            // the 31st minus one month gives the last day of a shorter month.
            calendar.add(Calendar.MONTH, -months)
            // 设置为当天的开始
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            dateToStr(calendar.time, PATTERN_SECOND)
        } catch (exception: Exception) {
            onException(exception)
            parsedTime?.let { dateToStr(it, PATTERN_SECOND) } ?: (time ?: "")
        }
    }

    /**
     * 当前时间往前推months个月当天的开始时间
     * @param months 从当月起往前推month月份
     * @return
     */
    fun getPastMonthStartTime(months: Int): String {
        return getPastMonthStartTime(
                dateToStr(
                        Date(),
                        PATTERN_SECOND
                ), months
        )
    }

    /**
     * 是否是同一天
     * @param date1
     * @param date2
     * @return
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        // A null on either side gives false, even when both are null.
        if (date1 != null && date2 != null) {
            val cal1 = Calendar.getInstance()
            cal1.time = date1
            val cal2 = Calendar.getInstance()
            cal2.time = date2
            return isSameDay(cal1, cal2)
        }
        return false
    }

    /**
     * 是否是同一天
     * @param cal1
     * @param cal2
     * @return
     */
    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        if (cal1 == null || cal2 == null) {
            return false
        }
        // ERA, YEAR and DAY_OF_YEAR together identify a calendar day in each Calendar's time zone;
        // the time of day is ignored.
        return cal1[Calendar.ERA] == cal2[Calendar.ERA] && cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }

    /**
     * 字符串转日期
     * @param date 时间格式[DateUtil.PATTERN_DAY]
     * @return 对应的时间data类型
     */
    fun parseDate(date: String): Date {
        // An empty string and a parse failure both fall back to the current moment, not to
        // midnight.
        if (date.isEmpty()) {
            return Date()
        }
        return try {
            dayDateFormat.parse(
                    date
            )
        } catch (e: ParseException) {
            onException(e)
            Date()
        }
    }


    /**
     * 获取日期的星期值(1-7)
     * @param date
     * @return
     */
    fun getDayOfWeek(date: Date?): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar numbering, where Sunday is 1 and Saturday is 7.
        return calendar[Calendar.DAY_OF_WEEK]
    }

    /**
     * data转String类型的时间
     * @param date 对应的data
     * @return * 输出的时间格式 [DateUtil.PATTERN_SECOND]
     */
    fun toString(date: Date?): String {
        return secondFormat.format(date)
    }

    /**
     * data转指定类型的时间
     * @param date 对应的data
     * @param format 转去的时间格式
     * @return * 输出的时间格式
     */
    fun toString(
            date: Date?, format: String?
    ): String {
        var sdf: DateFormat? = null
        sdf = if (format == null) {
            // Only the patterns listed below use a shared formatter; any other pattern is formatted
            // as given. Null formats with the default locale's date-only style.
            SimpleDateFormat.getDateInstance()
        } else {
            when (format) {
                PATTERN_SECOND -> {
                    secondFormat
                }
                PATTERN_MINUTE -> {
                    minuteFormat
                }
                PATTERN_HOUR -> {
                    hourFormat
                }
                PATTERN_MM_dd_HH_SS -> {
                    mdhsFormat
                }
                PATTERN_MONTH -> {
                    monthFormat
                }
                PATTERN_DAY -> {
                    dayDateFormat
                }
                PATTERN_HOUR_MIN -> {
                    minHourFormat
                }
                else -> {
                    SimpleDateFormat(format)
                }
            }
        }
        return sdf!!.format(date)
    }

    /**
     * 转日期
     * @param dateStr   str类型时间
     * @param pattern   转去的时间类型
     * @return  返回需要的时间
     */
    fun str2LocalDate(
            dateStr: String?, pattern: String?
    ): Date {
        return try {
            // Parses with the PATTERN_DAY formatter; a ParseException is rethrown wrapped in
            // RuntimeException rather than falling back like parseDate.
            dayDateFormat.parse(dateStr)
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }
    }

    /**
     * 转时间
     * @param localDate
     * @param pattern
     * @return
     */
    fun localData2Str(
            localDate: Date?,
            pattern: String?
    ): String {
        return dayDateFormat.format(localDate)
    }

    /**
     * 获取日期的星期值(1-7,以周一为一周的开始)
     * @param date
     * @return
     */
    fun getDayOfWeekNum(date: Date?): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        var i = calendar[Calendar.DAY_OF_WEEK]
        // Shifts Calendar's Sunday-first numbering to Monday-first: Sunday 1 becomes 7, Monday 2
        // becomes 1 and Saturday 7 becomes 6.
        if (i == 1) {
            i = 7
        } else {
            i -= 1
        }
        return i
    }
}
