/*
 * Serializable refund request for one deposit slip; paymentType stays null unless it is assigned.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class DepositRefundReqBean(
    // 押金条主键
    var depositId: String = "",

    // 支付方式
    var paymentType:Int? = null,

    // 收退原因 (非必填)
    var reason: String = ""
): Serializable
