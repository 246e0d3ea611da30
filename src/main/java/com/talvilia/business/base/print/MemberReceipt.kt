package com.talvilia.business.base.print

/**
 * Every property is read-only and starts as null. Kotlin code cannot set them, so a reader must
 * handle any of them being absent.
 */
class MemberReceipt {
    val type: Int? = null //小票类型
    val operateTime: String? = null //操作时间
    val operator: String? = null //操作员
    val operateShopName: String? = null //操作门店
    val memberName: String? = null //会员姓名
    val memberPhone: String? = null //会员手机号
    val paymentAmount: Int? = null //收款金额
    val paymentTypeString: String? = null //支付方式字符串
    val realAmount: Int? = null //充值至本人金额
    val givingAmount: Int? = null //充值至赠送金额
    val balance: Int? = null //会员余额
    val orderNo: String? = null //订单号
    val beforeBalance: Int? = null //消费前金额
    val consumeAmount: Int? = null //消费金额
    val afterBalance: Int? = null //消费后金额
    val clearRealAmount: Int? = null //清退本人金额
    val clearGivingAmount: Int? = null //清退赠送金额
}
