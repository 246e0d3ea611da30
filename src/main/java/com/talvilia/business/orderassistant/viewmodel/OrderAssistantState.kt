/*
 * Holds the order assistant screen's observable state as Compose snapshot holders. Changing a
 * holder's value or a list's contents notifies any composition reading it, without replacing this
 * state object.
 */
package com.talvilia.business.orderassistant.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.OrderAssistantBuyRecordBean
import com.talvilia.business.base.data.model.bean.OrderAssistantSkuBean
import com.talvilia.business.base.data.model.bean.OrderAssistantStateBean
import com.talvilia.business.base.data.model.bean.marketCenter.ActivityBuyInfo

/**
 * Since every field is a holder, copy() is shallow: the copy shares the same lists and states as
 * the original, so a change made through one shows in both. currentSkuIndex starts null until
 * something sets it.
 */
data class OrderAssistantState(
    var activityBuyInfo: MutableState<ActivityBuyInfo> = mutableStateOf(
        ActivityBuyInfo(null, 1, null, "", "营销中心服务", null)
    ),
    var buyRecordList: SnapshotStateList<OrderAssistantBuyRecordBean> = mutableStateListOf(),
    var openState: MutableState<OrderAssistantStateBean> = mutableStateOf(
        OrderAssistantStateBean()
    ),
    var skuList: SnapshotStateList<OrderAssistantSkuBean> = mutableStateListOf(),
    var currentSkuIndex: MutableState<Int?> = mutableStateOf(null),
) : UiState
