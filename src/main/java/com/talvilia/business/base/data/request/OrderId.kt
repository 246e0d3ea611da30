package com.talvilia.business.base.data.request

/**
 * 接单拒单 参数
 */
data class OrderId constructor(val orderId: String, )
