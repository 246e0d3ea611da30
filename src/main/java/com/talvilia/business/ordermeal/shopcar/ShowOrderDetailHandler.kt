/*
 * Opens the order detail panel on the right when the cart holds dishes; otherwise it shows a toast
 * asking for dishes.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.views.toast.ToastManager
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

class ShowOrderDetailHandler(private val orderMealVM: OrderMealViewModel): () -> Unit {
    override fun invoke() {
        //判断是否有菜品
        val viewState = orderMealVM.viewUiState
        // A null cart counts as empty here, just like an empty dish list.
        if (viewState.shoppingCar?.dishList.isNullOrEmpty()){
            ToastManager.showToast("请选择菜品")
            return
        }
        orderMealVM.dispatch(OrderMealViewIntent.SwitchRightView(state = OrderMealRightViewState.ShowOrderDetail))
    }
}
