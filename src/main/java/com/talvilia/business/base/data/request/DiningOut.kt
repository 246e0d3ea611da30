/*
 * Holds a dining-out request for one order; only operator is nullable.
 */
package com.talvilia.business.base.data.request

data class DiningOut(val orderId: String,
                     // 渠道
                     val platformType: Int,
                     // 操作者
                     val operator: String?)
