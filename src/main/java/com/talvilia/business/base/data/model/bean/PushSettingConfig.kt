/*
 * Holds an id, a shop id and six boolean voice switches, all read-only.
 */
package com.talvilia.business.base.data.model.bean

data class PushSettingConfig(
    val id: Int,
    val shopId: String,
    val scanPayVoiceSwitch: Boolean,
    val receptionPayVoiceSwitch: Boolean,
    val noticePayCodeVoiceSwitch: Boolean,
    val cateringOrderVoiceSwitch: Boolean,
    val takeOutOrderVoiceSwitch: Boolean,
    val waimaiOrderVoiceSwitch: Boolean
)
