/*
 * Carries the filters for one page of cashier orders (settled flag, state, time range, search key,
 * eat type), with paging defaulting to page 1 and 10 rows.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

/**
 * 收银订单列表请求
 */
data class CashierOrderListReq(
    var noUploadFlag: Boolean = false,//false 显示未结 true 显示已结
    var orderState: Int? = null,//订单状态
    var startTime: String? = null,
    var endTime: String? = null,
    var timeType: Int? = null,
    var key: String? = null,
    var eatType: Int? = null,
    var pageNo: Int = 1,
    var size: Int = 10
): Serializable {

    /**
     * Four distinct search-mode codes, 1 to 4; no field here holds them, so callers choose one
     * when building a search.
     */
    companion object {
        /**
         * 通过输入订单号查询
         */
        const val KEY_ORDER_ID: Int = 1
        /**
         * 通过输入桌号查询
         */
        const val KEY_TABLE_NO: Int = 2
        /**
         * 通过输入取餐号查询
         */
        const val KEY_TAKE_NO: Int = 3
        /**
         * 通过输入客户名称和手机号码查询
         */
        const val KEY_CUSTOMER: Int = 4
    }
}
