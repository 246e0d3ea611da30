/*
 * Holds Compose-observable form state for adding a stall: a name, a list of selected print ticket
 * numbers, three boolean toggles, and three two-option selector lists. Each option is a
 * CashDishPrintOrder built from a label and a selected flag, and the UI reads and writes these
 * holders directly.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.print.CashDishPrintOrder

/**
 * Each selector list starts with exactly one entry flagged true. That is the split-print entry in
 * printTypeList and the first entry in the other two lists.
 */
data class StallCookAddState(
    // 档口名称
    var stallName: MutableState<String> = mutableStateOf(""),
    // 档口打印小票
    var printTicketSet: SnapshotStateList<Int> = mutableStateListOf(),
    // 是否全部打印
    var isAllOrderPrint: MutableState<Boolean> = mutableStateOf(false),
    //  是否是点菜切配
    var isDishCutUpPrint: MutableState<Boolean> = mutableStateOf(true),
    //  是否是套餐合并打印
    var isPackageMergePrint: MutableState<Boolean> = mutableStateOf(true),

    // 是否开启分单打印
    val printTypeList: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("整单打印", false),
        CashDishPrintOrder("分单打印", true)
    ),
    // 分单打印设置
    val separateTypeList: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("一菜一切", true),
        CashDishPrintOrder("一类一切", false)
    ),
    // 套餐合并打印
    val mealSetPrintType: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("套餐合并打印", true),
        CashDishPrintOrder("套餐分单打印", false)
    )
): UiState {

}
