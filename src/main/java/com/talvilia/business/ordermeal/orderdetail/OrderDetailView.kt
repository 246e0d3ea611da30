/*
 * Builds the order settlement detail screen in Jetpack Compose, plus small private helpers for
 * reading state, filling lazy lists, dispatching callbacks and building the amount-due text. On
 * entry the screen asks OrderDetailViewModel for an order detail based on OrderMealViewModel's
 * shopping car, then renders whatever OrderDetail the detail view model exposes. User actions,
 * such as wiping zero, reverting it, toggling print, changing pay or finishing the order, are
 * dispatched as intents to one of the two view models, which then publish new state. Local expand,
 * print and label states are keyed on that state, so they are rebuilt whenever a new detail or
 * view state arrives.
 */
package com.talvilia.business.ordermeal.orderdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.dialog.WipeZeroDropDownMenu
import com.talvilia.logging.logCompositionCount
import kotlinx.coroutines.launch
import unnamed.CommonCheckBox
import unnamed.ConfirmButton
import unnamed.OrderDetailViewIntent
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import kotlin.math.abs
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.ServerFeeInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSaleItem
import com.talvilia.business.base.data.model.bean.orderMeal.PayInfo
import unnamed.OrderDetailViewModel
import unnamed.OrderMealViewModel

