/*
 * Turns order-screen button clicks into PlatformViewModel calls on the order that is currently
 * selected. Each action is a singleton object that composes its own button. Most read
 * viewModel.selectedOrder inside the click handler and pass it to one view-model method.
 * RefuseRefund and Cancel work in two steps: the click only raises a dialog flag held in the
 * object, and the view-model call is made from the dialog's confirm callback once a non-empty
 * reason is chosen. Print composes a button together with a dropdown of ticket types, and its two
 * subclasses decide only how the button looks.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.takeout.ReasonPickerDialog
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.views.toast.ToastManager

/**
 * Each subclass is one bottom-bar action; every click reads viewModel.selectedOrder and shows a
 * toast instead of acting when nothing is selected.
 */
sealed class PlatformBottomBtn {

    /**
     * Each action composes its UI straight into the caller's layout and passes modifier on to its
     * outer button or column, so the caller decides size and weight.
     */
    @Composable
    abstract fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel)

    /**
     * Approving a refund needs no reason, so orderRefund is called at once with true and a null
     * reason. RefuseRefund calls the same method with false and the chosen reason.
     */
    object AgreeRefund : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "同意退款") {
                // The selection is read when the button is clicked, not when it is composed, so
                // the order acted on is whatever is selected at that moment.
                val selectOrder = viewModel.selectedOrder.value
                if (selectOrder == null) {
                    ToastManager.showToast("未选择订单")
                    return@OutlinedBtn
                }
                viewModel.orderRefund(selectOrder, true, null)
            }
        }
    }

    /**
     * The click only sets showDialog. The orderRefund call is made from the dialog's confirm
     * callback, after a reason and a selection are both present.
     */
    object RefuseRefund : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "拒绝退款") {
                showDialog.value = true
            }
            // The dialog is in the composition only while the flag is true. Either callback sets
            // it back to false, which removes the dialog on the next recomposition.
            if (showDialog.value) {
                // The first lambda only hides the dialog. The second receives the chosen reason,
                // which may be null or empty, so it is checked before anything else.
                ReasonPickerDialog(
                    "确认拒绝退款吗？", "请选择拒绝退款原因",
                    listOf(
                        "菜品已出餐",
                        "菜品已送出",
                        "餐品马上送达",
                        "骑手正赶来取餐"
                    ),
                    { showDialog.value = false},
                    { reason ->
                        if (reason.isNullOrEmpty()) {
                            // Returning here leaves showDialog true, so the dialog stays open and
                            // the user can pick again.
                            ToastManager.showToast("请选择拒绝原因")
                            return@ReasonPickerDialog
                        }
                        // Like Cancel, the dialog is closed once a valid reason is given, before
                        // the order check.
                        showDialog.value = false
                        val selectOrder = viewModel.selectedOrder.value
                        if (selectOrder == null) {
                            ToastManager.showToast("未选择订单")
                            return@ReasonPickerDialog
                        }
                        // false marks the refund as refused. reason is non-empty here because of
                        // the check at the top of the callback.
                        viewModel.orderRefund(selectOrder, false, reason)
                    }
                )
            }
        }

        /**
         * Dialog visibility is held in the object itself, not remembered per composition, so it is
         * one flag shared by every place this button is shown and survives leaving and re-entering
         * the screen.
         */
        private val showDialog = mutableStateOf(false)
    }

    /**
     * There is no confirmation step, so one click on a selected order sends setOrderDeliveryFinish
     * at once.
     */
    object DeliveryFinish : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "配送完成") {
                val selectOrder = viewModel.selectedOrder.value
                if (selectOrder == null) {
                    ToastManager.showToast("未选择订单")
                    return@FullBtn
                }
                viewModel.setOrderDeliveryFinish(selectOrder)
            }
        }
    }

    /**
     * Uses the same guard as DeliveryFinish and then calls diningOut, again without any
     * confirmation.
     */
    object FoodFinish : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "出餐完成") {
                val selectOrder = viewModel.selectedOrder.value
                if (selectOrder == null) {
                    ToastManager.showToast("未选择订单")
                    return@FullBtn
                }
                viewModel.diningOut(selectOrder)
            }
        }
    }

    /**
     * SelfDelivery and SelfDeliveryOutline make the same deliverByMerchant call and differ only in
     * FullBtn versus OutlinedBtn. A change to the action has to be made in both.
     */
    object SelfDelivery : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "自配送") {
                val selectOrder = viewModel.selectedOrder.value
                if (selectOrder == null) {
                    ToastManager.showToast("未选择订单")
                    return@FullBtn
                }
                viewModel.deliverByMerchant(selectOrder)
            }
        }
    }

    object SelfDeliveryOutline : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "自配送") {
                val selectOrder = viewModel.selectedOrder.value
                if (selectOrder == null) {
                    ToastManager.showToast("未选择订单")
                    return@OutlinedBtn
                }
                viewModel.deliverByMerchant(selectOrder)
            }
        }
    }

    /**
     * With no selection, neither the notification removal nor confirmOrder happens. The
     * notification is looked up by the order's orderId.
     */
    object TakeOrder : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            FullBtn(modifier, "接单") {
                val selectOrder = viewModel.selectedOrder.value
                if (selectOrder == null) {
                    ToastManager.showToast("未选择订单")
                    return@FullBtn
                }
                // The pending notification for this order is removed before confirming, so it no
                // longer shows even if confirmOrder later fails.
                WaimaiNotificationManager.removeWmNotificationBean(selectOrder.orderId)
                viewModel.confirmOrder(selectOrder)
            }
        }
    }

    /**
     * Follows the same two-step dialog flow as RefuseRefund, but with its own flag and a longer
     * list of reasons, and it ends in cancelOrder.
     */
    object Cancel : PlatformBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            OutlinedBtn(modifier, "取消订单") {
                showChancelDialog.value = true
            }
            if (showChancelDialog.value) {
                ReasonPickerDialog(
                    "确认取消订单吗？", "请选择取消原因",
                    listOf(
                        "顾客要求取消",
                        "超时接单",
                        "配送延迟",
                        "售后投诉",
                        "非顾客要求取消",
                        "店铺太忙",
                        "商品已售完",
                        "地址无法配送"
                    ),
                    { showChancelDialog.value = false},
                    { reason ->
                        if (reason.isNullOrEmpty()) {
                            ToastManager.showToast("请选择取消原因")
                            return@ReasonPickerDialog
                        }
                        // The dialog is closed before the order check, so a missing selection
                        // still dismisses it; an empty reason returns earlier and keeps it open
                        // for another choice.
                        showChancelDialog.value = false
                        // The selection is read only after a reason is confirmed, so the order
                        // cancelled is the one selected at that moment, not the one selected when
                        // the dialog opened.
                        val selectOrder = viewModel.selectedOrder.value
                        if (selectOrder == null) {
                            ToastManager.showToast("未选择订单")
                            return@ReasonPickerDialog
                        }
                        viewModel.cancelOrder(selectOrder, reason)
                    }
                )
            }
        }

        /**
         * One flag for the whole app, held in the object: opening the cancel dialog from any
         * screen shows it wherever Cancel is composed, and it stays set across recomposition and
         * navigation.
         */
        private val showChancelDialog = mutableStateOf(false)
    }

    /**
     * Print keeps one menu body and lets each subclass supply only the button style through
     * MyButton.
     */
    sealed class Print : PlatformBottomBtn() {

        /**
         * buildCompose calls this once, with Modifier.fillMaxWidth() and an onClick that opens the
         * menu, so a subclass controls only how the trigger is drawn.
         */
        @Composable
        abstract fun MyButton(modifier: Modifier, text: String, onClick: () -> Unit)

        /**
         * Outline and Theme share buildCompose. The only difference is that the trigger is drawn
         * with OutlinedBtn here and with FullBtn in Theme.
         */
        object Outline : Print() {
            @Composable
            override fun MyButton(modifier: Modifier, text: String, onClick: () -> Unit) {
                OutlinedBtn(modifier, text, onClick)
            }
        }

        object Theme : Print() {
            @Composable
            override fun MyButton(modifier: Modifier, text: String, onClick: () -> Unit) {
                FullBtn(modifier, text, onClick)
            }
        }

        /**
         * expanded decides whether the menu is shown. Tapping outside the menu calls
         * onDismissRequest, which sets the flag back to false.
         */
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: PlatformViewModel) {
            // The caller's modifier sizes the whole column. The menu is declared before the
            // trigger button inside it, and the button always fills the column's width.
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 菜单选项和对应的ID
                val printOptions = listOf(
                    TakeoutTicketType("外卖后厨联", "2-8"),
                    TakeoutTicketType("外卖顾客联", "1-5"),
                    TakeoutTicketType("外卖商家联", "1-6"),
                    TakeoutTicketType("标签制作单", "3-2")
                )
                // The negative offset pulls the menu 10 dp upward from its default position
                // relative to the column.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    offset = DpOffset(0.dp, (-10).dp)
                ) {
                    // this@Print passes the concrete Outline or Theme object, not the
                    // DropdownMenu's column scope.
                    PrintMenuItems(printOptions, this@Print, viewModel)
                }

                // The click only sets expanded to true and makes no view-model call. viewModel
                // reaches the menu items through PrintMenuItems.
                MyButton(Modifier.fillMaxWidth(), "打印小票") {
                    expanded.value = true
                }

            }
        }

        /**
         * Menu expansion lives in the object, so Outline and Theme each keep their own single
         * flag, shared by every place that variant is composed.
         */
        private val expanded = mutableStateOf(false)
    }

}
