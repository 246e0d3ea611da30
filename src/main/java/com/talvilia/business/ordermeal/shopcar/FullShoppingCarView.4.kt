package com.talvilia.business.ordermeal.shopcar

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.print.utils.PrinterUtil
import java.util.ArrayList
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

// Dispatches the intent that matches the tapped meal operation id.
fun handleMealOperation(
    orderMealVM: OrderMealViewModel,
    it: String,
    selected: Boolean
) {
    when {
        it == MealOptType.REDUCE_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ReduceDish())
        }

        // Each viewUiState cast throws ClassCastException if the view model's state is not an
        // OrderMealViewState.
        it == MealOptType.WEIGHT_DISH_COUNT.id -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.WeighDishDialog(
                        2,
                        (orderMealVM.viewUiState as OrderMealViewState).currentSelectDish,
                        null,
                        (orderMealVM.viewUiState as OrderMealViewState).currentSelectDishDetail,
                        null,
                        null
                    )
                )
            )
        }

        it == MealOptType.MODIFY_WEIGHT.id -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.UpdateWeightDishCountDialog(
                        (orderMealVM.viewUiState as OrderMealViewState).currentSelectDish,
                        (orderMealVM.viewUiState as OrderMealViewState).currentSelectDishDetail,
                        null,
                        null
                    )
                )
            )
        }

        it == MealOptType.PLUS_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.PlusDish())
        }

        // Sends the inverse of the dish's current pack flag, so each tap toggles packing; a
        // missing dish or flag counts as not packed and is packed on the first tap.
        it == MealOptType.PACK.id -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.PackDish(
                    !((orderMealVM.viewUiState as OrderMealViewState)
                        .currentSelectDish?.packFlag ?: false)
                )
            )
        }

        it == MealOptType.SPLIT_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.SeparateDish)
        }

        it == MealOptType.DELETE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.DeleteDish())
        }

        it == MealOptType.SAVE_ORDER.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.SaveTempOrder)
        }

        it == MealOptType.GET_ORDER.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.GetTempOrder)
        }

        it == MealOptType.BATCH_OPERATION.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ToggleBatchMode)
        }

        it == MealOptType.GIVE_DISH.id -> {
            // When the operation is not yet selected, a dialog collects the details; when it is
            // already selected, tapping again acts on the current dish directly.
            if (!selected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(it, true)
                    )
                )
            } else {
                (orderMealVM.viewUiState as OrderMealViewState).currentSelectDish?.let {
                    // Both branches of the weighDishFlag check pass count, so weighed and counted
                    // dishes give away the same amount.
                    orderMealVM.dispatch(
                        OrderMealViewIntent.GiveDish(
                            if (it.weighDishFlag) it.count else it.count,
                            false,
                            false,
                            ArrayList(),
                            ""
                        )
                    )
                }
            }
        }

        // While the operation is selected, a second tap removes the discount, but only when a dish
        // is selected; with no dish nothing is dispatched.
        it == MealOptType.DISCOUNT_REDUCTION.id -> {
            if (!selected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(it, true)
                    )
                )
            } else {
                (orderMealVM.viewUiState as OrderMealViewState).currentSelectDish?.let {
                    orderMealVM.dispatch(OrderMealViewIntent.CancelDiscount)
                }
            }
        }

        it == MealOptType.RETURN_DISH.id -> {
            if (!selected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(it, true)
                    )
                )
            } else {
                // Unlike give and discount, this refund is dispatched even when no dish is
                // selected.
                orderMealVM.dispatch(OrderMealViewIntent.RefundDish(false, true, null, null, null, ""))
            }
        }

        it == MealOptType.URGE_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.UrgeDish)
        }

        it == MealOptType.MAKE_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.MakeDish)
        }

        it == MealOptType.WAIT_CALL.id -> {
            // The flag is inverted, so a tap on an already selected operation turns it off and a
            // tap on an unselected one turns it on.
            orderMealVM.dispatch(OrderMealViewIntent.WaitForCall(!selected))
        }

        it == MealOptType.ROW_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.RowDish(!selected))
        }

        it == MealOptType.CANCEL_TABLE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CancelTableDialog))
        }

        it == MealOptType.CANCEL_ORDER.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CancelOrderedTableDialog))
        }

        it == MealOptType.LOCK_TABLE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.LockTable)
        }

        // Moving a table runs as a coroutine in the view model scope rather than as a dispatched
        // intent, so it outlives this call.
        it == MealOptType.TURN_TABLE.id -> {
            orderMealVM.viewModelScope.launch { handleTurnTableState(orderMealVM) }
        }

        // With no selected dish nothing happens. A count above 1 first asks how many to move, for
        // example a count of 3 opens the dialog with 3; a count of 1 or less moves the dish
        // straight away.
        it == MealOptType.TURN_DISH.id -> {
            (orderMealVM.viewUiState as OrderMealViewState).currentSelectDish?.let {
                if (it.count > 1) {
                    orderMealVM.dispatch(
                        OrderMealViewIntent.ShowDialog(
                            OrderMealDialogState.TurnDishCountModifyDialog(it.count)
                        )
                    )
                } else {
                    orderMealVM.viewModelScope.launch { handleTurnDishState(orderMealVM) }
                }
            }
        }

        it == MealOptType.MERGE_TABLE.id -> {
            orderMealVM.viewModelScope.launch { handleMergeTableState(orderMealVM) }
        }

        it == MealOptType.PRINT_MAKE_TICKET.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.PrintMakeTicket)
        }

        it == MealOptType.PRINT_CUSTOMER_TICKET.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.PrintCustomerTicket)
        }

        it == MealOptType.SHARE_TABLE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ShareTableOpenDialog))
        }

        // Opens the cash drawer through the printer directly, without going through the view model
        // or its state.
        it == MealOptType.OPEN_CASH_BOX.id -> { PrinterUtil.openCashBox() }

        else -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MealOperationDialog(it, true)
                )
            )
        }
    }
}

/**
 * Forwards the dish and its pair of indexes unchanged to the selection callback.
 */
fun dishSelectionChanged(
    onDishSelected: (OrderDishDetail, Pair<Int, Int>) -> Unit,
    dish: OrderDishDetail,
    indexs: Pair<Int, Int>
) {
    onDishSelected(dish, indexs)
}

private fun readMakeTicketChecked(makeTicketChecked: MutableState<Boolean>): Boolean {
    return makeTicketChecked.value
}

private fun writeMakeTicketChecked(makeTicketChecked: MutableState<Boolean>, value: Boolean) {
    makeTicketChecked.value = value
}

private fun readCustomerTicketChecked(customerTicketChecked: MutableState<Boolean>): Boolean {
    return customerTicketChecked.value
}

private fun writeCustomerTicketChecked(customerTicketChecked: MutableState<Boolean>, value: Boolean) {
    customerTicketChecked.value = value
}

fun onMakeTicketCheckedChanged(
    makeTicketPrintChecked: (Boolean) -> Unit,
    makeTicketChecked: MutableState<Boolean>,
    it: Boolean
) {
    // The local state is written before the callback runs, so the callback sees the new value when
    // it reads the shared state.
    writeMakeTicketChecked(makeTicketChecked, it)
    makeTicketPrintChecked.invoke(it)
}

fun onCustomerTicketCheckedChanged(
    customerTicketPrintChecked: (Boolean) -> Unit,
    customerTicketChecked: MutableState<Boolean>,
    it: Boolean
) {
    // Same order as the make ticket handler: local state first, then the callback.
    writeCustomerTicketChecked(customerTicketChecked, it)
    customerTicketPrintChecked.invoke(it)
}
