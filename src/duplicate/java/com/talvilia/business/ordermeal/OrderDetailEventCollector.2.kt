/*
 * Translates order-detail events from a flow into intents on the order-meal view model, so the
 * order detail panel can drive the surrounding screen. The view model is read from the mutable
 * state on every event, so whichever instance the state holds at that moment receives the intent.
 * Most events map one-to-one to an intent, but dish-list fetching goes to the nested dish-list
 * view model instead.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import unnamed.DishMenuViewIntent
import unnamed.OrderDetailEvent
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

class OrderDetailEventCollector(private val topViewModelDelegate: MutableState<OrderMealViewModel>) :
    FlowCollector<OrderDetailEvent> {
    override suspend fun emit(value: OrderDetailEvent) {
        when (value) {
            is OrderDetailEvent.FetchShopCarAfterOrderDetail ->{
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.FetchShoppingCar)
            }

            is OrderDetailEvent.ShowPayingTipDialog ->{
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.ShowDialog(OrderMealDialogState.PayingTipDialog)
                )
            }

            is OrderDetailEvent.FetchMemberInfo -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.FetchMemberInfo)
            }

            is OrderDetailEvent.ClearUIDataCache ->{
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.ClearUICache)
            }

            is OrderDetailEvent.ClearMemberPayCache ->{
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.ClearMemberPayCache)
            }

            is OrderDetailEvent.GetDishMenuList ->{
                // Uses the current shop car id, and when it is null an empty string is passed, so
                // the fetch is still dispatched without a cart id.
                topViewModelDelegate.value.dishListVM.dispatch(
                    DishMenuViewIntent.FetchDishList(topViewModelDelegate.value.viewUiState.shopCarId ?: ""))
            }

            is OrderDetailEvent.ShowPayInfoLayout ->{
                // Showing and dismissing the pay info layout are two values of the same right-view
                // switch: ShowOrderDetail here, AddDish below.
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.ShowOrderDetail))
            }

            is OrderDetailEvent.DismissPayInfoLayout ->{
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.AddDish))
            }

            is OrderDetailEvent.UpdateCouponQueryResult -> {
                // Carries the event's platform type and coupon list into the verify dialog state.
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.CouponVerifyDialog(
                            couponPlatform = value.platformType,
                            couponListBean = value.couponListBean
                            )
                    )
                )
            }

            is OrderDetailEvent.DismissDialog -> {
                // Dismissal is expressed as showing the Dismiss dialog state, not as a separate
                // intent.
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.ShowDialog(OrderMealDialogState.Dismiss)
                )
            }

            else -> {
                // Any other event is only printed and otherwise ignored.
                print("not handle $value")
            }
        }
    }
}
