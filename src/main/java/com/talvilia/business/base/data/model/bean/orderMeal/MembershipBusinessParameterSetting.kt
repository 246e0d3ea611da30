package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 功能描述：会员卡的一些开关配置
 */
data class MembershipBusinessParameterSetting(
 var notSupportSearchByPhoneLast4:Boolean,
 var notShowOfflineSelfRecharge:Boolean,
 var allowCashierCashRecharge:Boolean,
 var notShowMemberListForCashier:Boolean
):Serializable
