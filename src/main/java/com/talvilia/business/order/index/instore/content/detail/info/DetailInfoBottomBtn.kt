/*
 * Draws the bottom-bar buttons of an in-store order's detail panel; each variant renders its own
 * Compose UI through buildCompos. Every variant gets the shared view model, the current selection
 * (the order plus an optional sub-order) and the loaded detail. Buttons act either by changing
 * view-model state (the selection, the dish picker dialog, an option request) or by calling
 * view-model or action code (printing, settling). Print and Refund pair an outline button with a
 * DropdownMenu whose open flag is a MutableState kept on the variant: the button sets it true, and
 * choosing an item or dismissing the menu sets it false.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.composable.DetailBottomOutlineBtn
import com.talvilia.business.order.index.instore.InStoreOrderOption
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.business.order.index.instore.dialog.DishPickerConfig
import kotlinx.coroutines.launch

/**
 * Because the class is sealed, a when over its variants must cover all five. Print is the only
 * variant that carries data (the ticket types to offer); the others are objects.
 */
sealed class DetailInfoBottomBtn {

    /**
     * Each variant applies modifier to its outermost element. In the menu variants that element is
     * a Column, and the button inside it fills the Column's width.
     */
    @Composable
    abstract fun buildCompos(
        viewModel: InStoreViewModel,
        orderSelected: OrderSelected,
        detail: OrderDetailBean,
        modifier: Modifier
    )

    data object Parent: DetailInfoBottomBtn() {
        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            orderSelected: OrderSelected,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            // Clearing sub in a copy of the selection switches the detail back to the parent
            // order. The copy keeps the order and noUpload unchanged.
            DetailBottomOutlineBtn(
                textStr = "查看母单",
                modifier = modifier,
                onClick = {
                    val newOrderSelected = orderSelected.copy(
                        sub = null
                    )
                    viewModel.setSelectedOrder(newOrderSelected)
                }
            )
        }
    }

    data object Settle: DetailInfoBottomBtn() {
        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            orderSelected: OrderSelected,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            val order = orderSelected.order
            // The scope is tied to this composable, so a settle call still running is cancelled if
            // the button leaves composition.
            val scope = rememberCoroutineScope()
            // Each tap launches a new coroutine with a freshly built SettleOrderAction, which is
            // invoked at once with the detail, the order and the view model.
            DetailBottomBtn("去结账", {
                scope.launch {
                    SettleOrderAction(detail, order, viewModel)()
                }
            }, modifier)
        }
    }

    /**
     * The menu offers exactly the ticket types passed in.
     */
    class Print(val types: List<OrderTicketType>): DetailInfoBottomBtn() {

        /**
         * The menu state lives in the instance, not in composition, so it survives recomposition
         * as long as the same Print object is reused; a new Print(types) starts closed.
         */
        private val expanded: MutableState<Boolean> = mutableStateOf(false)

        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            orderSelected: OrderSelected,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            val order = orderSelected.order
            // sub is read at composition time, and the click lambdas below use that captured
            // value. A different selection reaches them only after recomposition.
            val sub = orderSelected.sub
            Column (
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The negative y offset lifts the menu 10dp so it sits clear of the button below
                // it in the column.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = {
                        expanded.value = false
                    },
                    modifier = Modifier.width(IntrinsicSize.Max).padding(horizontal = 10.dp, vertical = 0.dp),
                    offset = DpOffset(x = 0.dp, y = (-10).dp)
                ) {
                    // One item per ticket type, in list order; an empty list gives a menu with no
                    // items.
                    types.forEach { ticketType ->
                        DropdownMenuItem(
                            onClick = {
                                expanded.value = false

                                if (ticketType == OrderTicketType.TAG || ticketType == OrderTicketType.KITCHEN_WHOLE) {
                                    // With no sub-order selected the parent order's dishes are
                                    // offered; otherwise the matching sub-order's dishes. An
                                    // unknown sub-order id or a null list gives an empty list
                                    // rather than failing.
                                    val dishList = (if (sub == null) {
                                        // 母单
                                        detail.dishList
                                    } else {
                                        // 子单
                                        detail.findSubDetail(sub.orderId)?.dishList
                                    }) ?: emptyList()

                                    // Tag and whole-kitchen tickets are not printed directly.
                                    // Setting this state value hands a DishPickerConfig to the
                                    // dish picker dialog. orderId is always the parent order's id,
                                    // even when the dishes come from a sub-order. For example,
                                    // with sub-order S selected, the config carries the parent's
                                    // id and S's dishes.
                                    viewModel.viewUiState
                                        .dishPickerDialog.value = DishPickerConfig(
                                        orderId = order.orderId,
                                        type = ticketType,
                                        dishes = dishList,
                                        noUpload = orderSelected.noUpload
                                    )
                                } else {
                                    // 其他打印，可以直接打印
                                    viewModel.cashierPrintTicket(
                                        orderId = order.orderId,
                                        ticketType = ticketType,
                                        noUpload = orderSelected.noUpload
                                    )
                                }
                            }
                        ) { with(TicketTypeNameText(ticketType)) { Content() } }
                    }
                }
                // The button only opens the menu and never toggles it, so tapping again while the
                // menu is open leaves it open.
                DetailBottomOutlineBtn(
                    textStr = "打印小票",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        expanded.value = true
                    }
                )
            }
        }
    }

    /**
     * 退款
     */
    object Refund: DetailInfoBottomBtn() {

        /**
         * Refund is a plain object, so this open state is shared by every screen that shows it:
         * opening the menu on one order leaves it open when another order's detail is shown.
         */
        internal val expanded: MutableState<Boolean> = mutableStateOf(false)

        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            orderSelected: OrderSelected,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            // Only the parent order is used here. Unlike Print, the sub-order selection plays no
            // part in refunds.
            val order = orderSelected.order
            Column (
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The menu uses the same width, padding and upward 10dp offset as the print menu,
                // so both menus sit the same way above their buttons.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = {
                        expanded.value = false
                    },
                    modifier = Modifier.width(IntrinsicSize.Max)
                        .padding(horizontal = 10.dp, vertical = 0.dp),
                    offset = DpOffset(x = 0.dp, y = (-10).dp)
                ) {
                    // The menu items come from RefundMenuItems, built from the parent order, the
                    // detail and the view model. This code does not reset expanded when an item is
                    // chosen; only dismissal closes the menu from here.
                    with(RefundMenuItems(order, detail, viewModel)) { Content() }
                }
                // Setting the shared expanded flag opens the menu. Because the flag lives on the
                // object, the menu reappears on any screen that shows Refund until it is
                // dismissed.
                DetailBottomOutlineBtn(
                    textStr = "退款",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        expanded.value = true
                    }
                )
            }
        }
    }


    /**
     * 反结算
     */
    data object AntiSettlement: DetailInfoBottomBtn() {
        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            orderSelected: OrderSelected,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            val order = orderSelected.order
            // Anti-settlement calls no action directly. It passes an
            // InStoreOrderOption.AntiSettlement, carrying the order and the detail, to
            // requestAuthorizeOption, and the view model decides what follows.
            DetailBottomOutlineBtn(
                textStr = "反结账",
                modifier = modifier,
                onClick = {
                    viewModel.requestAuthorizeOption(
                        InStoreOrderOption.AntiSettlement(order, detail)
                    )
                }
            )
        }
    }
}
