/*
 * Holds the daily trading begin and end times, current and latest checkout times, a market-period
 * switch and a modify flag.
 */
package com.talvilia.business.base.data.model.bean

data class DailyTimeResp(
    val dailyCheckoutTime: Int,
    val dailyTradingBeginTime: String,
    val dailyTradingEndTime: String,
    val marketPeriodSwitch: Boolean,
    val modifyFlag: Int,
    val latestDailyCheckoutTime:Int
)
