/*
 * Restricts a Material date picker to years from 2000 onward and to dates not after a given end
 * instant.
 */
package com.talvilia.business.deposit.index

import androidx.compose.material3.SelectableDates

import java.util.Calendar

/**
 * 不晚于结束时间的日期可选
 */
internal class EndTimeSelectableDates(private val endTime: Calendar) : SelectableDates {
    override fun isSelectableYear(year: Int): Boolean {
        return year >= 2000
    }

    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        val pickedTime = Calendar.getInstance()
        pickedTime.setTimeInMillis(utcTimeMillis)
        // Calendar.compareTo compares instants, so the picker's UTC-midnight millis are checked
        // against endTime's exact moment.
        return pickedTime.compareTo(endTime) <= 0
    }
}