// Order detail screen: bill header, service fee, sale list, zero-rounding row,
// amount due, print option, pay list and confirm button.
@Composable
fun OrderDetailView(modifier: Modifier) {
    logCompositionCount("OrderDetailView")
    // Both view models come from the composition local, so this screen must sit under a provider
    // of LocalOrderMealViewModel; the detail view model is a property of the meal view model, not
    // a separate instance.
    val orderMealVM = LocalOrderMealViewModel.current
    val orderDetailVM = orderMealVM.orderDetailVM
    // Keyed on the shopping car, so a fetch is dispatched on first composition and again each time
    // a different shopping car value is published; a null shopCarId is sent as an empty string.
    LaunchedEffect(orderMealVM.viewUiState.shoppingCar) {
        val mealState = orderMealVM.viewUiState
        orderDetailVM.dispatch(
            OrderDetailViewIntent.FetchOrderDetail(mealState.isFullOrder, mealState.shopCarId ?: "", mealState.shoppingCar)
        )
    }
    val viewState = orderDetailVM.viewUiState
    // Rebuilt whenever the detail view model publishes a new viewUiState object; the derived state
    // re-reads the order detail from the view model, not from the captured viewState.
    val orderDetailState = remember(viewState) {
        derivedStateOf { orderDetailVM.viewUiState.orderDetail }
    }
    // Keyed on the current OrderDetail, so every newly published detail resets the sale list to
    // expanded, discarding a collapse made by the user.
    var saleListExpandedState = remember(orderDetailState.value) {// 展开优惠明细
        mutableStateOf(true)
    }
    // Same reset rule as the sale list: each new OrderDetail opens the service fee list again.
    var serviceFeeExpandedState = remember(orderDetailState.value) {// 展开服务费
        mutableStateOf(true)
    }
    // Arrangement.Bottom together with the weighted inner column keeps the print row and confirm
    // button pinned at the bottom, while the bill above takes the remaining height.
    Column(modifier.fillMaxWidth(),
            Arrangement.Bottom,
            Alignment.Start) {
        val scrollState = rememberScrollState()
        // The lists inside the scrolling column are kept no taller than its visible area, so they
        // scroll themselves within it.
        val listMaxHeight = with(LocalDensity.current) { scrollState.viewportSize.toDp() }
        // Seeded from the view model's printFlag and keyed on viewState; the checkbox never writes
        // it, so the tick only changes when a toggle intent makes the view model publish a new
        // state.
        val printChecked = remember(viewState) {
            mutableStateOf(orderDetailVM.printFlag)
        }
        // weight(1f) gives this scrolling column the space the bottom controls leave free; its
        // scroll state is the one whose viewport height caps the nested lists.
        Column(
            Modifier
                .background(Color.White)
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(scrollState),
            Arrangement.Top,
            Alignment.Start) {
            Text("账单明细", color = mainTextColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
                Text("菜品合计总价", color = mainTextColor, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
                Spacer(Modifier.weight(1f))
                // The dish total is taken from OrderDetail.originalAmount, while the later rows
                // use salePriceSum, zeroAmount and amount from the same detail.
                Text(
                    "¥${AmountUtil.changeF2Y(orderDetailState.value.originalAmount)}",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Right,
                    lineHeight = 13.sp
                )
            }
            Spacer(Modifier.height(13.dp))

            // 服务费分割线和内容
            val shoppingCar = orderMealVM.viewUiState.shoppingCar
            // The whole service fee block, including its divider, appears only when the shopping
            // car has a non-empty service fee list; a null car or list hides it.
            if (shoppingCar?.serviceFeeSaleList?.isNotEmpty() == true) {
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = mainBackgroundColor,
                    thickness = 1.dp
                )
                Spacer(Modifier.height(13.dp))
                Row(Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                    Arrangement.Start,
                    Alignment.CenterVertically) {
                    Text("服务费", color = mainTextColor, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
                    Spacer(Modifier.weight(1f))
                    // A missing shopping car or sum is shown as 0 rather than hiding the row.
                    val serviceFeePriceSum = orderMealVM.viewUiState.shoppingCar?.serviceFeePriceSum ?: 0
                    Text("¥${AmountUtil.changeF2Y(serviceFeePriceSum)}",
                        color = mainTextColor, fontSize = 13.sp, fontWeight = FontWeight.Medium, lineHeight = 13.sp)
                    Spacer(Modifier.width(27.dp))
                    // The label names the action the click will take: "收起" while the list is open,
                    // "展开" while it is closed; the click only flips local state and dispatches
                    // nothing.
                    Text(
                        if (serviceFeeExpandedState.value) "收起" else "展开",
                        Modifier.clickable {
                            serviceFeeExpandedState.value = !serviceFeeExpandedState.value
                        },
                        color = mainThemeColor, fontSize = 13.sp, fontWeight = FontWeight.Medium, lineHeight = 15.sp
                    )
                }
                //服务费（列表）和间隔
                if (serviceFeeExpandedState.value) {
                    val serviceFeeSaleList = orderMealVM.viewUiState.shoppingCar?.serviceFeeSaleList
                    if (serviceFeeSaleList != null) {
                        Spacer(Modifier.height(13.dp))
                        // heightIn caps the list at the outer viewport height, which gives the
                        // nested LazyColumn a bounded height inside the vertically scrolling
                        // parent.
                        LazyColumn(Modifier.heightIn(max = listMaxHeight)) {
                            items(serviceFeeSaleList.size) { index ->
                                val serviceFeeItem = serviceFeeSaleList[index]
                                Row(Modifier.fillMaxWidth(),
                                    Arrangement.SpaceBetween,
                                    Alignment.CenterVertically) {
                                    Text(
                                        serviceFeeItem.typeStr, color = mainTextColor, fontSize = 11.sp,
                                        fontWeight = FontWeight.Medium, lineHeight = 11.sp
                                    )
                                    // The fee amount is converted to Int before formatting, so any
                                    // fractional part is dropped by toInt rather than rounded.
                                    val serviceFeePrice = serviceFeeItem.amount.toInt()
                                    Text(
                                        "¥${AmountUtil.changeF2Y(serviceFeePrice)}", color = mainTextColor,
                                        fontSize = 11.sp, fontWeight = FontWeight.Medium, lineHeight = 11.sp
                                    )
                                }
                                Spacer(Modifier.height(11.dp))
                            }
                        }
                    }
                }
            }//有服务费，显示服务费总计

            // 优惠明细
            Spacer(Modifier.height(13.dp))
            // Derived from the remembered detail and rebuilt with it, so the list always matches
            // the OrderDetail currently on screen.
            var saleList = remember(orderDetailState.value) {
                derivedStateOf { orderDetailState.value.saleList }
            }
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = mainBackgroundColor,
                thickness = 1.dp
            )

            // 优惠合计
            Spacer(Modifier.height(13.dp))
            Row(Modifier
                .wrapContentHeight()
                .fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
                Text("优惠合计", color = mainTextColor, fontSize = 13.sp, fontWeight = FontWeight.Bold,lineHeight = 15.sp)
                Spacer(Modifier.weight(1f))
                // salePriceSum is prefixed with a minus sign here, so the value itself is expected
                // as a positive discount.
                Text("-¥${AmountUtil.changeF2Y(orderDetailState.value.salePriceSum)}", color = mainTextColor, fontSize = 13.sp,
                    fontWeight = FontWeight.Medium, lineHeight = 15.sp)
                // The toggle appears only when there are discount lines, but the expanded flag
                // still defaults to true; an empty list then leaves just a spacer under the row.
                if (saleList.value.isNotEmpty()) {
                    Spacer(Modifier.width(27.dp))
                    Text(
                        if (saleListExpandedState.value) "收起" else "展开",
                        Modifier.clickable {
                            saleListExpandedState.value = !saleListExpandedState.value
                        },
                        color = mainThemeColor, fontSize = 13.sp, fontWeight = FontWeight.Medium, lineHeight = 15.sp
                    )
                }
            }
            if (saleListExpandedState.value) {
                Spacer(Modifier.height(13.dp))
                saleList.value.let {
                    // Guards the LazyColumn so an empty sale list emits no list at all, only the
                    // preceding spacer.
                    if (saleList.value.isNotEmpty()) {
                        LazyColumn(Modifier.heightIn(max = listMaxHeight)) {
                            items(saleList.value.size) { index ->
                                val saleItem = saleList.value[index]
                                Row(Modifier.fillMaxWidth(),
                                    Arrangement.SpaceBetween,
                                    Alignment.CenterVertically) {
                                    Text(saleItem.saleTag, color = mainTextColor, fontSize = 11.sp,
                                        fontWeight = FontWeight.Medium, lineHeight = 11.sp)
                                    Text("-¥${AmountUtil.changeF2Y(saleItem.cutPrice)}", color = mainTextColor,
                                        fontSize = 11.sp, fontWeight = FontWeight.Medium, lineHeight = 11.sp)
                                }
                                Spacer(Modifier.height(11.dp))
                            }
                        }
                    }
                }

            }

            // When zero rounding is active the amount removed and a revoke action are shown; the
            // wipe-zero menu on the amount-due row is hidden in this case.
            if (orderDetailState.value.zeroFlag) { //抹零
                Spacer(Modifier.height(13.dp))
                Row(Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                    Arrangement.Start,
                    Alignment.CenterVertically) {
                    Text("抹零", color = mainTextColor, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
                    Spacer(Modifier.weight(1f))
                    Text(
                        "¥${AmountUtil.changeF2Y(orderDetailState.value.zeroAmount)}", color = mainTextColor, fontSize = 13.sp,
                        fontWeight = FontWeight.Medium, lineHeight = 13.sp
                    )
                    Spacer(Modifier.width(27.dp))
                    Text(
                        "撤销",
                        modifier = Modifier.clickable {
                            // Revoking sends WipeZero with false and 0, the same intent the
                            // dropdown sends when it reports a null amount.
                            orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(false, 0))
                        },
                        color = mainThemeColor, fontSize = 13.sp, fontWeight = FontWeight.Medium, lineHeight = 13.sp
                    )
                }
            }
            Spacer(Modifier.height(13.dp))
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = mainBackgroundColor,
                thickness = 1.dp
            )

            Spacer(Modifier.height(26.dp))
            Row(Modifier.wrapContentHeight(), Arrangement.Start, Alignment.CenterVertically) {
                Text("应收", color = mainTextColor, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
                Spacer(Modifier.weight(1f))
                Text(
                    "¥${AmountUtil.changeF2Y(orderDetailState.value.amount)}", color = mainTextColor, fontSize = 13.sp,
                    fontWeight = FontWeight.Medium, lineHeight = 13.sp)

                // The dropdown is offered only while zero rounding is off and money is still owed;
                // for example remainAmount 0 or -200 hides it, 350 shows it.
                if (orderDetailState.value.zeroFlag.not() && (orderDetailState.value.remainAmount ?: 0) > 0) { //没有开启抹零并且需要修改支付金额再显示抹零下拉框
                    Spacer(Modifier.width(27.dp))
                    // The menu is given amount, or 0 when null; it reports a chosen amount in fen
                    // to apply, or null to switch rounding off.
                    WipeZeroDropDownMenu(orderDetailState.value.amount ?: 0, ""){ wipeZeroPriceFen, zeroIndex ->
                        if (wipeZeroPriceFen != null) { //发起抹零
                            orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(true, wipeZeroPriceFen))
                        } else { //关闭抹零
                            orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(false, 0))
                        }
                    }
                }

            }
            Spacer(Modifier.height(13.dp))
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = mainBackgroundColor,
                thickness = 1.dp
            )

            Spacer(Modifier.height(13.dp))
            // Tracks payInfoList of the current detail; a null list skips the whole pay section
            // below.
            val payList = remember(orderDetailState.value) {
                derivedStateOf { orderDetailState.value.payInfoList }
            }
            // The list state is remembered across recompositions so the drag handler and the
            // LazyColumn share one scroll position.
            val payListState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            payList.value?.let {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = listMaxHeight)
                        .pointerInput(Unit) {
                            // Vertical drags on the pay list are turned into manual scrollBy calls
                            // on its own state, and ending or cancelling a drag stops any scroll
                            // still in progress.
                            detectVerticalDragGestures(
                                onDragEnd = {
                                    // 停止滚动
                                    coroutineScope.launch {
                                        payListState.stopScroll()
                                    }
                                },
                                onDragCancel = {
                                    // 停止滚动
                                    coroutineScope.launch {
                                        payListState.stopScroll()
                                    }
                                }) { change, dragAmount ->
                                val finalY = -dragAmount
                                // Scrolls only when there is room: a downward drag needs the list
                                // to be past its top, an upward drag needs canScrollForward;
                                // otherwise the drag is ignored.
                                if ((dragAmount > 0
                                            && (payListState.firstVisibleItemIndex > 0
                                            || payListState.firstVisibleItemScrollOffset > 0))
                                    || (dragAmount < 0 && payListState.canScrollForward)
                                ) {
                                    // The offset is negated, so a 12 px downward drag (dragAmount
                                    // 12) calls scrollBy(-12) and moves the list back toward its
                                    // first item.
                                    coroutineScope.launch {
                                        // 手动滚动 LazyColumn
                                        payListState.scrollBy(finalY)
                                    }
                                }
                            }
                        },
                    state = payListState
                ) {
                    // Items are read from payList again inside the list scope, so each
                    // recomposition of the list uses the latest pay entries.
                    payList.value?.let { payItems ->
                        items(payItems.size) { index ->
                            val payItem = payItems[index]
                            // Each pay row has a fixed 35 dp height and shows the pay type
                            // followed by the formatted pay amount.
                            Row(Modifier.height(35.dp), Arrangement.Start, Alignment.CenterVertically) {
                                Text(
                                    "${payItem.payType}：", color = mainTextColor,
                                    fontSize = 13.sp, fontWeight = FontWeight.Medium, lineHeight = 13.sp
                                )
                                Text(
                                    "¥${AmountUtil.changeF2Y(payItem.payAmount)}", color = mainTextColor, fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Print option row, placed outside the scrolling column so it stays visible however long
        // the bill is.
        Row(Modifier
            .fillMaxWidth()
            .padding(vertical = 7.dp),
            Arrangement.Start,
            Alignment.CenterVertically) { //打印结账单
            // The callback dispatches TogglePrintFlag only when the requested state differs from
            // the view model's printFlag, so a repeated value does not toggle twice.
            CommonCheckBox(
                Modifier.size(15.dp),
                checked = printChecked.value,
                onCheckedChange = { checked ->
                    if (checked != orderDetailVM.printFlag) orderDetailVM.dispatch(OrderDetailViewIntent.TogglePrintFlag)
                },
            )
            Spacer(Modifier.width(3.dp))
            Text("打印结账单",
                color = mainTextColor, fontSize = 14.sp,
                textAlign = TextAlign.Center, lineHeight = 20.sp)
        }//CheckBox

        //确认支付订单按钮
        val confirmOrderButtonEnabledState = remember(orderDetailState.value) {
            // The confirm button is enabled only when nothing is owed: remainAmount 0 or negative,
            // with null counted as 0.
            derivedStateOf { (orderDetailState.value.remainAmount ?: 0) <= 0 }
        }
        val remainAmountTextState = remember(orderDetailState.value) {
            // The remaining amount is read once when the detail changes, outside derivedStateOf,
            // so the label is refreshed by the remember key rather than by state tracking.
            val currentAmount = orderDetailState.value.remainAmount ?: 0// 待收金额
            derivedStateOf {
                // Picks the label by sign: 0 shows "已结清"; a negative value such as -500 shows
                // "找零(" plus changeF2Y(-500), still carrying its sign; a positive value shows the
                // amount still due.
                when (currentAmount) {
                    0 -> "已结清"
                    in Int.MIN_VALUE..-1 -> { // 顾客找零
                        "找零(${AmountUtil.changeF2Y(currentAmount)})"
                    }
                    else -> { // 顾客多次结算
                        "剩余应收(${AmountUtil.changeF2Y(currentAmount)})"
                    }
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // Both the label and the enabled flag come from the derived states above, which are
        // rebuilt with each new OrderDetail.
        ConfirmButton(remainAmountTextState.value,
            fontSize = 14.sp,
            enabled = confirmOrderButtonEnabledState.value,
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp),
            cornerRadius = 5.dp,
            onClick = {
            // 订单已支付完成
            if ((orderDetailState.value.remainAmount ?: 0) == 0) {
                // Before an order can be finished, HandoverManager's detail is checked; a non-null
                // detail with isTurn false opens the start-work dialog instead of finishing.
                val turnDetail = HandoverManager.get().detail
                if (turnDetail != null && !turnDetail.isTurn) { //上岗、交接班
                    orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.StartWork))
                } else {
                    // With no handover detail, or one already turned, the order is finished; the
                    // settlement-cancel flag from the meal state is passed along.
                    orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, orderMealVM.viewUiState.isSettlementCancelState))
                }
            } else {
                // Reached only when remainAmount is non-zero; since the button is enabled only at
                // 0 or below, this is the change case, so -500 dispatches ChangePay(500). The
                // non-zero test also ensures remainAmount is non-null here.
                orderDetailVM.dispatch(OrderDetailViewIntent.ChangePay(abs(orderDetailState.value.remainAmount!!)))
            }
        })
    }//结算中心
}//收银中心，订单明细

/**
 * Renders one service fee line: the label "服务费" plus the fee type on the left, the formatted
 * amount pushed right by a weighted spacer, and a fixed 20 dp gap after it.
 */
@Composable
fun ServiceFeeItem(modifier: Modifier, item: ServerFeeInfo) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "服务费 ${item.typeStr}",
            color = getSecondTextColor(),
            fontSize = 13.sp,
            lineHeight = 15.sp
        )
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = "¥${
                AmountUtil.changeF2Y(item.amount)
            }",
            color = getMainTextColor(),
            fontSize = 13.sp,
            lineHeight = 15.sp
        )
        Spacer(modifier = Modifier.width(20.dp))
    }
}

