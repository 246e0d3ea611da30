/*
 * Wraps buy records; the list defaults to a new empty one.
 */
package com.talvilia.business.base.data.model.bean

data class OrderAssistantBuyRecordListBean(
    var list: MutableList<OrderAssistantBuyRecordBean> = mutableListOf()
)
