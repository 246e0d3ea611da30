/*
 * Fixed lifetime choices measured in days, each paired with a display label; Custom carries any
 * day count with an empty label.
 */
package com.talvilia.business.deposit.index

sealed class DayCount(val count: Int, val display: String) {
    data object Day15 : DayCount(15, "15天")
    data object Day30 : DayCount(30, "30天")
    data object Month2 : DayCount(60, "2个月")
    data object Month3 : DayCount(90, "3个月")
    data object YearHalf : DayCount(180, "半年")
    // 99 years of days, used as "never expires"
    data object Infinite : DayCount(36135, "永久有效")
    class Custom(count: Int) : DayCount(count, "")
}