/**
 * Renders only an empty Column with 20 dp padding.
 */
@Composable
fun OrderDetailViewPreview() {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    }
}

// ==================== State readers and writers ====================

private fun orderDetailValue(orderDetail: State<OrderDetail>) = orderDetail.value

/**
 * Reads the sale list expanded flag; the setter below writes the same MutableState that drives the
 * toggle label.
 */
private fun isSaleListExpanded(saleListExpanded: MutableState<Boolean>) = saleListExpanded.value

/**
 * Writes the expanded flag directly, so any composable reading this state recomposes with the new
 * value.
 */
private fun setSaleListExpanded(saleListExpanded: MutableState<Boolean>, value: Boolean) {
    saleListExpanded.value = value
}

/**
 * Reads the service fee expanded flag, the counterpart of the sale list reader above.
 */
private fun isServiceFeeExpanded(serviceFeeExpanded: MutableState<Boolean>) = serviceFeeExpanded.value

private fun setServiceFeeExpanded(serviceFeeExpanded: MutableState<Boolean>, value: Boolean) {
    serviceFeeExpanded.value = value
}

/**
 * Returns the current checkbox value held in the remembered print state.
 */
private fun isPrintChecked(printChecked: MutableState<Boolean>) = printChecked.value

// ==================== LazyList helpers ====================

