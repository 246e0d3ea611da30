/*
 * Holds an integer switch state with an end date string and remaining days.
 */
package com.talvilia.business.base.data.model.bean

data class SwitchState(
    val switchState: Int,
    val endDate: String,
    val remainDays: Int
)
