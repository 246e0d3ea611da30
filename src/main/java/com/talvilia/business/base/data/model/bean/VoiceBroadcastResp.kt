package com.talvilia.business.base.data.model.bean

/**
 * Every switch defaults to false, so a field missing from the response leaves that voice prompt
 * off. Only id and noticePayCodeVoiceSwitch are fixed after construction.
 */
data class VoiceBroadcastResp(
    val id: Int = 0,
    val shopId: Int = 0, // 店铺ID
    var scanPayVoiceSwitch: Boolean = false, //Boolean 收钱码 True打开  False关闭
    var receptionPayVoiceSwitch: Boolean = false, //接待吧台创建订单 True打开  False关闭
    val noticePayCodeVoiceSwitch: Boolean = false, //Boolean 告知付款码 True打开  False关闭
    var cateringOrderVoiceSwitch: Boolean = false, //堂食订单新订单    True打开  False关闭
    var takeOutOrderVoiceSwitch: Boolean = false, //外卖订单新订单   True打开  False关闭
    var waimaiOrderVoiceSwitch: Boolean = false //美团饿了么新订单  True打开  False关闭
)
