/*
 * Hands each view model event to a MemberInfoCollector bound to memberInfoList. collect suspends
 * while the events are being collected.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import java.util.ArrayList
import unnamed.OrderMealViewModel

class MemberSearchEventCollector(
    private val vm: OrderMealViewModel,
    private val memberInfoList: MutableState<ArrayList<MemberInfo>>
) {

    suspend fun collect() = vm.viewEvents.collect(MemberInfoCollector(memberInfoList))
}