private fun addServiceFeeSaleItems(
    serviceFeeSaleList: List<ServerFeeInfo>,
    lazyColumn: LazyListScope,
) {
    // Adds one ServiceFeeItem per fee entry, each with a plain Modifier.
    lazyColumn.items(serviceFeeSaleList) { item ->
        ServiceFeeItem(Modifier, item)
    }
}

private fun saleListValue(saleList: State<ArrayList<OrderSaleItem>>) = saleList.value

private fun addSaleItems(
    saleList: State<ArrayList<OrderSaleItem>>,
    orderMealVM: OrderMealViewModel,
    lazyColumn: LazyListScope,
) {
    // The list is read once, when the items are added, so later changes to the state are not seen
    // until this function runs again.
    val list = saleListValue(saleList)
    lazyColumn.items(list) { item ->
        SaleDiscountInfoItem(
            item,
            onMemberCouponCancel = { orderMealVM.dispatch(OrderMealViewIntent.CancelMemberCoupon(it)) },
            onMemberPointsCancel = { orderMealVM.dispatch(OrderMealViewIntent.CancelMemberPoints) }
        )
    }
}

/**
 * Maps a sale item action type to an intent: 0 and 1 apply zero rounding with id as the amount, 2
 * opens the manual wipe-zero dialog, and any other type does nothing.
 */
