/*
 * Every getter reads the device clock again, and Day uses the default Calendar time zone, so each
 * read can give a different range as time passes.
 */
package com.talvilia.business.takeout

import java.util.Calendar

/**
 * 预约时间筛选：每项给出期望送达时间的起止（毫秒时间戳），在读取时按当前时间算出；All 不限时间。
 */
sealed class DeliveryTime {
    abstract val startTime: Long?
    abstract val endTime: Long?

    object All : DeliveryTime() {
        override val startTime: Long? get() = null
        override val endTime: Long? get() = null
    }

    object After1Hour : DeliveryTime() {
        override val startTime: Long get() = System.currentTimeMillis()
        /**
         * endTime calls startTime again, so it is one hour after the moment endTime itself is
         * read, not after an earlier read of startTime.
         */
        override val endTime: Long get() = startTime + 60 * 60 * 1000L
    }

    /** 从今天起第 [days] 天的 00:00:00 到 23:59:59 */
    open class Day(private val days: Int) : DeliveryTime() {
        override val startTime: Long
            get() = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, days)
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        /**
         * The end is the start plus one day minus one second. For example, a 00:00:00.000 start
         * gives 23:59:59.000 of the same day when the day has 24 hours.
         */
        override val endTime: Long get() = startTime + 24 * 60 * 60 * 1000L - 1000L
    }

    object Today : Day(0)
    object Tomorrow : Day(1)
    object AfterTomorrow : Day(2)
}
