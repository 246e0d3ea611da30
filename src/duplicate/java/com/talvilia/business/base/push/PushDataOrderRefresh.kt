/*
 * Gson-filled payload of an order-refresh push: businessType picks the refresh kind, and a null
 * type counts as neither table nor fast-order refresh.
 */
package com.talvilia.business.base.push

import java.io.Serializable

class PushDataOrderRefresh : Serializable {

    var businessType: Int? = null
    var shopId: Int? = null
    var takeNo: String? = null

    /**
     * 业务类型为1: 桌台刷新
     */
    fun isTableRefresh(): Boolean {
        return businessType?.let { return it == 1 } ?: false
    }

    /**
     * 业务类型为2: 快捷点单刷新
     */
    fun isFastOrderRefresh(): Boolean {
        return businessType?.let { return it == 2 } ?: false
    }
}
