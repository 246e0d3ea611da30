/*
 * Builds the bottom action bar of the takeout platform order screen as a sealed hierarchy of
 * singletons, each composing one button or a print menu against a shared PlatformViewModel. A
 * press either calls one view-model action on selectedOrder or sets a state flag that opens a menu
 * or dialog, whose own confirm handler then calls the action. These flags are mutableStateOf
 * fields held in the objects themselves, so they persist across compositions and are shared by
 * every place the same button is drawn. The selected order is read only when the action finally
 * runs, and a null selection just shows a toast.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.takeout.ReasonPickerDialog
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.views.toast.ToastManager

import unnamed.CommonConfirmDialog

/**
 * Each subtype draws one bottom-bar action for the order held in PlatformViewModel; every action
 * first passes through checkElemePtCombineOutOrder with the current order detail, and its body
 * runs only through that callback.
 */
sealed class PlatformBottomBtn {


    /**
     * Each subtype composes its own button here; viewModel state is read inside click handlers,
     * except for the flags that decide whether a menu or dialog is drawn.
     */
    @Composable
    abstract fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel)


    /**
     * Theme and Outline share this menu logic and differ only in MyButton; because expanded is an
     * instance field, each of the two objects keeps its own open flag.
     */
    sealed class Print : PlatformBottomBtn() {
        val expanded = mutableStateOf(false)

        // Supplies only the visual style of the trigger; onClick must be wired to the button
        // unchanged, or the order check and menu opening never run.
        @Composable
        abstract fun MyButton(modifier: Modifier, text: String, onClick: () -> Unit)


        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                // Rebuilt on every recomposition; each entry pairs the label shown in the menu
                // with a code that is handed to waimaiPrint as is.
                val ticketTypeList = listOf(
                    TakeoutTicketType("外卖后厨联", "2-8"),
                    TakeoutTicketType("外卖顾客联", "1-5"),
                    TakeoutTicketType("外卖商家联", "1-6"),
                    TakeoutTicketType("标签制作单", "3-2"),
                )
                // The menu becomes visible only after the button's check callback sets expanded;
                // the negative y offset shifts it 10 dp up from its default position.
                DropdownMenu(expanded = expanded.value,
                    onDismissRequest = remember {
                        {
                            // Dismissing by tapping outside only closes the menu and prints
                            // nothing.
                            expanded.value = false
                        }
                    }, offset = DpOffset(x = 0.dp, y = (-10).dp)) {
                    ticketTypeList.forEach {
                        DropdownMenuItem(onClick = remember {
                            {
                                // Closing first means the menu disappears even when no order is
                                // selected and only the toast is shown.
                                expanded.value = false
                                val order = viewModel.selectedOrder.value
                                if (order == null) {
                                    ToastManager.showToast("未选择订单")
                                } else {
                                    // The tapped entry, for example the one with code "1-5", is
                                    // passed unchanged; the order check is not repeated here
                                    // because it already ran when the menu was opened.
                                    viewModel.waimaiPrint(order, it)
                                }
                            }
                        }) {
                            Text(it.name)
                        }
                    }
                }
                MyButton(Modifier.fillMaxWidth(), "打印小票") {
                    // The check receives orderDetail, while the print itself later uses
                    // selectedOrder, so the two values are read at different moments.
                    checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                        expanded.value = true
                    }
                }
            }
        }

        // Filled-style variant of the print menu.
        object Theme : Print() {

            @Composable
            override fun MyButton(modifier: Modifier, text: String, onClick: () -> Unit) {
                FullBtn(modifier, text, onClick)
            }
        }

        // Outlined-style variant of the same print menu, with its own expanded flag.
        object Outline : Print() {

            @Composable
            override fun MyButton(modifier: Modifier, text: String, onClick: () -> Unit) {
                OutlinedBtn(modifier, text, onClick)
            }
        }

    }


    object TakeOrder : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "接单") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // 删除通知栏通知
                        WaimaiNotificationManager.removeWmNotificationBean(order.orderId)
                        // The notification for this orderId is removed before confirmOrder is
                        // called, so it is gone whatever confirmOrder then does.
                        viewModel.confirmOrder(order)
                    }
                }
            }
        }

    }

    /**
     * Same action as SelfDelivery, drawn as an outlined button instead of a filled one.
     */
    object SelfDeliveryOutline : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "自配送") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        viewModel.deliverByMerchant(order)
                    }
                }
            }
        }

    }

    /**
     * Filled counterpart of SelfDeliveryOutline; both call deliverByMerchant.
     */
    object SelfDelivery : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "自配送") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        viewModel.deliverByMerchant(order)
                    }
                }
            }
        }
    }

    object UrgeDispatchOrder : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "催单") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // Only a null selection is filtered here; the request itself is left
                        // entirely to urgeDispatchOrder.
                        viewModel.urgeDispatchOrder(order)
                    }
                }
            }
        }
    }

    object AgreeRideReceiveFailed : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "同意取货失败") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // Shares riderReceiveFailed with DenyRideReceiveFailed; only the agree
                        // flag differs.
                        viewModel.riderReceiveFailed(order, agree = true)
                    }
                }
            }
        }
    }

    object DenyRideReceiveFailed : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "不同意") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // agree = false is the only difference from AgreeRideReceiveFailed.
                        viewModel.riderReceiveFailed(order, agree = false)
                    }
                }
            }
        }

    }

    object ElemeCancelDeliveryWhenLack : PlatformBottomBtn() {

        /**
         * Held in the singleton, so an open dialog stays open across recompositions and is shared
         * by every composition of this button.
         */
        private val showConfirmDialog = mutableStateOf(false)


        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "不再配送") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    showConfirmDialog.value = true
                }
            }
            // Unlike RefuseRefund and Cancel, this dialog is composed on every pass and given the
            // state holder itself, so CommonConfirmDialog decides visibility from it.
            CommonConfirmDialog(
                showConfirmDialog,
                content = {
                    Text("确认不再配送吗？")
                },
                confirmButtonText = "确认不再配送",
                cancelButtonText = "再想想",
                onConfirm = {
                    showConfirmDialog.value = false
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        // The order is read at confirm time, so a selection changed while the
                        // dialog was open is the one acted on; the check ran only at the button
                        // press.
                        ToastManager.showToast("未选择订单")
                    } else {
                        viewModel.elemeCancelDeliveryWhenLack(order)
                    }
                },
                onCancel = {
                    showConfirmDialog.value = false
                },
            )
        }


    }

    object ElemeSelfDeliveryWhenLack : PlatformBottomBtn() {


        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "自己配送") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // Runs straight from the check callback with no confirmation, unlike
                        // ElemeCancelDeliveryWhenLack.
                        viewModel.elemeSelfDeliveryWhenLack(order)
                    }
                }
            }
        }

    }


    object FoodFinish : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "出餐完成") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // 发起出餐
                        viewModel.diningOut(order)
                    }
                }
            }
        }

    }

    object DeliveryFinish : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "配送完成") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // Like the other direct actions, only a null selection stops the call; any
                        // other outcome is up to setOrderDeliveryFinish.
                        viewModel.setOrderDeliveryFinish(order)
                    }
                }
            }
        }

    }

    object AgreeRefund : PlatformBottomBtn() {

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "同意退款") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // Agreeing needs no reason, so null is passed where RefuseRefund passes
                        // the chosen one.
                        viewModel.orderRefund(order, agree = true, null)
                    }
                }
            }
        }

    }

    object RefuseRefund : PlatformBottomBtn() {

        /**
         * The button press only sets this flag; the refund call happens in the picker's result
         * callback.
         */
        private val showDialog = mutableStateOf(false)

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "拒绝退款") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    showDialog.value = true
                }
            }

            // The picker exists in composition only while the flag is true, so each opening
            // composes it afresh.
            if (showDialog.value) {
                ReasonPickerDialog(
                    "确认拒绝退款吗？",
                    "请选择拒绝退款原因",
                    listOf("菜品已出餐", "菜品已送出", "餐品马上送达", "骑手正赶来取餐"),
                    { showDialog.value = false },
                ) { reason: String? ->
                    if (reason.isNullOrEmpty()) {
                        // For a null or empty reason, for example "", this toast shows and the
                        // early return leaves showDialog true, so the picker stays open for
                        // another choice.
                        ToastManager.showToast("请选择拒绝原因")
                        return@ReasonPickerDialog
                    }
                    // Like Cancel, the dialog is closed once a valid reason is given, before the
                    // order check.
                    showDialog.value = false
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // The reason is non-empty here because of the guard above.
                        viewModel.orderRefund(order, agree = false, reason)
                    }
                }
            }
        }


    }

    object Cancel : PlatformBottomBtn() {

        /**
         * Same pattern as RefuseRefund: the flag is set by the button press and cleared by dismiss
         * or a valid pick.
         */
        private val showCancelDialog = mutableStateOf(false)

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "取消订单") {
                checkElemePtCombineOutOrder(viewModel.orderDetail.value) {
                    showCancelDialog.value = true
                }
            }
            if (showCancelDialog.value) {
                ReasonPickerDialog(
                    "确认取消订单吗？", "请选择取消原因", listOf(
                        "顾客要求取消", "超时接单", "配送延迟", "售后投诉",
                        "非顾客要求取消", "店铺太忙", "商品已售完", "地址无法配送",
                    ),
                    { showCancelDialog.value = false },
                ) {
                    // it is the reason chosen in the picker; a null or empty value keeps the
                    // dialog open and only prompts with a toast.
                    if (it.isNullOrEmpty()) {
                        ToastManager.showToast("请选择取消原因")
                        return@ReasonPickerDialog
                    }
                    showCancelDialog.value = false
                    val order = viewModel.selectedOrder.value
                    if (order == null) {
                        ToastManager.showToast("未选择订单")
                    } else {
                        // The validated reason string is passed to cancelOrder unchanged.
                        viewModel.cancelOrder(order, it)
                    }
                }
            }
        }


    }
}
