package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import java.io.Serializable

/**
 * Amounts are whole Int values, not decimals. The three trailing flags default to false, so
 * quick-pay, free and zero-amount orders each need an explicit true. All other fields default to
 * null.
 */
data class CreateOrderDTO(
    var payType: Int? = null,//订单类型 1:支付宝 2:微信 3:余额 4:现金 5:会员卡 6:优惠券 7:团购券
    var chargeAccountName: String? = null,//挂账人
    var payAmount: Int? = null,//订单应支付总额(已处理支付方式后的价格)
    var authCode: String? = null,//微信或者支付宝付款码
    var printTicket: Boolean? = null,//是否打印小票
    var invoiceFlag: Boolean? = null,//是否开发票
    var shopCarId: Long? = null,// 购物车id
    var password: String? = null,//登录密码
    var couponList: List<CouponInfo>? = null,//商家优惠券列表
    var isQuickPayFlag:Boolean = false,//是否先打扫码 再开单
    var isFreeOrderFlag:Boolean = false,//是否真的需要开处免单
    var isAmountZeroOrderFlag:Boolean = false,//是否真的需要0元开单
) : Serializable
