/*
 * Defines the buttons shown along the bottom of an in-store order's detail view, one sealed
 * subtype per action, each drawing itself through buildCompos. Every variant receives the same
 * view model, order, optional sub-order and detail bean, and turns a click into a call on
 * InStoreViewModel: selecting the parent order, launching settlement, printing, refunding or
 * requesting authorization. Print and Refund keep their own expanded flag, which drives a dropdown
 * placed above an outline button. The caller picks which subtypes to render and passes the
 * modifier for layout.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.composable.DetailBottomOutlineBtn
import com.talvilia.business.order.index.instore.InStoreOrderOption
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.business.order.index.instore.OrderUiState
import com.talvilia.business.order.index.instore.dialog.DishPickerConfig
import kotlinx.coroutines.launch

/**
 * Each subtype ignores whichever arguments it does not need, so callers always pass the full set
 * even when sub is null.
 */
sealed class DetailInfoBottomBtn {
    @Composable
    abstract fun buildCompos(
        viewModel: InStoreViewModel,
        order: Order,
        sub: SubOrder?,
        detail: OrderDetailBean,
        modifier: Modifier
    )

    data object Parent : DetailInfoBottomBtn() {
        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            order: Order,
            sub: SubOrder?,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            DetailBottomOutlineBtn(
                "查看母单", {
                // Wraps the whole order rather than sub, so selection moves from a sub-order back
                // to its parent order.
                viewModel.setSelectedOrder(OrderSelected(order))
            }, modifier
            )
        }
    }

    data object Settle : DetailInfoBottomBtn() {
        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            order: Order,
            sub: SubOrder?,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            // The scope belongs to this composition, so a settlement coroutine still running is
            // cancelled if the button leaves the screen.
            val scope = rememberCoroutineScope()
            // settleCoroutine builds the suspend block from detail, order and viewModel; launch
            // only runs it.
            DetailBottomBtn("去结账", {
                scope.launch(
                    block = settleCoroutine(
                        detail,
                        order,
                        viewModel
                    )
                )
            }, modifier = modifier)
        }
    }

    /**
     * A class rather than an object, so each Print instance has its own expanded flag and its own
     * list of ticket types.
     */
    class Print(val types: List<OrderTicketType>) : DetailInfoBottomBtn() {
        /**
         * Held in the instance and not remembered, so the menu's open state lasts as long as this
         * Print object does.
         */
        private val expanded = mutableStateOf(false)

        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            order: Order,
            sub: SubOrder?,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(horizontal = 10.dp, vertical = 0.dp),
                    offset = DpOffset(0.dp, (-10).dp)
                ) {
                    // Adds one menu item per ticket type, in list order.
                    types.forEach { printType ->
                        DropdownMenuItem({
                            // Closes the menu before acting, so it is already shut when the picker
                            // state changes or printing starts.
                            expanded.value = false
                            // Tag and whole-kitchen tickets first let the user pick the dishes to print
                            if (printType == OrderTicketType.TAG || printType == OrderTicketType.KITCHEN_WHOLE) {
                                // Without a sub-order the whole detail's dishes are used; with
                                // one, only the dishes of the sub-detail whose id matches
                                // sub.orderId. If no sub-detail matches, the result is null and
                                // the picker gets an empty list.
                                val dishList = if (sub == null) detail.dishList else
                                    detail.findSubDetail(sub.orderId)?.dishList
                                (viewModel.viewUiState as OrderUiState).dishPickerDialog.value =
                                    DishPickerConfig(order.orderId, printType, dishList ?: emptyList())
                            } else {
                                // Other ticket types print at once for the whole order id, with no
                                // dish choice.
                                viewModel.cashierPrintTicket(order.orderId, printType)
                            }

                        }) {
                            printTypeLabel(printType)
                        }
                    }
                }
                // Opening only sets the flag; the DropdownMenu above reads it and shows itself
                // 10dp higher than its default position.
                DetailBottomOutlineBtn("打印小票", { expanded.value = true }, Modifier.fillMaxWidth())
            }
        }
    }

    /**
     * A singleton, so this expanded flag is shared by every place Refund is rendered.
     */
    object Refund : DetailInfoBottomBtn() {
        private val expanded = mutableStateOf(false)
        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            order: Order,
            sub: SubOrder?,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(horizontal = 10.dp, vertical = 0.dp),
                    offset = DpOffset(0.dp, (-10).dp)
                ) {
                    // The menu items and their actions come from refundMenuContent, which gets the
                    // same order, detail and view model.
                    refundMenuContent(order, detail, viewModel)
                }
                DetailBottomOutlineBtn("退款", { expanded.value = true }, Modifier.fillMaxWidth())
            }
        }
    }

    data object AntiSettlement : DetailInfoBottomBtn() {
        @Composable
        override fun buildCompos(
            viewModel: InStoreViewModel,
            order: Order,
            sub: SubOrder?,
            detail: OrderDetailBean,
            modifier: Modifier
        ) {
            DetailBottomOutlineBtn(
                "反结账", {
                // Goes through an authorization request carrying both order and detail instead of
                // reversing the settlement directly.
                viewModel.requestAuthorizeOption(
                    InStoreOrderOption.AntiSettlement(order, detail)
                )
            }, modifier
            )
        }
    }

}
