/*
 * Holds the editable form state for adding a stall print setup as Compose snapshot state, so any
 * UI reading these fields recomposes when they change. Each option list pairs a label with a
 * selected flag, and exactly one entry per list is true by default.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.print.CashDishPrintOrder
import com.talvilia.business.base.data.model.bean.print.PrintRankRule

/**
 * The Boolean defaults match the lists: isAllOrderPrint is false while the first print type is
 * unselected, and the other two flags are true while the first separate and meal set entries are
 * selected. copy() shares these same state holders with the original.
 */
data class StallCookAddState(
    var stallName: MutableState<String> = mutableStateOf(""),
    var printTicketSet: SnapshotStateList<Int> = mutableStateListOf(),
    var isAllOrderPrint: MutableState<Boolean> = mutableStateOf(false),
    var isDishCutUpPrint: MutableState<Boolean> = mutableStateOf(true),
    var isPackageMergePrint: MutableState<Boolean> = mutableStateOf(true),//套餐是否合并
    val printTypeList: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("整单打印", false),
        CashDishPrintOrder("分单打印", true)
    ),
    val separateTypeList: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("一菜一切", true),
        CashDishPrintOrder("一类一切", false)
    ),
    val mealSetPrintType: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("套餐合并打印", true),
        CashDishPrintOrder("套餐分单打印", false)
    ),
    val dishPrintRankRuleList: SnapshotStateList<PrintRankRule> = mutableStateListOf(
        PrintRankRule("按购物车顺序打印", 0, true),
        PrintRankRule("按点单顺序打印", 1, false),
        PrintRankRule("按菜品分类打印", 2, false)
    )
) : UiState
