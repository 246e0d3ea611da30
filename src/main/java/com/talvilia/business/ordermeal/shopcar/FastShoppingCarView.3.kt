package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.logging.fsLogger
import unnamed.OrderDetailViewState
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

/**
 * 购物车优惠活动标签预览
 */
@Composable
fun SaleActivityLabelPreview() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The preview passes an empty list, so it shows the label with no activities.
        ShoppingCarSaleActivitiesLabel(arrayListOf())
    }
}

/**
 * isQuickPay defaults to true and is forwarded to the amount-carrying dialogs and the member
 * search dialogs.
 */
fun handlePayAction(orderMealVM: OrderMealViewModel, item: PayMethodType, isQuickPay: Boolean = true) {
    // Quick pay on a cart with no orderPriKey charges the cart amount. Otherwise the bill's
    // remainAmount is used, falling back to the cart amount and then 0. For example, a bill with
    // remainAmount null and cart amount 80 yields 80.
    val finalAmount = if (isQuickPay && (orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.orderPriKey == null) {
        fsLogger.debug("debug:2.2.10 支付弹窗点击 \n 使用购物车金额:${(orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.amount ?: 0}")
        (orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.amount ?: 0
    } else {
        fsLogger.debug("debug:2.2.10 支付弹窗点击 \n 使用账单金额:${(orderMealVM.orderDetailVM.viewUiState as OrderDetailViewState).orderDetail.remainAmount ?: (orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.amount ?: 0}")
        (orderMealVM.orderDetailVM.viewUiState as OrderDetailViewState).orderDetail.remainAmount
            ?: (orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.amount
            ?: 0
    }
    // finalAmount is computed before the branch but only scan, cash, accounting and type 9 pass it
    // on. The coupon, credit, deposit and member flows open without an amount. An unlisted type
    // falls through and dispatches nothing.
    when (item.type) {
        1 -> {// 扫码
            fsLogger.debug("debug:2.2.10 扫码弹窗点击 \n当前购物车已下单标识 = ${(orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.orderPriKey}\n当前购物车金额 = ${(orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.amount}\n当前账单剩余金额 = ${(orderMealVM.orderDetailVM.viewUiState as OrderDetailViewState).orderDetail.remainAmount}\n当前账单原金额 = ${(orderMealVM.orderDetailVM.viewUiState as OrderDetailViewState).orderDetail.originalAmount}\n当前账单amount = ${(orderMealVM.orderDetailVM.viewUiState as OrderDetailViewState).orderDetail.amount}\n")
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ScanPayDialog(finalAmount, isQuickPay)))
        }
        2 -> {//会员
            //当前存在已选中会员
            if((orderMealVM.viewUiState as OrderMealViewState).shoppingCar?.memberPhone.isNullOrBlank().not()){
                orderMealVM.dispatch(OrderMealViewIntent.ShowMemberPayView(true))
                return
            }

            //商家已激活会员链
            if(UserManager.loginInfo?.chainActivateState == 1){
                orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberChainSearchDialog(isQuickPay)))
                return
            }
            //单独会员搜索弹窗
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberSearchDialog(isQuickPay)))
        }
        3 -> {// 现金
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CashPayDialog(finalAmount, isQuickPay)))
        }
        4 -> {//记账
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.AccountingPayDialog(finalAmount, isQuickPay, item.payName,item.combineDisplay)))
        }
        5 -> { // 美团券
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CouponVerifyDialog(CouponPlatformType.MEITUAN)))
        }
        6 -> { // 抖音券
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CouponVerifyDialog(CouponPlatformType.TIKTOK)))
        }
        7 -> {//挂账
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.OnCreditSearchDialog(arrayListOf())))
        }
        8 -> {//内部储值
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.DepositSearchDialog))
        }
        9 -> {
            // This opens the same cash dialog as type 3, with an extra false argument.
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CashPayDialog(finalAmount, isQuickPay, false)))
        }
    }
}
