/*
 * Draws the action button row at the bottom of an order detail pane, choosing buttons from the
 * order type, the detail's order state and whether a sub-order is given. The public composable
 * picks a branch and delegates to one private RowScope helper per state. Each helper places
 * weighted children in the same Row, so a button's width is its share of the total weight. Every
 * button's buildCompos gets the same view model, order, sub-order and detail, plus its weight
 * modifier.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.content.localOrderViewModel
import com.talvilia.logging.fsLogger

/**
 * Order type 2 offers only anti-settlement, and only in state 2; every other type uses the state
 * helpers. Any state not matched by a when branch leaves the row empty.
 */
@Composable
fun OrderContentDetailInfoBottom(order: Order?, sub: SubOrder?, detail: OrderDetailBean) {
    // A null order returns before the padded Row is composed, so nothing is drawn; the local
    // shadows the nullable parameter.
    val order = order ?: return
    val orderType = order.orderType
    val orderState = detail.orderState
    fsLogger.debug("[OrderContentDetailInfoBottom] detail.orderState = ${detail.orderState}")
    fsLogger.debug("[OrderContentDetailInfoBottom] detail.orderStateStr = ${detail.orderStateStr}")
    // The cast throws if the view model supplied through localOrderViewModel is not an
    // InStoreViewModel, so this composable must sit under such a provider.
    val viewModel = localOrderViewModel.current as InStoreViewModel

    // 底部操作按钮
    Row(
        modifier = Modifier.padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {

        // Every branch that draws anything fills a total weight of 3, so buttons keep one width
        // across states: here a spacer of weight 2 leaves the last third for anti-settlement.
        when (orderType) {
            2 -> {
                when (orderState) {
                    2/*已结算*/ -> {
                        Spacer(modifier = Modifier.weight(2f))
                        DetailInfoBottomBtn.AntiSettlement.buildCompos(
                            viewModel,
                            order,
                            sub,
                            detail,
                            Modifier.weight(1f)
                        )
                    }
                }
            }

            else -> {
                when (orderState) {
                    1/*待结算*/ -> DetailBottomDefaultTypeStateUnsettled(
                        viewModel,
                        order,
                        sub,
                        detail
                    )

                    2/*已结算*/ -> DetailBottomDefaultTypeStateSettled(
                        viewModel,
                        order,
                        sub,
                        detail
                    )

                    3/*已退款*/ -> DetailBottomDefaultTypeStateRefund(
                        viewModel,
                        order,
                        sub,
                        detail
                    )
                }
            }
        }
    }
}

@Composable
private fun RowScope.DetailBottomDefaultTypeStateUnsettled(
    viewModel: InStoreViewModel,
    order: Order,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    // Without a sub-order there is no Parent button, so a weight-1 spacer takes its slot and
    // Settle and Print fill the two right-hand thirds.
    if (sub == null) {
        Spacer(modifier = Modifier.weight(1f))
        DetailInfoBottomBtn.Settle.buildCompos(
            viewModel,
            order,
            sub,
            detail,
            Modifier.weight(1f)
        )
    } else {
        DetailInfoBottomBtn.Settle.buildCompos(
            viewModel,
            order,
            sub,
            detail,
            Modifier.weight(1f)
        )
        DetailInfoBottomBtn.Parent.buildCompos(
            viewModel,
            order,
            sub,
            detail,
            Modifier.weight(1f)
        )
    }
    // remember keeps one Print instance for this call site across recompositions; with no keys,
    // its ticket list stays fixed while this branch remains composed.
    remember {
        DetailInfoBottomBtn.Print(
            listOf(
                OrderTicketType("顾客单", "1-1"),
                OrderTicketType.KITCHEN_WHOLE,
                OrderTicketType.TAG
            )
        )
    }.buildCompos(
        viewModel,
        order,
        sub,
        detail,
        Modifier.weight(1f)
    )
}

@Composable
private fun RowScope.DetailBottomDefaultTypeStateSettled(
    viewModel: InStoreViewModel,
    order: Order,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    if (sub == null) {
        // The Refund button appears only when shouldReceiveAmount is non-null and non-zero and
        // freeOrderFlag is not true; for example an amount of 0 yields spacer, Print,
        // AntiSettlement. A null freeOrderFlag does not suppress Refund.
        if (
            detail.shouldReceiveAmount == null || detail.shouldReceiveAmount == 0 ||
            detail.freeOrderFlag == true
        ) {
            Spacer(modifier = Modifier.weight(1f))
            remember {
                DetailInfoBottomBtn.Print(
                    listOf(
                        OrderTicketType("结账单", "1-3"),
                        OrderTicketType.KITCHEN_WHOLE,
                        OrderTicketType.TAG
                    )
                )
            }.buildCompos(
                viewModel,
                order,
                sub,
                detail,
                Modifier.weight(1f)
            )
        } else {
            remember {
                DetailInfoBottomBtn.Print(
                    listOf(
                        OrderTicketType("结账单", "1-3"),
                        OrderTicketType.KITCHEN_WHOLE,
                        OrderTicketType.TAG
                    )
                )
            }.buildCompos(
                viewModel,
                order,
                sub,
                detail,
                Modifier.weight(1f)
            )
            DetailInfoBottomBtn.Refund.buildCompos(
                viewModel,
                order,
                sub,
                detail,
                Modifier.weight(1f)
            )
        }
    } else {
        // With a sub-order, Parent takes the middle slot in place of Refund, so this row shows no
        // Refund button for sub-orders.
        remember {
            DetailInfoBottomBtn.Print(
                listOf(
                    OrderTicketType("结账单", "1-3"),
                    OrderTicketType.KITCHEN_WHOLE,
                    OrderTicketType.TAG
                )
            )
        }.buildCompos(
            viewModel,
            order,
            sub,
            detail,
            Modifier.weight(1f)
        )
        DetailInfoBottomBtn.Parent.buildCompos(
            viewModel,
            order,
            sub,
            detail,
            Modifier.weight(1f)
        )
    }

    // Anti-settlement is the last button in the settled state, whichever of the branches above
    // ran.
    DetailInfoBottomBtn.AntiSettlement.buildCompos(
        viewModel,
        order,
        sub,
        detail,
        Modifier.weight(1f)
    )
}

@Composable
private fun RowScope.DetailBottomDefaultTypeStateRefund(
    viewModel: InStoreViewModel,
    order: Order,
    sub: SubOrder?,
    detail: OrderDetailBean
) {

    // A refunded order shows no Settle, Refund or AntiSettlement button: a weight-2 spacer without
    // a sub-order, or a weight-1 spacer plus Parent with one, keeps Print in the rightmost third.
    if (sub == null) {
        Spacer(modifier = Modifier.weight(2f))
    } else {
        Spacer(modifier = Modifier.weight(1f))

        DetailInfoBottomBtn.Parent.buildCompos(
            viewModel,
            order,
            sub,
            detail,
            Modifier.weight(1f)
        )
    }

    // This Print button lists a single ticket type, unlike the three-entry lists used in the other
    // states.
    remember {
        DetailInfoBottomBtn.Print(
            listOf(
                OrderTicketType("退菜单", "2-2")
            )
        )
    }.buildCompos(
        viewModel,
        order,
        sub,
        detail,
        Modifier.weight(1f)
    )
}
