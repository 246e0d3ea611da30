/*
 * A handover day keyed by its date string: equality and hash use only date, and ALL labels the
 * total.
 */
package com.talvilia.business.handover.detail

open class HandoverDetailDayItem(val date: String) {

    open val showText: String
        get() = "交班单（$date）"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class match keeps ALL unequal to a plain item whose date is empty.
        if (javaClass != other?.javaClass) return false

        other as HandoverDetailDayItem

        return date == other.date
    }

    override fun hashCode(): Int {
        return date.hashCode()
    }

    data object ALL : HandoverDetailDayItem("") {
        override val showText: String
            get() = "交班单（总）"
    }

}
