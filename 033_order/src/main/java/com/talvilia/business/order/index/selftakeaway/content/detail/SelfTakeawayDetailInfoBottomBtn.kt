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

    @Composable
    abstract fun buildCompos(
        viewModel: SelfTakeawayViewModel,
        order: Selfrun.Order,
        detail: Selfrun.OrderDetail,
        modifier: Modifier
    )

    // 退款
    object Refund : SelfTakeawayDetailInfoBottomBtn() {
        // The open flag sits on the singleton object, not in composition state, so it is shared by
        // every screen that shows Refund and survives leaving the composition; a menu left open
        // stays open when the button is shown again.
        private val expanded = mutableStateOf(false)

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
                // The menu is declared before the button in the same column so it anchors to that
                // column and opens from the button.
                DropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false },
                    modifier = Modifier.width(IntrinsicSize.Max)
                        .padding(horizontal = 10.dp, vertical = 0.dp),
                    offset = DpOffset(0.dp, (-10).dp),
                ) {
                    // The list is rebuilt on each recomposition of the open menu, so it follows
                    // the latest order and detail.
                    val actions = detail.getRefundAction(order)
                    action@ for (action in actions) {
                        // Each action pairs a visibility state with the option that is passed on
                        // for authorization when the item is tapped.
                        val (enabled, operator) = action
                        when (enabled) {
                            OrderNodeAction.Enabled -> {
                                DropdownMenuItem(
                                    enabled = true,
                                    onClick = {
                                        expanded.value = false
                                        viewModel.requestAuthorizeOption(operator)
                                    },
                                    content = {
                                        when (operator) {
                                            is SelfrunOrderOption.Refund -> {
                                                // 原路返回
                                                Text("原路退回", fontSize = 14.sp, color = Color(0xFF202328))
                                            }

                                            is SelfrunOrderOption.Margin -> {
                                                // 退到余额
                                                Text("退到余额", fontSize = 14.sp, color = Color(0xFF202328))
                                            }

                                            else -> {}
                                        }
                                    }
                                )
                            }

                            // The item is shown but disabled, so its click handler with the prompt
                            // never runs while enabled is false; it only marks the way as
                            // unavailable.
                            OrderNodeAction.Disabled -> {
                                DropdownMenuItem(
                                    enabled = false,
                                    onClick = {
                                        expanded.value = false
                                        viewModel.showPrompt("订单不支持退款")
                                    },
                                    content = {
                                        when (operator) {
                                            is SelfrunOrderOption.Refund -> {
                                                // 原路返回
                                                Text("原路退回", fontSize = 14.sp, color = Color(0xFF999999))
                                            }

                                            is SelfrunOrderOption.Margin -> {
                                                // 退到余额
                                                Text("退到余额", fontSize = 14.sp, color = Color(0xFF999999))
                                            }

                                            else -> {}
                                        }
                                    }
                                )
                            }

                            // Hidden actions produce no item; if every action is hidden the menu
                            // opens empty.
                            OrderNodeAction.Hidden -> {
                                continue@action
                            }
                        }
                    }
                }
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
            // No menu here: the option is built from the current order and detail at click time
            // and goes straight to authorization.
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
         * Each Print instance owns its open flag, so a new Print built on recomposition starts
         * closed and drops any menu that was open on the old one.
         */
        private val expanded = mutableStateOf(false)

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
                    // One item per ticket type, in the order the caller listed them; an empty list
                    // opens an empty menu.
                    for (type in types) {
                        DropdownMenuItem(
                            onClick = {
                                expanded.value = false
                                viewModel.cashierPrintTicket(order.orderId, type)
                            },
                            content = {
                                when (type) {
                                    // The when covers every ticket type, so a new type breaks the
                                    // build until it gets a label here.
                                    OrderTicketType.Order -> {
                                        Text("商户点单小票", fontSize = 14.sp, color = Color(0xFF202328))
                                    }

                                    OrderTicketType.Guest -> {
                                        Text("用户点单小票", fontSize = 14.sp, color = Color(0xFF202328))
                                    }

                                    OrderTicketType.Packer -> {
                                        Text("打包小票", fontSize = 14.sp, color = Color(0xFF202328))
                                    }
                                }
                            }
                        )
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
