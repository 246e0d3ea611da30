/*
 * Handles a tap on one payment method: after checking the cart, it dispatches an intent that opens
 * that method's dialog or view. It reads the cart from the view model's state and the remaining
 * amount from its order detail view model. Only quick pay adds the redirect to order detail and
 * the start-work dialog.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.views.toast.ToastManager
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

class PayMethodClickHandler(private val orderMealVM: OrderMealViewModel,
                            private val isQuickPay: Boolean,
                            private val mData: PayMethodType
    ): () -> Unit
{
    override fun invoke() {
        //判断是否有菜品
        val viewState = orderMealVM.viewUiState
        // A null cart and an empty dish list both stop here with a toast, before any payment check
        // runs.
        if (viewState.shoppingCar?.dishList.isNullOrEmpty()) {
            ToastManager.showToast("请选择菜品")
            return
        }

        val orderDetailSate = orderMealVM.orderDetailVM.viewUiState
        var left: Int? = orderDetailSate.orderDetail.remainAmount
        if (isQuickPay) {

            // For quick pay only, any of these sends the user to order detail instead of a pay
            // dialog. For example, remainAmount 0 redirects, while the same value without quick
            // pay carries on.
            if (viewState.isSettlementCancelState
                || (left != null && left!! <= 0)
                || viewState.shoppingCar?.orderPriKey != null
            ) {
                orderMealVM.dispatch(OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.ShowOrderDetail))
                return
            }
        }

        val handoverDetail = HandoverManager.get().detail
        // A null handover detail lets quick pay through; only a present detail with isTurn false
        // opens the start-work dialog.
        if (isQuickPay && handoverDetail != null && !handoverDetail.isTurn){
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.StartWork))
            return
        }

        // A null remainAmount falls back to the cart amount, so null with cart amount 3500 gives
        // 3500. If both are null, the dialogs below get 0.
        left = if (left == null) viewState.shoppingCar?.amount else left
        if (mData.type == PayMethodType.CASH_PAY){//现金支付
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CashPayDialog(left?:0, isQuickPay)))
        }else if (mData.type == PayMethodType.SCAN_PAY){//扫码支付
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ScanPayDialog(left?:0, isQuickPay)))
        }else if (mData.type == PayMethodType.ON_ACCOUNT_PAY){//挂账支付
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.OnCreditSearchDialog(arrayListOf())))
        } else if (mData.type == PayMethodType.BOOK_PAY){//记账支付
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.AccountingPayDialog(left?:0, isQuickPay, mData.payName, mData.combineDisplay)))
        } else if (mData.type == PayMethodType.DEPOSIT_PAY){//定金支付
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.DepositSearchDialog))
        } else if (mData.type == PayMethodType.TICKET_MEITUAN){
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CouponVerifyDialog(CouponPlatformType.MEITUAN)))
        } else if (mData.type == PayMethodType.TICKET_TIKTOK){
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CouponVerifyDialog(CouponPlatformType.TIKTOK)))
        } else if (mData.type == PayMethodType.MEMBER_PAY){//会员支付

            // A non-blank member phone on the cart skips the member search and opens member pay
            // directly.
            if ( !(viewState.shoppingCar?.memberPhone.isNullOrBlank()) ) {
                orderMealVM.dispatch(OrderMealViewIntent.ShowMemberPayView(true))
                return
            }
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberSearchDialog(isQuickPay)))
        }
    }

}
