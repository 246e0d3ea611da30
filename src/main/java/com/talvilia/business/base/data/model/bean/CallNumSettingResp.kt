/*
 * Call-number settings for a shop; every field defaults to zero or false, and all but id and
 * shopId are mutable.
 */
package com.talvilia.business.base.data.model.bean

data class CallNumSettingResp(
    val id: Int = 0,
    val shopId: Int = 0,
    var callNumberSwitch: Boolean = false,
    var callNumberBroadcastTimes: Int = 0,
    var callNumberPeriod: Int = 0,
    var callNumberRegion: Int = 0,
    var takeFlowNoRule: Int = 0,
    var callNumberMiniProgramSwitch: Boolean = false
)
