/*
 * Handles a tap on a payment method by running guards in order, and each guard that matches ends
 * the tap. An empty cart shows a toast. A visible right view switches to order detail. A quick pay
 * while off shift opens the start-work dialog. Only when none apply is handlePayAction called.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.runtime.State
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.views.toast.ToastManager
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * 支付方式点击回调
 */
internal class PayMethodClickAction(
    private val orderMealVM: OrderMealViewModel,
    private val isQuickPay: Boolean,
    private val item: PayMethodType,
    private val shouldShowRightView: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val shopCar = orderMealVM.viewUiState.shoppingCar
        // A null cart and a null or empty dish list are treated alike.
        if (shopCar?.dishList.isNullOrEmpty()) {
            ToastManager.showToast("请选择菜品")
            return
        }
        // The State is read at tap time, so the latest value decides.
        if (shouldShowRightView.value) {
            orderMealVM.dispatch(OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.ShowOrderDetail))
            return
        }
        // A null detail skips the shift check, so quick pay goes on to payment.
        val detail = HandoverManager.get().detail
        // 快捷支付时若当前未上班，先弹出上班对话框
        if (isQuickPay && detail != null && !detail.isTurn) {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.StartWork))
            return
        }
        handlePayAction(orderMealVM, item, isQuickPay)
    }
}
