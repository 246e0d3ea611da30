/*
 * Builds whole-day ranges with java.util.Calendar in the device's default time zone. The fixed
 * choices read the clock on every call, so a start and an end taken at different moments around
 * midnight can fall on different days. dayEnd is the next day's start minus 1 ms, which keeps days
 * of 23 or 25 hours correct across daylight-saving changes.
 */
package com.talvilia.business.base

import java.util.Calendar

/**
 * A span of whole local days used by the order, handover and deposit filters: a fixed choice
 * (today, yesterday, the last 7 or 30 days including today) or a [Specified] span.
 * Start and end are epoch milliseconds (or seconds when asked), start at 00:00:00.000 of the first
 * day and end at 23:59:59.999 of the last day.
 */
sealed class TimeInterval {

    protected abstract fun startMillis(): Long

    protected abstract fun endMillis(): Long

    /**
     * Seconds are truncated, so an end at 1_700_000_000_999 ms gives 1_700_000_000 s.
     */
    fun getStartTime(inSeconds: Boolean = false): Long = startMillis().let { if (inSeconds) it / 1000 else it }

    fun getEndTime(inSeconds: Boolean = false): Long = endMillis().let { if (inSeconds) it / 1000 else it }

    object Today : TimeInterval() {
        override fun startMillis() = dayStart(System.currentTimeMillis(), 0)
        override fun endMillis() = dayEnd(System.currentTimeMillis(), 0)
    }

    object Yesterday : TimeInterval() {
        override fun startMillis() = dayStart(System.currentTimeMillis(), -1)
        override fun endMillis() = dayEnd(System.currentTimeMillis(), -1)
    }

    object Last7Day : TimeInterval() {
        /**
         * Offset -6 plus today gives seven days.
         */
        override fun startMillis() = dayStart(System.currentTimeMillis(), -6)
        override fun endMillis() = dayEnd(System.currentTimeMillis(), 0)
    }

    object Last30Day : TimeInterval() {
        /**
         * Offset -29 plus today gives thirty days.
         */
        override fun startMillis() = dayStart(System.currentTimeMillis(), -29)
        override fun endMillis() = dayEnd(System.currentTimeMillis(), 0)
    }

    /** A span picked by the user, from the day of [timeStart] to the day of [timeEnd]. */
    data class Specified(val timeStart: Long, val timeEnd: Long) : TimeInterval() {
        /**
         * The time of day is dropped, so any timeStart within a day starts at that day's midnight.
         */
        override fun startMillis() = dayStart(timeStart, 0)
        override fun endMillis() = dayEnd(timeEnd, 0)
    }

    companion object {
        /**
         * add moves the date before the time fields are zeroed, so month and year boundaries roll
         * over: the first of a month with offset -1 gives the last day of the previous month.
         */
        internal fun dayStart(time: Long, dayOffset: Int): Long = Calendar.getInstance().apply {
            timeInMillis = time
            add(Calendar.DAY_OF_MONTH, dayOffset)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        /**
         * For example, dayEnd(t, 0) is tomorrow at 00:00:00.000 minus 1 ms, which is today at
         * 23:59:59.999.
         */
        internal fun dayEnd(time: Long, dayOffset: Int): Long = dayStart(time, dayOffset + 1) - 1
    }
}

/** The same span as a [TimeInterval.Specified], with its start or end day replaced. */
fun TimeInterval.toSpecifiedTimeInterval(
    startTime: Long = getStartTime(),
    endTime: Long = getEndTime(),
): TimeInterval.Specified = TimeInterval.Specified(startTime, endTime)
