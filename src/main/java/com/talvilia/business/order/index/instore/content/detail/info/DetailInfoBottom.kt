/*
 * Chooses and lays out the action buttons along the bottom of an order's detail view, based on the
 * order type and the detail's settlement state. The public entry point picks a branch, and each
 * private helper fills the shared Row with spacers and button composables taken from
 * DetailInfoBottomBtn, all passed the view model from LocalOrderViewModel. Each branch that draws
 * anything uses weights that add up to 3, so every button is one third of the row wide and the
 * spacers push the buttons to the right.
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
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.business.order.index.instore.content.LocalOrderViewModel
import com.talvilia.logging.fsLogger

@Composable
fun OrderContentDetailInfoBottom(orderSelected: OrderSelected?, detail: OrderDetailBean) {

    // With no selected order nothing is drawn, so the helpers below can take a non-null
    // OrderSelected.
    orderSelected ?: return

    val order = orderSelected.order

    // A null orderType is not equal to 2, so it takes the default-type branch.
    val orderType: Int? = order.orderType
    val orderState = detail.orderState

    fsLogger.debug("[OrderContentDetailInfoBottom] detail.orderState = ${detail.orderState}")
    fsLogger.debug("[OrderContentDetailInfoBottom] detail.orderStateStr = ${detail.orderStateStr}")

    val viewModel = LocalOrderViewModel.current

    // Arrangement.End has no visible effect once the children fill the row with weights; the
    // leading spacers are what right-align the buttons.
    Row(modifier = Modifier.padding(vertical = 10.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
        // 除扫码订单（类型 2）外，均按默认订单类型处理
        if (orderType != 2) {
            // A state other than 1, 2 or 3 matches no branch and leaves the row empty.
            when (orderState) {
                1 -> {//待结算
                    DetailBottomDefaultTypeStateUnsettled(viewModel, orderSelected, detail)
                }
                2 -> {//已结算
                    DetailBottomDefaultTypeStateSettled(viewModel, orderSelected, detail)
                }
                3 -> {//已退款
                    DetailBottomDefaultTypeStateRefund(viewModel, orderSelected, detail)
                }
            }
        } else {
            // For type 2, only state 2 draws anything, and every other state gives an empty row.
            when (orderState) {
                2 -> {//已结算
                    // A weight-2 spacer plus the weight-1 button makes 3 in all, keeping the
                    // anti-settlement button the same width as in the other branches.
                    Spacer(modifier = Modifier.weight(2F))
                    DetailInfoBottomBtn.AntiSettlement.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
                }
            }
        }
    }
}

/**
 * 默认订单类型
 * 待结算
 * [OrderContentDetailInfoBottom]
 */
@Composable
private fun RowScope.DetailBottomDefaultTypeStateUnsettled(viewModel: InStoreViewModel, orderSelected: OrderSelected, detail: OrderDetailBean) {
    // A null sub is the main order, while a non-null sub is a child order, which also gets the
    // Parent button.
    val sub = orderSelected.sub
    if (sub == null) { //订单
        Spacer(modifier = Modifier.weight(1F))
        DetailInfoBottomBtn.Settle.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
    } else {//子单
        DetailInfoBottomBtn.Settle.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
        DetailInfoBottomBtn.Parent.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
    }
    // remember keeps one Print instance with its ticket list for this call site across
    // recompositions, instead of rebuilding it each time.
    val print = remember { DetailInfoBottomBtn.Print(listOf(OrderTicketType(name = "顾客单", type = "1-1"), OrderTicketType.KITCHEN_WHOLE, OrderTicketType.TAG)) }
    print.buildCompos(viewModel, orderSelected, detail, modifier = Modifier.weight(1F))
}

/**
 * 默认订单类型
 * 已结算
 * [OrderContentDetailInfoBottom]
 */
@Composable
private fun RowScope.DetailBottomDefaultTypeStateSettled(viewModel: InStoreViewModel, orderSelected: OrderSelected, detail: OrderDetailBean) {
    val sub = orderSelected.sub
    if (sub == null) { //订单
        // The refund button is shown only for a non-null, non-zero amount when freeOrderFlag is
        // not true, and a null flag counts as not free. For example, an amount of 0 goes to the
        // else branch, where a spacer takes the refund button's place.
        if (detail.shouldReceiveAmount != null
            && detail.shouldReceiveAmount != 0
            && (detail.freeOrderFlag != true) //免支付标识
        ) { //金额是0以及免支付标识。则不展示退款按钮
            // Each of the three branches calls remember separately, so each keeps its own Print
            // instance in its own slot.
            val print = remember { DetailInfoBottomBtn.Print(listOf(OrderTicketType(name = "结账单", type = "1-3"), OrderTicketType.KITCHEN_WHOLE, OrderTicketType.TAG)) }
            print.buildCompos(viewModel, orderSelected,detail, modifier = Modifier.weight(1F))
            DetailInfoBottomBtn.Refund.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
        } else {
            Spacer(modifier = Modifier.weight(1F))
            val print = remember { DetailInfoBottomBtn.Print(listOf(OrderTicketType(name = "结账单", type = "1-3"), OrderTicketType.KITCHEN_WHOLE, OrderTicketType.TAG)) }
            print.buildCompos( viewModel, orderSelected,detail, modifier = Modifier.weight(1F))
        }
    } else { //子单
        val print = remember { DetailInfoBottomBtn.Print(listOf(OrderTicketType(name = "结账单", type = "1-3"), OrderTicketType.KITCHEN_WHOLE, OrderTicketType.TAG)) }
        print.buildCompos(viewModel, orderSelected,detail, modifier = Modifier.weight(1F))
        DetailInfoBottomBtn.Parent.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
    }

    // The anti-settlement button is added after whichever branch ran, so it is always the
    // rightmost button in the settled state.
    DetailInfoBottomBtn.AntiSettlement.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
}

/**
 * 默认订单类型
 * 已退款
 * [OrderContentDetailInfoBottom]
 */
@Composable
private fun RowScope.DetailBottomDefaultTypeStateRefund(viewModel: InStoreViewModel, orderSelected: OrderSelected, detail: OrderDetailBean) {
    val sub = orderSelected.sub
    if (sub == null) { //订单
        // The weight-2 spacer fills the space of two buttons, so the print button alone sits at
        // the right end.
        Spacer(modifier = Modifier.weight(2F))
    } else {
        Spacer(modifier = Modifier.weight(1F))
        DetailInfoBottomBtn.Parent.buildCompos(viewModel, orderSelected, detail, Modifier.weight(1F))
    }
    // In the refunded state the print button is given only the single ticket type listed here.
    val print = remember { DetailInfoBottomBtn.Print(listOf(OrderTicketType(name = "退菜单", type = "2-2"))) }
    print.buildCompos(viewModel, orderSelected,detail, modifier = Modifier.weight(1F))
}
