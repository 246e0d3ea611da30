/*
 * Serializable call-number settings; broadcast times defaults to 2, but callNumberRegion has no
 * default.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class CallNumSettingRsp(
    val callNumberSwitch: Boolean = false,
    val callNumberBroadcastTimes: Int = 2,
    val callNumberRegion: Int
) : Serializable
