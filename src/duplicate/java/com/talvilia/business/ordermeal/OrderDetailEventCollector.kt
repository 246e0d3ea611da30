/*
 * Routes order-detail events to view-model intents. Each branch reads the view model held in the
 * mutable state at the moment the event arrives and dispatches one intent to it. Most events map
 * one-to-one onto an intent of the top view model, some carrying fields over from the event. The
 * dish-list request goes instead to the nested dish-list model. Events with no branch dispatch
 * nothing.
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

internal class OrderDetailEventCollector(private val topViewModel: MutableState<OrderMealViewModel>) :
    FlowCollector<OrderDetailEvent> {
    override suspend fun emit(value: OrderDetailEvent) {
        when (value) {
            is OrderDetailEvent.FetchShopCarAfterOrderDetail -> {
                topViewModel.value.dispatch(OrderMealViewIntent.FetchShoppingCar)
            }

            is OrderDetailEvent.FetchNewShopCar -> {
                topViewModel.value.dispatch(OrderMealViewIntent.FetchNewOfflineShoppingCar)
            }

            is OrderDetailEvent.ShowPayingTipDialog -> {
                topViewModel.value.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.PayingTipDialog
                    )
                )
            }

            is OrderDetailEvent.ShowRefundDepositDialog -> {
                // Despite the event name, no dialog state is dispatched here; only the query for
                // refund deposit types is sent.
                topViewModel.value.dispatch(OrderMealViewIntent.QueryRefundDepositTypeList)
            }

            is OrderDetailEvent.FetchMemberInfo -> {
                topViewModel.value.dispatch(OrderMealViewIntent.FetchMemberInfo)
            }

            is OrderDetailEvent.ClearUIDataCache -> {
                topViewModel.value.dispatch(OrderMealViewIntent.ClearUICache)
            }

            is OrderDetailEvent.ClearMemberPayCache -> {
                topViewModel.value.dispatch(OrderMealViewIntent.ClearMemberPayCache)
            }

            is OrderDetailEvent.GetDishMenuList -> {
                // The cart id is used as the table id; a null id becomes an empty string rather
                // than skipping the fetch.
                topViewModel.value.dishListVM.dispatch(DishMenuViewIntent.FetchDishList(tableId = topViewModel.value.viewUiState.shopCarId.orEmpty()))
            }

            is OrderDetailEvent.ShowPayInfoLayout -> {
                // Opening the pay info and dismissing it toggle the right panel between the
                // order-detail and add-dish views.
                topViewModel.value.dispatch(
                    OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.ShowOrderDetail)
                )
            }

            is OrderDetailEvent.DismissPayInfoLayout -> {
                topViewModel.value.dispatch(
                    OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.AddDish)
                )
            }

            is OrderDetailEvent.UpdateCouponQueryResult -> {
                // Platform type and coupon list are copied from the event into the verify dialog
                // state.
                topViewModel.value.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.CouponVerifyDialog(
                            platformType = value.platformType,
                            couponListBean = value.couponListBean
                        )
                    )
                )
            }

            is OrderDetailEvent.UpdatePreVerifyCouponQueryResult -> {
                topViewModel.value.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.CouponPreVerifyDialog(
                            couponListBean = value.couponListBean
                        )
                    )
                )
            }

            is OrderDetailEvent.DismissDialog -> {
                // Closing is expressed as showing the Dismiss dialog state.
                topViewModel.value.dispatch(
                    OrderMealViewIntent.ShowDialog(OrderMealDialogState.Dismiss)
                )
            }

            is OrderDetailEvent.SyncShopCarAndPayEvent -> {
                // The event's success callback is forwarded as is.
                topViewModel.value.dispatch(
                    OrderMealViewIntent.SyncLocalShopCarAndPay(value.onSuccess)
                )
            }

            is OrderDetailEvent.SwitchToOffline -> {
                // Computed when the event arrives: offline only if local data mode holds and
                // online is not forced. For example, local mode true with forceSwitchOnline true
                // gives false.
                topViewModel.value.dispatch(
                    OrderMealViewIntent.SwitchOfflineMode(
                        ShopCarUtil.checkLocalDataMode() && !ShopCarUtil.forceSwitchOnline
                    )
                )
            }

            else -> {
                // Any other event is only printed; no intent is dispatched.
                print("not handle $value")
            }
        }
    }
}
