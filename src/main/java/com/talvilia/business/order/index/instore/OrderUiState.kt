/*
 * Holds the Compose mutable states for the in-store order screen's dialogs. Two of them are
 * Booleans that switch the date pickers, and the nullable ones stay null until they are given
 * content.
 */
package com.talvilia.business.order.index.instore

import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.DetailTableInfo
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.order.index.instore.dialog.DishPickerConfig

class OrderUiState : UiState {
    /**
     * 开始时间选择器开关
     */
    val startTimeDatePickerDialog = mutableStateOf(false)

    /**
     * 结束时间选择器开关
     */
    val endTimeDatePickerDialog = mutableStateOf(false)

    /**
     * 拼桌子的弹框
     */
    val subOrdersDialog = mutableStateOf<List<SubOrder>?>(null)

    /**
     * 合台子的弹框
     */
    val tablesDialog = mutableStateOf<List<DetailTableInfo>?>(null)

    /**
     * Null until a DishPickerConfig is set for the dish picker.
     */
    val dishPickerDialog = mutableStateOf<DishPickerConfig?>(null)

    /**
     * 授权登陆
     */
    val loginAuthorDialog = mutableStateOf<InStoreOrderOption?>(null)

    /**
     * Null until a String is set for the full refund confirmation.
     */
    val refundAllConfirmDialog = mutableStateOf<String?>(null)

    /**
     * 确认反结算提示信息
     */
    val antiSettlementConfirmDialog = mutableStateOf<InStoreOrderOption?>(null)
}
