/*
 * Restricts a Material date picker to years from startYear onward and to dates not before a given
 * start instant.
 */
package com.talvilia.business.deposit.index

import androidx.compose.material3.SelectableDates

import java.util.Calendar

/**
 * 不早于开始时间的日期可选
 */
internal class StartTimeSelectableDates(
    private val startYear: Int,
    private val startTime: Calendar
) : SelectableDates {
    override fun isSelectableYear(year: Int): Boolean {
        return year >= startYear
    }

    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        val pickedTime = Calendar.getInstance()
        pickedTime.setTimeInMillis(utcTimeMillis)
        // The picker passes a day's UTC midnight, so if startTime falls at noon UTC, that same day
        // is rejected.
        return pickedTime.compareTo(startTime) >= 0
    }
}
