/*
 * Collects view-model events and reacts only to MemberSearchListResult, replacing the state value
 * with its list. A null list becomes a new empty list, so the state never holds null.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import kotlinx.coroutines.flow.FlowCollector
import unnamed.OrderMealEvent

/**
 * 收到会员搜索结果（多于一个会员）时把列表写进 memberInfoList；其他事件不管
 */
class MemberInfoCollector(private val memberInfoList: MutableState<ArrayList<MemberInfo>>) : FlowCollector<OrderMealEvent> {
    override suspend fun emit(value: OrderMealEvent) {
        if (value is OrderMealEvent.MemberSearchListResult) {
            memberInfoList.value = value.memberInfoList ?: arrayListOf()
        }
    }
}
