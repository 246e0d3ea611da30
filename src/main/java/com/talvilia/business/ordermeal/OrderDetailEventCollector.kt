/*
 * Turns events from the order-detail area into intents on the order-meal view model held in a
 * Compose MutableState. Each event is matched in emit and passed to the top view model's dispatch,
 * except the dish-list request, which goes to its dishListVM. Events carrying data, such as dish
 * and coupon identifiers, coupon lists and a success callback, copy those fields into the intent
 * they produce. Events with no branch are printed and then dropped.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.MutableState

import com.talvilia.localservice.ShopCarUtil

import kotlinx.coroutines.flow.FlowCollector

import unnamed.DishMenuViewIntent
import unnamed.OrderDetailEvent
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * The model is read through the state's value at each dispatch rather than cached, so a view model
 * swapped into the state receives every later event.
 */
internal class OrderDetailEventCollector(
    private val topViewModelDelegate: MutableState<OrderMealViewModel>
) :
    FlowCollector<OrderDetailEvent> {
    /**
     * Events are handled one at a time in the order the flow emits them, each finishing its
     * dispatch call before the next is taken.
     */
    override suspend fun emit(value: OrderDetailEvent) {
        when (value) {
            is OrderDetailEvent.FetchShopCarAfterOrderDetail -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.FetchShoppingCar)
            }
            is OrderDetailEvent.FetchNewShopCar -> {
                //请求新的购物车
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.FetchNewOfflineShoppingCar)
            }
            is OrderDetailEvent.ShowPayingTipDialog -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.PayingTipDialog))
            }
            is OrderDetailEvent.ShowRefundDepositDialog -> {
                // A refund-deposit event opens no dialog here; it asks the view model to query the
                // refund deposit types first.
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.QueryRefundDepositTypeList)
            }
            is OrderDetailEvent.FetchDishDetailBeforeAddDish -> {
                // Before a dish is added, its details are fetched for coupon verification, and the
                // event's coupon list travels with the request.
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.GetDishDetailForVerifyCoupon(
                        value.id,
                        value.dishId,
                        value.groupType,
                        value.couponList
                    )
                )
            }
            is OrderDetailEvent.FetchMemberInfo -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.FetchMemberInfo)
            }
            is OrderDetailEvent.ClearUIDataCache -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.ClearUICache)
            }
            is OrderDetailEvent.ClearMemberPayCache -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.ClearMemberPayCache)
            }
            is OrderDetailEvent.GetDishMenuList -> {
                // A missing shopCarId is sent as an empty string, so the dish list is still
                // requested when no cart exists yet.
                topViewModelDelegate.value.dishListVM.dispatch(
                    DishMenuViewIntent.FetchDishList(
                        shopCarId = topViewModelDelegate.value.viewUiState.shopCarId?:"",
                    )
                )
            }
            is OrderDetailEvent.ShowPayInfoLayout -> {
                // Showing and dismissing the pay info switch the right view between the order
                // detail and the add-dish screen.
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.SwitchRightView(
                        OrderMealRightViewState.ShowOrderDetail
                    )
                )
            }
            is OrderDetailEvent.DismissPayInfoLayout -> {
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.SwitchRightView(
                        OrderMealRightViewState.AddDish
                    )
                )
            }
            is OrderDetailEvent.UpdateCouponQueryResult -> {
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.CouponVerifyDialog(
                            value.platformType,
                            value.couponListBean
                        )
                    )
                )
            }
            is OrderDetailEvent.UpdatePreVerifyCouponQueryResult -> {
                topViewModelDelegate.value.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.CouponPreVerifyDialog(
                            value.couponListBean
                        )
                    )
                )
            }
            is OrderDetailEvent.DismissDialog -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.Dismiss))
            }
            is OrderDetailEvent.SyncShopCarAndPayEvent -> {
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.SyncLocalShopCarAndPay(value.onSuccess))
            }
            is OrderDetailEvent.SwitchToOffline -> {
                // The offline flag is true only when local data mode is on and online is not
                // forced; for example, local mode with forceSwitchOnline set gives false.
                topViewModelDelegate.value.dispatch(OrderMealViewIntent.SwitchOfflineMode(ShopCarUtil.checkLocalDataMode() && !ShopCarUtil.forceSwitchOnline))
            }
            else -> {
                // Unhandled events only print to standard output, throw nothing and leave the
                // state unchanged.
                print("not handle $value")
            }
        }
    }
}
