/*
 * Picks one operation dialog by operationId, wires its confirm callback to an OrderMealViewIntent
 * dispatched on vm.element, and sends cancel to onDisMiss. Several branches read viewUiState at
 * composition. batchState and batchSelectedDishList choose between the batch and single-dish
 * paths, shoppingCar feeds remarks and service fees, currentSelectDish drives count and divide,
 * and trialOverallInfo drives the whole-order discount. Branches whose required value is null
 * render nothing, and an unknown id leaves the column empty.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.ordermeal.operationbar.fullorder.DishAllocateDialog
import com.talvilia.business.ordermeal.operationbar.fullorder.ServiceFeeDialog

import kotlin.jvm.internal.Ref

import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

//按操作类型显示对应的弹窗
@Composable
internal fun OperationDialogByType(
    operationId: String,
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onDisMiss: () -> Unit,
    vm: Ref.ObjectRef<OrderMealViewModel>
) {
    // The column holds only what the when below emits, and at most one branch runs.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when (operationId) {
            MealOptType.SIZE.id -> {//规格
                // Without a dish the confirmed size and flavor add a new dish; with a dish they
                // edit that dish. Weighed dishes take neither path and open the weigh dialog
                // first.
                SizeAndFlavorDialog(dish, dishDetail, false, { dishSizeBean, tasteInfoList ->
                    if (dishDetail?.weighDishFlag == true) {//称重菜品
                        // This branch adds nothing itself: it opens WeighDishDialog carrying
                        // dishDetail, the chosen tastes and the chosen size.
                        vm.element.dispatch(
                            OrderMealViewIntent.ShowDialog(
                                OrderMealDialogState.WeighDishDialog(3, null, null, dishDetail, tasteInfoList, dishSizeBean)
                            )
                        )
                    } else {
                        // For a new dish a null dishDetail sends an empty dishId and a minimum
                        // count of 1.
                        if (dish == null) {
                            // The menu view model dishListVM is passed along with the add intent.
                            vm.element.dispatch(
                                OrderMealViewIntent.AddDish(
                                    dishSizeBean, tasteInfoList, "",
                                    false, dishDetail?.dishId ?: "", dishDetail?.minNum ?: 1, dishMenuVM = vm.element.dishListVM
                                )
                            )
                        } else {
                            // Only the new size and tastes are sent. The dish itself is not in the
                            // intent, so the view model decides which ordered dish they apply to.
                            vm.element.dispatch(
                                OrderMealViewIntent.EditSizeAndFlavor(
                                    dishSizeBean,
                                    tasteInfoList
                                )
                            )
                        }
                    }
                }, { onDisMiss() }
                )
            }
            MealOptType.SIDE.id -> {//配菜
                // The dialog's result is passed straight into EditSide.
                SideDialog(dish, dishDetail, {
                    vm.element.dispatch(OrderMealViewIntent.EditSide(it))
                }, { onDisMiss() }
                )
            }
            MealOptType.SINGLE_REMARK.id -> {//单品备注
                // The single-dish remark dialog starts from a null list, unlike the whole-order
                // one. The dialog's RemarkType resolves without qualification, while the intent is
                // given operationdialog.RemarkType, spelled out in full.
                RemarkDialog(RemarkType.SINGLE, dish, dishDetail, null, { remarkList, inputRemark ->
                    vm.element.dispatch(
                        OrderMealViewIntent.EditRemark(
                            type = com.talvilia.business.ordermeal.operationbar.operationdialog.RemarkType.SINGLE, remarkList = remarkList, inputRemark = inputRemark
                        )
                    )
                }, { onDisMiss() })
            }
            MealOptType.ALL_REMARKS.id -> {//整单备注
                // Whole-order remarks start from the cart's current list. With no cart the dialog
                // gets null.
                val shoppingCar = vm.element.viewUiState.shoppingCar
                RemarkDialog(RemarkType.WHOLE, dish, dishDetail,
                    shoppingCar?.wholeRemarkInfoList, { remarkList, inputRemark ->
                        vm.element.dispatch(
                            OrderMealViewIntent.EditRemark(
                                type = com.talvilia.business.ordermeal.operationbar.operationdialog.RemarkType.WHOLE, remarkList = remarkList, inputRemark = inputRemark
                            )
                        )
                    }, { onDisMiss() })
            }
            // In batch mode the dialog gets every batch-selected dish and dish is ignored. Outside
            // batch mode a null dish shows nothing.
            MealOptType.GIVE_DISH.id -> {//赠菜
                //批量操作选中的菜品
                if (vm.element.viewUiState.batchState){
                    // A null remark list from the dialog is sent as an empty list, so GiveDish
                    // never gets null remarks.
                    GiveDishDialog(vm.element.viewUiState.batchSelectedDishList, { count, remarkList, inputRemark ->
                        vm.element.dispatch(
                            OrderMealViewIntent.GiveDish(
                                count, true, false,
                                remarkList ?: ArrayList(), inputRemark
                            )
                        )
                    }, onDisMiss)

                }else{
                    // The single dish is wrapped in a one-item list, so GiveDishDialog always
                    // takes a list.
                    dish?.let {
                        GiveDishDialog(arrayListOf(it), { count, remarkList, inputRemark ->
                            vm.element.dispatch(
                                OrderMealViewIntent.GiveDish(
                                    count, true, false,
                                    remarkList ?: ArrayList(), inputRemark
                                )
                            )
                        }, onDisMiss)
                    }
                }
            }
            // Price change needs a single dish. Nothing is shown when dish is null, and batch mode
            // is not consulted here.
            MealOptType.MODIFY_PRICE.id -> {//改明细价
                // The chosen price goes into ModifyDishPrice without any dish reference.
                dish?.let {
                    PriceModifyDialog(it, { price ->
                        vm.element.dispatch(OrderMealViewIntent.ModifyDishPrice(price))
                    }, onDisMiss)
                }
            }
            MealOptType.RETURN_DISH.id -> {//退菜
                // Same batch rule as giving dishes: batch mode uses the selected list, otherwise
                // only a non-null dish is wrapped in a one-item list. Both paths pass false and
                // send the same intent.
                if (vm.element.viewUiState.batchState){
                    // Forwards every value from the dialog unchanged, after a leading true, with
                    // isPrintReturnTicket placed before count in the intent.
                    RefundDishDialog(vm.element.viewUiState.batchSelectedDishList, false, { count, isPrintReturnTicket,
                                                                                            tableDishCountList, remarkList,
                                                                                            inputRemark, reduceStock ->
                        vm.element.dispatch(
                            OrderMealViewIntent.RefundDish(
                                true, isPrintReturnTicket,
                                count, tableDishCountList,
                                remarkList, inputRemark,
                                reduceStock
                            )
                        )
                    }, onDisMiss)
                }else{
                    dish?.let {
                        RefundDishDialog(arrayListOf(it), false, { count,
                                                                   isPrintReturnTicket, tableDishCountList,
                                                                   remarkList, inputRemark, reduceStock ->
                            vm.element.dispatch(
                                OrderMealViewIntent.RefundDish(
                                    true, isPrintReturnTicket,
                                    count, tableDishCountList,
                                    remarkList, inputRemark,
                                    reduceStock
                                )
                            )
                        }, onDisMiss)
                    }
                }
            }
            // Both branches dispatch DiscountDish with false. Only the dish list differs: the
            // batch selection or the single dish.
            MealOptType.DISCOUNT_REDUCTION.id -> {//打折菜品
                if (vm.element.viewUiState.batchState){//批量操作选中的菜品
                    val batchSelectDish = vm.element.viewUiState.batchSelectedDishList
                    // The type and price chosen in the dialog go into DiscountDish unchanged.
                    DiscountAndReductionDialog(batchSelectDish,
                        { type, price ->
                            vm.element.dispatch(OrderMealViewIntent.DiscountDish(false, type, price))
                        },{ onDisMiss() })
                }else{
                    dish?.let {
                        DiscountAndReductionDialog(arrayListOf(it), { type, price ->
                            vm.element.dispatch(
                                OrderMealViewIntent.DiscountDish(
                                    false, type, price
                                )
                            )
                        },{ onDisMiss() })
                    }
                }
            }
            MealOptType.SERVICE_FEE.id -> {//服务费
                val shoppingCar = vm.element.viewUiState.shoppingCar
                // Without a cart no service-fee dialog is shown. A null fee list becomes empty so
                // the dialog still opens.
                shoppingCar?.let {
                    // useServiceFee sets the dialog's starting state, and the checked value from
                    // its callback is dispatched as ToggleUseServiceFeeSetting.
                    ServiceFeeDialog(it.serviceFeeSaleList ?: arrayListOf(), it.useServiceFee, { checked ->
                        vm.element.dispatch(
                            OrderMealViewIntent.ToggleUseServiceFeeSetting(checked)
                        )
                    },{ onDisMiss() })
                }
            }
            // Uses currentSelectDish from the view state, not the dish parameter, so it shows
            // nothing when no dish is selected.
            MealOptType.NORMAL_DISH_COUNT.id -> {//称个菜
                val currentSelectDish = vm.element.viewUiState.currentSelectDish
                currentSelectDish?.let {
                    // The dialog title is the selected dish's name, and the entered count goes to
                    // EditDishCount.
                    DishCountModifyDialog(currentSelectDish.dishName, {
                        vm.element.dispatch(OrderMealViewIntent.EditDishCount(it))
                    },{ onDisMiss() })
                }
            }
            MealOptType.DISH_DIVIDE.id -> {//分菜
                // The lambda parameter shadows the dish argument. Allocation works on
                // currentSelectDish.
                vm.element.viewUiState.currentSelectDish?.let { dish ->
                    val state = vm.element.viewUiState.rightViewState == OrderMealRightViewState.AddDish
                    // Read at composition and passed to the dialog, so it may be null here.
                    val shoppingCar = vm.element.viewUiState.shoppingCar
                    DishAllocateDialog(
                        state,
                        dish,
                        shoppingCar,
                        { list ->
                            if (vm.element.viewUiState.shoppingCar?.unionFlag == true) {
                                // unionFlag is read again from the view state when the dialog
                                // confirms, so the cart at that moment decides. Only a cart with
                                // unionFlag true sends the allocation list. Otherwise the list is
                                // dropped and the dialog closes through DismissDialog.
                                vm.element.dispatch(OrderMealViewIntent.DishesAllocate(list))
                            } else {
                                vm.element.dispatch(OrderMealViewIntent.DismissDialog)
                            }
                        },
                        {
                            // Cancel goes to onDisMiss, not to the DismissDialog intent used on
                            // confirm.
                            onDisMiss()
                        })
                }
            }
            "OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT" -> {//整单打折
                // Matched by a literal id rather than a MealOptType entry, and without
                // trialOverallInfo no dialog is shown.
                val data = vm.element.viewUiState.trialOverallInfo
                data?.let {
                    // maxDiscountValue from the trial result is handed to the dialog. The type,
                    // price and reason it returns go to WholeOrderDiscountDish with true as the
                    // first argument.
                    WholeOrderDiscountAndReductionDialog(it.maxDiscountValue,
                        { type, price, reason ->
                            vm.element.dispatch(OrderMealViewIntent.WholeOrderDiscountDish(true, type, price, reason))
                        },
                        { onDisMiss() })
                }
            }
            else -> {

            }
        }
    }
}
