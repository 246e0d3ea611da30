/*
 * Holds Compose snapshot state for adding a stall's print settings: a stall name, an order-source
 * selection with its select-all and dialog flags, and fixed lists of order sources, receipt types,
 * report types and dish-print choices. Composables that read these values recompose when they
 * change. The lists come pre-filled from code, and reportTicketSet starts empty.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.print.BillType
import com.talvilia.business.base.data.model.bean.print.CashDishPrintOrder

/**
 * Default arguments are evaluated on each constructor call, so each instance gets its own state
 * holders and lists. copy() reuses the same MutableState and SnapshotStateList objects, so a copy
 * and its source change together. Only writes through .value, or changes to a list, are observed.
 * Adding to the HashSet inside _orderSourceHashIds in place keeps the same reference, so readers
 * are not notified until a new set is assigned. Reassigning one of the var fields is not observed
 * either.
 */
data class StallCashAddState(
    var stallName: MutableState<String> = mutableStateOf(""),
    // 订单来源
    var orderSource: MutableState<String> = mutableStateOf(""),
    var ifCheckAllOrderSource: MutableState<Boolean> = mutableStateOf(false),
    var _orderSourceHashIds: MutableState<HashSet<Int>> = mutableStateOf(HashSet()),
    var orderSourceDialog: MutableState<Boolean> = mutableStateOf(false),
    var orderSourceList: SnapshotStateList<BillType> = mutableStateListOf(
        BillType(0, "收银机POS", 1, true),
        BillType(1, "扫码点单", 2, true),
        BillType(2, "自营外卖", 3, true),
        BillType(3, "美团外卖", 4, true),
        BillType(4, "饿了么外卖", 5, true),
        BillType(5, "京东外卖", 6, true)
    ),

    // 打印小票

    var printBillTypeLists: SnapshotStateList<BillType> = mutableStateListOf(
        BillType(0, "顾客单", 1, true),
        BillType(1, "预结单", 1, true),
        BillType(2, "结账单", 1, true),
        BillType(3, "取餐单", 0, false),
        BillType(4, "外卖顾客联", 1, true),
        BillType(5, "外卖商家联", 1, true),
        BillType(6, "交接单", 0, true),
        BillType(7, "退款单", 1, true),
        BillType(8, "自提顾客联", 1, true),
        BillType(9, "自提商家联", 1, true),
        BillType(10, "会员开卡单", 1, true),
        BillType(11, "会员卡充值单", 1, true),
        BillType(12, "会员卡消费单", 1, true),
        BillType(13, "会员充值撤销单", 1, true),
        BillType(14, "挂账还款凭证", 1, true),
        BillType(15, "订金凭证", 1, true),
        BillType(16, "订金退款凭证", 1, true),
        BillType(17, "预订单", 1, true),
        BillType(18, "寄存单", 1, true),
        BillType(19, "排队单", 1, true)
    ),
    // 报表小票
    var reportBillTypeLists: SnapshotStateList<BillType> = mutableStateListOf(
        BillType(0, "营业概览", 1, true),
        BillType(1, "菜品报表", 2, true),
        BillType(2, "营业收款统计", 3, false)
    ),

    var cashDishPrintOrderList: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("按购物车顺序打印", true),
        CashDishPrintOrder("按点单顺序打印", false),
        CashDishPrintOrder("按菜品分类打印", false)
    ),
    var cashMergeDishBehaviorList: SnapshotStateList<CashDishPrintOrder> = mutableStateListOf(
        CashDishPrintOrder("与购物车一致", true),
        CashDishPrintOrder("相同菜品合并打印", false)
    ),

    var reportTicketSet: SnapshotStateList<Int> = mutableStateListOf()

    ) : UiState
