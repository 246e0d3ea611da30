/*
 * Serializable request holding the payment, ticket, invoice, coupon, on-credit and points details
 * for creating an order from a shopping cart.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import java.io.Serializable

/**
 * Only depositId, password and points may be null; every other field has no default and must be
 * supplied.
 */
data class SyncCreateOrderBean(
    var payType: Int,
    var payAmount: Int,
    var authCode: String,
    var printTicket: Boolean,
    var invoiceFlag: Boolean,
    var couponList: MutableList<CouponInfo>,
    var quickPayFlag: Boolean,
    var shopCarId: String,
    //挂账支付
    var chargeAccountName: String,
    var onCreditCustomerId: String,
    var onCreditCustomerPwd: String,
    var depositId: String?,
    var password: String?,
    //使用积分
    var points: String?
) : Serializable
