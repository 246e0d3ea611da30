package com.talvilia.business.base.data.model.bean.orderMeal

/**
 * Every field has a default, so an empty RefundInfo() can be built; ordId alone stays null unless
 * set.
 */
data class RefundInfo(
    var authorizeStatus: Boolean = false, //是否需要授权遥退
    var payType: String = "", //支付方式
    var payAmount: Int = 0, // 实付金额 用于遥控界面使用
    var id: String = "", // 权限id 遥控需要
    var ordId: String? = null //订单id 除会员其他则不需要
)
