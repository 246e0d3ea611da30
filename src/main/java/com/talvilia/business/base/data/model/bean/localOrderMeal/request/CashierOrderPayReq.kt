package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

/**
 * 收银订单支付请求
 */
data class CashierOrderPayReq(
    var shopId: Int = 0,//门店ID
    var ordId: Long = 0,//订单ID
    var qrCodeNo: String? = null,//pos订单专用： 扫描二维码返回的单号或手机号
    var orderType: Int = 0, //订单类型：1点餐订单，2预定订单
    var paymentType: Int = 0,//支付类型： 1现金，2微信 ， 3 支付宝 ，4会员卡
    /*若支付类型（paymentType）=现金/支付宝/微信则传以下内容给服务端，
    若支付类型（paymentType）=会员卡则不传
    */

    var chargeAccountName: String? = null, //收款方账户（已添加账户名称）
    var userAccount: String? = null, //用户账户
    var userName: String? = null, //用户名称


    /*若支付类型（paymentType）=会员卡：*/
    var isPrintTicket: Boolean = false,//是否打印消费凭证
    var isPrintCashierTicket: Boolean = false,//是否打印收银明细

    var authCode: String? = null, //支付码支付流水号
    var amount: Int = 0, //支付金额

    /*-----------------------------会员卡传参代码-------------------------------*/
    var reason: String? = null, //支付理由
    var paymentId: Long = 0,//支付方式的 ID
    var device: String? = null,

    //当用户选择会员卡支付时：
    //验证码是否需要用户输入和支付密码是否需要用户输入取决于后台接口策略配置
    var realIp: String? = null,
    var couponCode: String? = null,
    var password: String? = null, //支付密码
    var couponType: Int = 0//优惠券类型（未认领则传0）
): Serializable
