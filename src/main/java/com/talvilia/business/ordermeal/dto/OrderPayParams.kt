/*
 * Carries one order's payment details as a single Serializable value. Pay type, collected amount
 * and pay code are required. Coupon, on-credit, deposit and points fields default to empty or
 * null.
 */
package com.talvilia.business.ordermeal.dto

import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import java.io.Serializable

data class OrderPayParams(
    val payType: Int, //支付方式
    val payAmount: Int, //实收金额
    val authCode: String, //付款码
    val quickPayFlag: Boolean = false, //快捷支付
    val chargeAccountName: String = "", //挂账人
    val pwd: String? = null, // 优惠券密码
    val couponList: List<CouponInfo> = ArrayList(), //优惠券明细
    val onCreditCustomerId: String = "", // 挂账客户id
    val onCreditCustomerPwd: String = "", // 挂账客户密码
    val deposit: Deposit? = null, // 预交金信息
    val points: Double? = null, // 积分抵扣
    val isFullOrder: Boolean = false
) : Serializable
