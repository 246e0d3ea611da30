/*
 * Shows one operation dialog chosen by an operation id and turns each dialog's confirmation into
 * an intent dispatched to the order-meal view model. The constructor captures the id, the optional
 * order line and dish detail, a layout flag, a dismiss callback and the view model. Calling invoke
 * renders a Column that holds one dialog, or nothing when the id matches no branch or a needed
 * value is null. Several branches read the view model's current UI state (batch selection,
 * shopping car, selected dish, trial overall info) when composing, and confirm callbacks only
 * dispatch intents while dismissal goes through onDisMiss.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.operationbar.fullorder.DishAllocateDialog
import com.talvilia.business.ordermeal.operationbar.DiscountAndReductionDialog
import com.talvilia.business.ordermeal.operationbar.DishCountModifyDialog
import com.talvilia.business.ordermeal.operationbar.GiveDishDialog
import com.talvilia.business.ordermeal.operationbar.PriceModifyDialog
import com.talvilia.business.ordermeal.operationbar.WholeOrderDiscountAndReductionDialog
import com.talvilia.business.ordermeal.operationbar.fullorder.ServiceFeeDialog
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * Holds everything one dialog needs. A null dish means there is no existing order line, which the
 * size branch treats as adding a new dish rather than editing one.
 */
internal class OperationContentLambda(
    val operationId: String,
    val dish: OrderDishDetail?,
    val dishDetail: DishDetailBean?,
    val isWideDishDetail: Boolean,
    val onDisMiss: () -> Unit,
    val vm: OrderMealViewModel
) {

    /**
     * As an operator, invoke lets a holder call the instance like a composable function, for
     * example content(), inside its own composition.
     */
    @Composable
    operator fun invoke() {
        Column {
            // Branches are matched against MealOptType ids plus one literal string. An unmatched
            // id leaves the Column empty.
            when (operationId) {
                MealOptType.SIZE.id -> {
                    SizeAndFlavorDialog(
                        dish = dish,
                        dishDetail = dishDetail,
                        isWideDishDetail = isWideDishDetail,
                        onConfirm = { sizeId, flavorList, sideList ->
                            when {
                                // Branch order matters: the weigh-dish check comes first, so a
                                // weighed dish always opens the weigh dialog with the chosen size
                                // and flavors, even when an existing line is being edited. The
                                // chosen side list is not passed on in this case.
                                dishDetail?.weighDishFlag == true -> {
                                    vm.dispatch(
                                        OrderMealViewIntent.ShowDialog(
                                            OrderMealDialogState.WeighDishDialog(
                                                3,
                                                null,
                                                null,
                                                dishDetail,
                                                flavorList,
                                                sizeId
                                            )
                                        )
                                    )
                                }

                                // With no existing line, the dish is added directly. The count is
                                // the detail's minimum number or 1 when that is null, so minNum 2
                                // adds 2 and a missing detail adds 1.
                                dish == null -> {
                                    vm.dispatch(
                                        OrderMealViewIntent.AddDish(
                                            sizeId = sizeId,
                                            flavorDetailIdList = flavorList,
                                            dishId = dishDetail?.dishId.orEmpty(),
                                            addCount = dishDetail?.minNum ?: 1,
                                            dishMenuVM = vm.dishListVM,
                                            sideList = sideList,
                                            orderDishVM = vm
                                        )
                                    )
                                }

                                else -> {
                                    // Editing an existing line always updates size and flavor
                                    // first. Sides are sent as a second intent only in the wide
                                    // layout and only when the dialog returned a non-null list.
                                    vm.dispatch(OrderMealViewIntent.EditSizeAndFlavor(sizeId, flavorList))
                                    if (isWideDishDetail && sideList != null) {
                                        vm.dispatch(OrderMealViewIntent.EditSide(sideList))
                                    }
                                }
                            }
                        },
                        onDismiss = onDisMiss,
                    )
                }

                // The side dialog's confirmed list replaces the sides through a single EditSide
                // intent.
                MealOptType.SIDE.id -> {
                    SideDialog(
                        dish = dish,
                        dishDetail = dishDetail,
                        isWideDishDetail = isWideDishDetail,
                        onConfirm = { sideList ->
                            vm.dispatch(OrderMealViewIntent.EditSide(sideList))
                        },
                        onDismiss = onDisMiss,
                    )
                }

                // A single-dish remark carries the selected remark list and free text with
                // RemarkType.SINGLE.
                MealOptType.SINGLE_REMARK.id -> {
                    RemarkDialog(
                        type = RemarkType.SINGLE,
                        dish = dish,
                        dishDetail = dishDetail,
                        onConfirm = { list, remark ->
                            vm.dispatch(
                                OrderMealViewIntent.EditRemark(RemarkType.SINGLE, list, remark)
                            )
                        },
                        onDismiss = onDisMiss,
                    )
                }

                // A whole-order remark preselects the shopping car's current whole remark list,
                // which is null when there is no shopping car.
                MealOptType.ALL_REMARKS.id -> {
                    RemarkDialog(
                        type = RemarkType.WHOLE,
                        dish = dish,
                        dishDetail = dishDetail,
                        selectedWholeRemarkList = vm.viewUiState.shoppingCar?.wholeRemarkInfoList,
                        onConfirm = { list, remark ->
                            vm.dispatch(
                                OrderMealViewIntent.EditRemark(RemarkType.WHOLE, list, remark)
                            )
                        },
                        onDismiss = onDisMiss,
                    )
                }

                MealOptType.GIVE_DISH.id -> {
                    // In batch mode the dialog works on every batch-selected dish. Otherwise the
                    // single dish is wrapped in a one-element list, and with neither, nothing is
                    // shown. Both paths dispatch the same GiveDish intent.
                    if (vm.viewUiState.batchState) {
                        GiveDishDialog(
                            dishList = vm.viewUiState.batchSelectedDishList,
                            onConfirm = { num, rejectList, remark ->
                                vm.dispatch(
                                    OrderMealViewIntent.GiveDish(num, true, false, rejectList, remark)
                                )
                            },
                            onDismiss = onDisMiss,
                        )
                    } else if (dish != null) {
                        GiveDishDialog(
                            dishList = arrayListOf(dish),
                            onConfirm = { num, rejectList, remark ->
                                vm.dispatch(
                                    OrderMealViewIntent.GiveDish(num, true, false, rejectList, remark)
                                )
                            },
                            onDismiss = onDisMiss,
                        )
                    }
                }

                // Price modification has no batch variant and needs a dish, so it shows nothing
                // when dish is null.
                MealOptType.MODIFY_PRICE.id -> {
                    if (dish != null) {
                        PriceModifyDialog(
                            dish = dish,
                            onConfirm = {
                                vm.dispatch(OrderMealViewIntent.ModifyDishPrice(it))
                            },
                            onDismiss = onDisMiss,
                        )
                    }
                }

                // Refunds follow the same batch-or-single pattern. unionFlag is true only when a
                // shopping car exists and its flag is true.
                MealOptType.RETURN_DISH.id -> {
                    if (vm.viewUiState.batchState) {
                        // The callback's parameter order differs from RefundDish's argument order:
                        // isPrintReturnTicket goes second and isReduceStock last. Keep this
                        // mapping when changing either signature.
                        RefundDishDialog(
                            dishList = vm.viewUiState.batchSelectedDishList,
                            unionFlag = vm.viewUiState.shoppingCar?.unionFlag == true,
                            onConfirm = { count, isReduceStock, tableDishCountList, remarkList, remark, isPrintReturnTicket ->
                                vm.dispatch(
                                    OrderMealViewIntent.RefundDish(
                                        true,
                                        isPrintReturnTicket,
                                        count,
                                        tableDishCountList,
                                        remarkList,
                                        remark,
                                        isReduceStock,
                                    )
                                )
                            },
                            onDismiss = onDisMiss,
                        )
                    } else if (dish != null) {
                        RefundDishDialog(
                            dishList = arrayListOf(dish),
                            unionFlag = vm.viewUiState.shoppingCar?.unionFlag == true,
                            onConfirm = { count, isReduceStock, tableDishCountList, remarkList, remark, isPrintReturnTicket ->
                                vm.dispatch(
                                    OrderMealViewIntent.RefundDish(
                                        true,
                                        isPrintReturnTicket,
                                        count,
                                        tableDishCountList,
                                        remarkList,
                                        remark,
                                        isReduceStock,
                                    )
                                )
                            },
                            onDismiss = onDisMiss,
                        )
                    }
                }

                // Per-dish discounts use the same batch-or-single choice and dispatch DiscountDish
                // with false as the first argument, while the whole-order branch passes true to
                // its own intent.
                MealOptType.DISCOUNT_REDUCTION.id -> {
                    if (vm.viewUiState.batchState) {
                        DiscountAndReductionDialog(
                            dishList = vm.viewUiState.batchSelectedDishList,
                            onConfirm = { priceType, price ->
                                vm.dispatch(
                                    OrderMealViewIntent.DiscountDish(false, priceType, price)
                                )
                            },
                            onDismiss = onDisMiss
                        )
                    } else if (dish != null) {
                        DiscountAndReductionDialog(
                            dishList = arrayListOf(dish),
                            onConfirm = { priceType, price ->
                                vm.dispatch(
                                    OrderMealViewIntent.DiscountDish(false, priceType, price)
                                )
                            },
                            onDismiss = onDisMiss
                        )
                    }
                }

                MealOptType.SERVICE_FEE.id -> {
                    // Shown only when a shopping car exists. Inside apply, serviceFeeSaleList and
                    // useServiceFee resolve on that shopping car, and a null fee list becomes an
                    // empty list.
                    vm.viewUiState.shoppingCar?.apply {
                        // Each toggle in the dialog dispatches its value straight away rather than
                        // waiting for a confirm.
                        ServiceFeeDialog(
                            data = serviceFeeSaleList ?: ArrayList(),
                            useFeeState = useServiceFee,
                            onServiceFeeOpt = {
                                vm.dispatch(OrderMealViewIntent.ToggleUseServiceFeeSetting(it))
                            },
                            onDismiss = onDisMiss,
                        )
                    }
                }

                MealOptType.NORMAL_DISH_COUNT.id -> {
                    // The count dialog uses the view state's currently selected dish, not the dish
                    // passed to the constructor, and shows nothing when none is selected.
                    vm.viewUiState.currentSelectDish?.apply {
                        DishCountModifyDialog(
                            dishName = dishName,
                            onConfirm = {
                                vm.dispatch(OrderMealViewIntent.EditDishCount(it))
                            },
                            onDismiss = onDisMiss,
                        )
                    }
                }

                MealOptType.DISH_DIVIDE.id -> {
                    vm.viewUiState.currentSelectDish?.apply {
                        // showingAddDishView is true only while the right-hand view is in the
                        // AddDish state, and this refers to the selected dish from apply.
                        DishAllocateDialog(
                            showingAddDishView = vm.viewUiState.rightViewState == OrderMealRightViewState.AddDish,
                            orderDishDetail = this,
                            shoppingCar = vm.viewUiState.shoppingCar,
                            onConfirm = {
                                if (vm.viewUiState.shoppingCar?.unionFlag == true) {
                                    // The union flag is read again when confirm fires, not when
                                    // the dialog was composed. Only a union shopping car
                                    // dispatches the allocation result.
                                    vm.dispatch(OrderMealViewIntent.DishesAllocate(it))
                                } else {
                                    // Without a union shopping car, the confirmed allocation is
                                    // not dispatched and the dialog is just dismissed.
                                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                                }
                            },
                            onDismiss = onDisMiss,
                        )
                    }
                }

                "OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT" -> {
                    // Uses a literal id instead of a MealOptType id and shows nothing without
                    // trial overall info. Its maxDiscountValue is passed as the dialog's maximum
                    // reduction amount.
                    vm.viewUiState.trialOverallInfo?.apply {
                        // The confirmation forwards the price type, value and reverse value
                        // unchanged, with true as the first argument of WholeOrderDiscountDish.
                        WholeOrderDiscountAndReductionDialog(
                            maxReduceAmount = maxDiscountValue,
                            onConfirm = { priceType, priceValue, reverseValue ->
                                vm.dispatch(
                                    OrderMealViewIntent.WholeOrderDiscountDish(true, priceType, priceValue, reverseValue)
                                )
                            },
                            onDismiss = onDisMiss,
                        )
                    }
                }
            }
        }
    }
}
