/*
 * Serializable card-member record whose balance and bonus amounts may be null, plus a password-use
 * flag.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class MemberInfoByCard(
    var mobile: String,
    var vipName: String,
    var amount: Int?, //卡余额
    var usePassword: Boolean, // 是否使用密码
    var givingAmount: Int?,// 赠送金额
) : Serializable
