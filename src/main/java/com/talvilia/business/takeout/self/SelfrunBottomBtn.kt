/*
 * Defines the action buttons for the bottom bar of a self-run takeout order screen, each as a
 * singleton subclass that draws its own Compose UI through buildCompose. Most buttons read the
 * view model's selected order when clicked and pass it to one view model action, or show a toast
 * when no order is selected. Dialog and menu flags live in mutableStateOf fields on the singleton
 * objects. Those flags are shared by every composition of that button and keep their values after
 * the screen leaves composition. OutlinedBtn and FullBtn at the bottom supply the two shared
 * button styles.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.BusinessSetting
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.takeout.ReasonPickerDialog
import com.talvilia.business.takeout.self.dialog.SelfrunDeliveryBalanceTopUpDialog
import com.talvilia.business.takeout.self.dialog.SelfrunDeliveryPayDialog
import com.talvilia.views.toast.ToastManager
import java.net.URLEncoder

/**
 * Callers render a button by calling buildCompose on one of these objects, passing the layout
 * modifier and the screen's view model.
 */
sealed class SelfrunBottomBtn {

    @Composable
    abstract fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel)

    data object ConfirmOrder : SelfrunBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            FullBtn(modifier, "接单") {
                viewModel.selectedOrder.value?.let {
                    viewModel.confirmOrder(it)
                } ?: ToastManager.showToast("未选择订单")
            }
        }
    }

    data object Print : SelfrunBottomBtn() {

        /**
         * Opens and closes the print dropdown. It is internal, so code elsewhere in the module can
         * close the menu.
         */
        internal val expanded = mutableStateOf(false)

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The menu is declared before the button in the Column. The negative vertical
                // offset moves the menu 10dp up from where it would otherwise be placed.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    offset = DpOffset(0.dp, (-10).dp),
                    content = printMenuContent(viewModel)
                )
                OutlinedButton(
                    onClick = { expanded.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    content = printButtonContent()
                )
            }
        }

    }


    data object Cancel : SelfrunBottomBtn() {

        /**
         * Shows the cancel-reason dialog. Because it is held on the object, a dialog left open is
         * shown open again the next time this button is composed.
         */
        private val showCancelDialog = mutableStateOf(false)

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            OutlinedBtn(modifier, "取消订单") { showCancelDialog.value = true }

            // The first lambda closes the dialog without acting. The second receives the chosen
            // reason.
            if (showCancelDialog.value) ReasonPickerDialog(
                "确认取消订单吗？",
                "请选择取消原因",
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
                { showCancelDialog.value = false },
                { reason ->
                    if (reason.isNullOrEmpty()) ToastManager.showToast("请选择取消原因") else {
                        // The dialog is closed before the refund call is made. A null or empty
                        // reason instead keeps the dialog open and only shows a toast.
                        showCancelDialog.value = false
                        viewModel.selectedOrder.value?.let {
                            viewModel.cashierRefund(it.orderId, it.amount, reason)
                        } ?: ToastManager.showToast("未选择订单")
                    }
                }
            )
        }

    }

    data object DeliverInfo : SelfrunBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            OutlinedBtn(modifier, "查看配送") {
                // Reads orderDetail rather than selectedOrder, so this button depends on the
                // detail having been loaded. A loaded detail with no addressUrl shows a different
                // toast than a missing detail.
                viewModel.orderDetail.value?.let {
                    // The URL is encoded before it goes into the route query string, so any '&'
                    // or '?' inside addressUrl stays part of the value.
                    if (it.addressUrl.isNullOrEmpty()) ToastManager.showToast("骑手地址为空！")
                    else FSNavigatorManager.navigator.navigate("/commonWeb?loadUrl=${URLEncoder.encode(it.addressUrl, "UTF-8")}")
                } ?: ToastManager.showToast("未选择订单")
            }
        }
    }

    data object SelfDelivery : SelfrunBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            OutlinedBtn(modifier, "自配送") {
                viewModel.selectedOrder.value?.let {
                    viewModel.deliverByMerchant(it)
                } ?: ToastManager.showToast("未选择订单")
            }
        }
    }

    data object AutoTake : SelfrunBottomBtn() {

        /**
         * Holds the order whose delivery-pay dialog is open. Null means the dialog is hidden.
         */
        private val showDeliveryPayDialog = mutableStateOf<OrderId?>(null)
        /**
         * Shows the top-up dialog. It is set from the pay dialog's top-up callback and is
         * internal, so it can also be reset from outside this object.
         */
        internal val showTopUpDialog = mutableStateOf(false)

        /**
         * Holds the last successfully loaded business setting. It stays null until refresh
         * succeeds, and nothing is drawn while it is null.
         */
        private val setting = mutableStateOf<BusinessSetting?>(null)

        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {

            // Load the business setting once when first shown
            LaunchedEffect(Unit) { refresh() }

            // The early return exits buildCompose, so when auto-take is off, neither the button
            // nor either dialog is composed.
            setting.value?.let { setting ->
                if (!setting.isAutoTake) return
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    FullBtn(
                        modifier,
                        "智能配送"
                    ) {
                        viewModel.selectedOrder.value?.let { order ->
                            showDeliveryPayDialog.value = OrderId(order.orderId)
                        } ?: ToastManager.showToast("未选择订单")
                    }
                }

                // The balance state is seeded from setting.balance and kept across
                // recompositions until the setting is loaded again. Changes the dialogs make to
                // it are not written back to the loaded setting.
                val balance = remember(setting) { mutableStateOf(setting.balance) }
                // The pay dialog and the top-up dialog share the same balance state, so a top-up
                // made in one is visible in the other.
                showDeliveryPayDialog.value?.let { orderId ->
                    SelfrunDeliveryPayDialog(
                        orderId,
                        balance,
                        onDismissRequest = { showDeliveryPayDialog.value = null },
                        onClickTopUp = { showTopUpDialog.value = true },
                        onConfirmDeliver = { orders ->
                            if (orders.isEmpty()) {
                                ToastManager.showToast("请选择配送方式")
                            } else {
                                // Clears the dialog before sending. Each selected option
                                // contributes its delivery channel. For example, two options with
                                // channels A and B give the list [A, B], and the second argument
                                // takes the orderId of the first option only.
                                showDeliveryPayDialog.value = null
                                viewModel.sendOrder(
                                    Selfrun.SendOrder(
                                        orderId.orderId,
                                        orders.map { it.deliveryChannel },
                                        orders.first().orderId
                                    )
                                )
                            }
                        }
                    )
                }

                if (showTopUpDialog.value) {
                    SelfrunDeliveryBalanceTopUpDialog(balance) { showTopUpDialog.value = false }
                }
            }
        }

        /**
         * Fetches the business setting with the fixed argument 2. It replaces setting only on a
         * successful response, so a failed response or a thrown exception leaves the previous
         * value in place. It runs from the LaunchedEffect above and, being internal, can also be
         * called elsewhere to reload, which also resets the remembered balance.
         */
        internal suspend fun refresh() {
            try {
                val response = ApiManger.INSTANCE.baseApiService.getBusinessSetting(2)
                if (response.isSuccess) {
                    setting.value = response.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    data object FoodFinish : SelfrunBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            FullBtn(modifier, "出餐完成") {
                viewModel.selectedOrder.value?.let {
                    viewModel.diningOut(it)
                } ?: ToastManager.showToast("未选择订单")
            }
        }
    }

    data object PickFinish : SelfrunBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            FullBtn(modifier, "取餐完成") {
                viewModel.selectedOrder.value?.let {
                    viewModel.selfTake(it)
                } ?: ToastManager.showToast("未选择订单")
            }
        }
    }

    data object DeliverFinish : SelfrunBottomBtn() {
        @Composable
        override fun buildCompose(modifier: Modifier, viewModel: SelfrunViewModel) {
            FullBtn(modifier, "配送完成") {
                viewModel.selectedOrder.value?.let {
                    viewModel.finishOrder(it)
                } ?: ToastManager.showToast("未选择订单")
            }
        }
    }

}

/**
 * Secondary button style. It adds a fixed 40dp height to the caller's modifier and draws centred
 * 14sp dark-gray text.
 */
@Composable
fun OutlinedBtn(modifier: Modifier, text: String, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(40.dp)
    ) {
        Text(
            text = text,
            color = Color.textDarkGray,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}

/**
 * Primary button style. It uses the same 40dp height and 14sp centred text as OutlinedBtn, with
 * the theme color as background and white text.
 */
@Composable
fun FullBtn(modifier: Modifier, text: String, onClick: () -> Unit) {
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = Color.theme
    )
    Button(
        onClick = onClick,
        modifier = modifier.height(40.dp),
        colors = colors
    ) {
        Text(
            text = text,
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}
