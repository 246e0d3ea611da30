package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * 模块：收银模式/支付/支付扩展信息
 */
data class CateringPaymentExtInfo(
    var reason: String? = null,
    var isPrintTicket: Boolean = false,
    var printCashierTicket: Boolean = false,
    var couponCode: String? = null,
    var couponType: Int? = null,
    var chargeAccountName: String? = null
) : Serializable {
}