private fun onSaleItemAction(
    orderDetailVM: OrderDetailViewModel,
    orderMealVM: OrderMealViewModel,
    orderDetail: State<OrderDetail>,
    type: Int,
    id: Int,
) {
    when (type) {
        0, 1 -> orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(true, id))
        2 -> {
            // The dialog is seeded with the current remaining amount, with null sent as 0, so it
            // opens at the amount still owed.
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.ManualWipeZeroDialog(
                        amount = orderDetailValue(orderDetail).remainAmount ?: 0
                    )
                )
            )
        }
    }
}

private fun payInfoListValue(payInfoList: State<List<PayInfo>?>) = payInfoList.value

/**
 * Precondition: the state must hold a non-null list, because the non-null assertion throws when
 * payInfoList is null.
 */
private fun addPayInfoItems(
    payInfoList: State<List<PayInfo>?>,
    lazyColumn: LazyListScope,
) {
    val list = payInfoListValue(payInfoList)!!
    lazyColumn.items(list) { item ->
        PayInfoItem(item)
    }
}

// ==================== Callback functions ====================

private fun onPrintFlagToggled(orderDetailVM: OrderDetailViewModel, checked: Boolean) {
    // The checked argument is not read; each call dispatches exactly one toggle, so the caller
    // decides when a toggle is needed.
    orderDetailVM.dispatch(OrderDetailViewIntent.TogglePrintFlag)
}

// ==================== Derived state functions ====================

/** 是否可以确认结账 */
private fun isConfirmOrderButtonEnabled(confirmOrderButtonEnabled: State<Boolean>) = confirmOrderButtonEnabled.value

/**
 * Builds the amount text by sign. For example 350 gives "还差¥" plus the formatted 350, and -200
 * gives "找零" plus the formatted 200, since abs removes the sign.
 */
private fun remainAmountText(currentAmount: Int, orderMealVM: OrderMealViewModel): String {
    return if (currentAmount > 0) {
        "还差¥" + AmountUtil.changeF2Y(currentAmount)
    } else if (currentAmount == 0) {
        // At exactly 0 the text depends on the meal view model's settlement-cancel state: confirm
        // checkout normally, confirm reverse checkout when cancelling.
        if (!orderMealVM.viewUiState.isSettlementCancelState) {
            "付款完成，确认结账"
        } else {
            "付款完成，确认反结账"
        }
    } else {
        "找零" + AmountUtil.changeF2Y(abs(currentAmount))
    }
}

/**
 * Returns the current text from a String State.
 */
private fun remainAmountTextValue(remainAmountText: State<String>) = remainAmountText.value
