/*
 * Serializable page of flow tickets plus total, page number and page size.
 */
package com.talvilia.business.base.data.model.bean.deposit

import java.io.Serializable

data class DepositFlowListRsp(
    var total: Int = 0,
    var pageNo: Int = 0,
    var pageSize: Int = 0,
    var list: ArrayList<FlowTicket> = arrayListOf()
) :Serializable{
    /**
     * Checks only this page's list, not total.
     */
    val isEmpty: Boolean
        get() = list.isEmpty()
}
