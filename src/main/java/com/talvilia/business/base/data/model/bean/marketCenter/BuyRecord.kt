package com.talvilia.business.base.data.model.bean.marketCenter

/**
 * status is a plain Int coded 0, 1, 3, 5 or 6 as listed; other values have no meaning here.
 * serviceName defaults to "-".
 */
data class BuyRecord(
    // 3：未领取
    var activationCode: String? = null, // 激活码
    var buyPrice: Double? = null, // 购买价格
    var effectiveTime: String? = null,  // 生效时间
    val expireTime: String,  // 到期时间
    val receivedTime: String,  // 领取时间
    var serviceName: String? = "-",
    var status: Int // 状态（0：待生效，1：有效， 3：未领取， 5：已退款， 6：已过期）
)
