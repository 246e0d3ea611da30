package com.talvilia.business.ordermeal.orderdetail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSaleItem
import com.talvilia.business.base.data.model.bean.orderMeal.PayInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ServerFeeInfo
import com.talvilia.business.base.util.AmountUtil
import kotlin.math.abs
import unnamed.OrderDetailViewIntent
import unnamed.OrderDetailViewModel
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

// ==================== State readers and writers ====================

private fun orderDetailValue(orderDetail: State<OrderDetail>) = orderDetail.value

private fun isSaleListExpanded(saleListExpanded: MutableState<Boolean>) = saleListExpanded.value

private fun setSaleListExpanded(saleListExpanded: MutableState<Boolean>, value: Boolean) {
    saleListExpanded.value = value
}

private fun isServiceFeeExpanded(serviceFeeExpanded: MutableState<Boolean>) = serviceFeeExpanded.value

private fun setServiceFeeExpanded(serviceFeeExpanded: MutableState<Boolean>, value: Boolean) {
    serviceFeeExpanded.value = value
}

private fun isPrintChecked(printChecked: MutableState<Boolean>) = printChecked.value

// ==================== LazyList helpers ====================

private fun addServiceFeeSaleItems(
    serviceFeeSaleList: List<ServerFeeInfo>,
    lazyColumn: LazyListScope,
) {
    lazyColumn.items(serviceFeeSaleList) { item ->
        ServiceFeeItem(Modifier, item)
    }
}

private fun saleListValue(saleList: State<ArrayList<OrderSaleItem>>) = saleList.value

private fun addSaleItems(
    saleList: State<ArrayList<OrderSaleItem>>,
    orderMealVM: OrderMealViewModel,
    lazyColumn: LazyListScope,
) {
    val list = saleListValue(saleList)
    // Items are keyed by position, since no key is given, so reordering the list rebinds rows by
    // index.
    lazyColumn.items(list) { item ->
        SaleDiscountInfoItem(
            item,
            onMemberCouponCancel = { orderMealVM.dispatch(OrderMealViewIntent.CancelMemberCoupon(it)) },
            onMemberPointsCancel = { orderMealVM.dispatch(OrderMealViewIntent.CancelMemberPoints) }
        )
    }
}

private fun onSaleItemAction(
    orderDetailVM: OrderDetailViewModel,
    orderMealVM: OrderMealViewModel,
    orderDetail: State<OrderDetail>,
    type: Int,
    id: Int,
) {
    // Types 0 and 1 both dispatch the same wipe-zero intent with the item id. Type 2 opens the
    // manual dialog instead, and any other type does nothing.
    when (type) {
        0, 1 -> orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(true, id))
        2 -> {
            // The manual dialog starts from the order's remaining amount, and a null remaining
            // amount is treated as 0.
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.ManualWipeZeroDialog(
                        amount = orderDetailValue(orderDetail).remainAmount ?: 0
                    )
                )
            )
        }
    }
}

private fun payInfoListValue(payInfoList: State<List<PayInfo>?>) = payInfoList.value

private fun addPayInfoItems(
    payInfoList: State<List<PayInfo>?>,
    lazyColumn: LazyListScope,
) {
    // Throws if the pay-info state holds null, so callers must only add this section once a
    // pay-info list is present.
    val list = payInfoListValue(payInfoList)!!
    lazyColumn.items(list) { item ->
        PayInfoItem(item)
    }
}

// ==================== Callback functions ====================

private fun onPrintFlagToggled(orderDetailVM: OrderDetailViewModel, it: Boolean) {
    // The new checked value is ignored; the view model flips its own flag, so the state there is
    // the source of truth.
    orderDetailVM.dispatch(OrderDetailViewIntent.TogglePrintFlag)
}

// ==================== Derived state functions ====================

/** 是否可以确认结账 */
private fun isConfirmOrderButtonEnabled(confirmOrderButtonEnabled: State<Boolean>) = confirmOrderButtonEnabled.value

/**
 * The amount is in fen and signed: positive means still owed, zero means fully paid, negative
 * means change due. For example -250 gives "找零" with the yuan value of 250 fen.
 */
private fun remainAmountText(currentAmount: Int, orderMealVM: OrderMealViewModel): String {
    return if (currentAmount > 0) {
        "还差¥" + AmountUtil.changeF2Y(currentAmount)
    } else if (currentAmount == 0) {
        // At zero the label depends on whether the meal view is in settlement-cancel state, which
        // chooses between confirming checkout and confirming reverse checkout.
        if (!orderMealVM.viewUiState.isSettlementCancelState) {
            "付款完成，确认结账"
        } else {
            "付款完成，确认反结账"
        }
    } else {
        "找零" + AmountUtil.changeF2Y(abs(currentAmount))
    }
}

private fun remainAmountTextValue(remainAmountText: State<String>) = remainAmountText.value
