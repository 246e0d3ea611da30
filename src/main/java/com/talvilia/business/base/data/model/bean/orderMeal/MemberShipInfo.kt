package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 功能描述：会员卡用户信息
 */
data class MemberShipInfo(
 val cardLevelId:Int,
 val consumerAccountId:Int,
 val cardTypeId:Int,
 val membershipCardNo:String
):Serializable
