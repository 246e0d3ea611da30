/*
 * Draws the action buttons at the bottom of a self-run takeaway order's detail view, one sealed
 * variant per action, each through buildCompos with the same view model, order, detail and
 * modifier. Refund and Print pair an outline button with a dropdown menu placed above it: the
 * button sets the variant's own expanded flag, and dismissing or choosing an item clears it.
 * AntiSettlement shows one button that hands an option to the view model for authorization.
 */
package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.composable.DetailBottomOutlineBtn
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.business.order.index.selftakeaway.SelfrunOrderOption

sealed class SelfTakeawayDetailInfoBottomBtn {

    /**
     * Every variant applies the caller's modifier to its outermost element, so sizing or weight
     * chosen by the parent covers both the button and its menu.
     */
    @Composable
    abstract fun buildCompos(
        viewModel: SelfTakeawayViewModel,
        order: Selfrun.Order,
        detail: Selfrun.OrderDetail,
        modifier: Modifier
    )

    // 退款
    object Refund : SelfTakeawayDetailInfoBottomBtn() {
        // The object is a singleton, so this one flag is shared by every place Refund is shown and
        // keeps its value across recompositions until changed; it starts false, with the menu
        // closed.
        internal val expanded = mutableStateOf(false)

        @Composable
        override fun buildCompos(
            viewModel: SelfTakeawayViewModel,
            order: Selfrun.Order,
            detail: Selfrun.OrderDetail,
            modifier: Modifier
        ) {
            Column(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The menu shares the Column with the button so it is placed against it; the -10
                // dp y offset lifts it 10 dp, and IntrinsicSize.Max makes it as wide as its widest
                // entry.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier.width(IntrinsicSize.Max)
                        .padding(horizontal = 10.dp, vertical = 0.dp),
                    offset = DpOffset(0.dp, (-10).dp),
                ) {
                    // The list is rebuilt on each recomposition of the open menu, so it follows
                    // the latest order and detail.
                    // 全部退款 / 部分退款
                    with(RefundButtons(order, detail, viewModel)) { Content() }
                }
                // A tap only opens the menu; nothing happens to the order until an entry in the
                // menu content is chosen.
                DetailBottomOutlineBtn(
                    text = "退款",
                    onClick = { expanded.value = true },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    // 反结账
    data object AntiSettlement : SelfTakeawayDetailInfoBottomBtn() {

        @Composable
        override fun buildCompos(
            viewModel: SelfTakeawayViewModel,
            order: Selfrun.Order,
            detail: Selfrun.OrderDetail,
            modifier: Modifier
        ) {
            // Order and detail are wrapped in an option and passed to requestAuthorizeOption, so
            // the button asks the view model for authorization instead of reversing anything
            // itself.
            DetailBottomOutlineBtn(
                text = "反结账",
                onClick = {
                    val option = SelfrunOrderOption.AntiSettlement(order, detail)
                    viewModel.requestAuthorizeOption(option)
                },
                modifier = modifier,
            )
        }
    }

    // 打印小票
    class Print(val types: List<OrderTicketType>) : SelfTakeawayDetailInfoBottomBtn() {
        /**
         * Each Print instance has its own flag, unlike Refund, so separate instances open and
         * close independently, and a new instance starts closed.
         */
        internal val expanded = mutableStateOf(false)

        @Composable
        override fun buildCompos(
            viewModel: SelfTakeawayViewModel,
            order: Selfrun.Order,
            detail: Selfrun.OrderDetail,
            modifier: Modifier
        ) {
            Column(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier.width(IntrinsicSize.Max)
                        .padding(horizontal = 10.dp, vertical = 0.dp),
                    offset = DpOffset(0.dp, (-10).dp),
                ) {
                    // Items follow the order of types; an empty list opens an empty menu, and
                    // duplicate types give duplicate items that print the same ticket.
                    for (type in types) {
                        // The flag is cleared before cashierPrintTicket, so the menu closes on the
                        // same tap that sends order.orderId with the chosen type.
                        DropdownMenuItem(
                            onClick = {
                                expanded.value = false
                                viewModel.cashierPrintTicket(order.orderId, type)
                            },
                        ) { with(PrintTicketTypeItem(type)) { Content() } }
                    }
                }
                DetailBottomOutlineBtn(
                    text = "打印小票",
                    onClick = { expanded.value = true },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

}
