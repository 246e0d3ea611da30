/*
 * Renders the full-order shopping cart. A weighted left column holds the member entry, the clear
 * action, the dish list, remarks, promotions, totals and a footer that changes with the right-view
 * mode. A divider separates it from the right-hand operation bar. All data comes from the
 * OrderMealViewModel in the composition local, and display values such as the sorted dish list,
 * member label and remark text are derived with remember/derivedStateOf. Every user action becomes
 * an OrderMealViewIntent dispatch, a dialog request or a direct printer call, and
 * handleMealOperation maps operation-bar ids to those actions. The ticket-checkbox helpers write
 * local MutableState first and only then notify their callbacks.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_member
import com.talvilia.ordermeal.generated.resources.ic_right_arrow_grey
import unnamed.MealOperationBar
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewState
import com.talvilia.business.base.data.model.bean.orderMeal.ServerFeeInfo
import com.talvilia.business.ordermeal.shopcar.fullorder.FullOrderServiceFeeList
import com.talvilia.ordermeal.generated.resources.ic_empty_shopcar_placeholder
import androidx.compose.foundation.border
import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.print.utils.PrinterUtil
import java.util.ArrayList
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.OrderMealViewModel

@Composable
fun FullShoppingCarView() {
    // The view model comes from a composition local, so this composable only works under a
    // provider that sets LocalOrderMealViewModel.
    val orderMealVM = LocalOrderMealViewModel.current
    // Keyed on Unit, so the fetch runs once each time this view enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        orderMealVM.dispatch(OrderMealViewIntent.FetchShoppingCar)
    }
    // Most remember blocks below are keyed on this state object, so a new state instance rebuilds
    // every derived value. Inside, the blocks read orderMealVM.viewUiState again to get the latest
    // fields.
    val viewUiState: OrderMealViewState = orderMealVM.viewUiState
    /** 临时的帮助视图状态刷新值 */
    val tempHelpListRefresh = viewUiState.tempHelpListRefresh
    // Also keyed on tempHelpListRefresh, so a change to that value alone is enough to rebuild the
    // sorted list.
    val dishList by remember(viewUiState, tempHelpListRefresh) {
        derivedStateOf {
            // With no dish list at all, an empty list is returned, and the empty-cart placeholder
            // is shown below.
            if (orderMealVM.viewUiState.shoppingCar?.dishList == null) {
                return@derivedStateOf arrayListOf<OrderDishDetail>()
            }
            // Builds the display order with new (not yet ordered) dishes first. For example, [A
            // new, B ordered, C new] becomes [A, C, B] outside add-dish mode.
            val sortDishList = arrayListOf<OrderDishDetail>()
            orderMealVM.viewUiState.shoppingCar?.dishList?.let { originalDishList ->
                sortDishList.addAll(originalDishList.filter { !it.alreadyOrderFlag })
                // In add-dish mode, already-ordered dishes come from the placement batches rather
                // than from dishList's own ordered entries.
                if (orderMealVM.viewUiState.rightViewState == OrderMealRightViewState.AddDish) {
                    // When placeOrderDetailList is null or empty, the check fails and the code
                    // falls through to the ordinary append of ordered dishes below.
                    if (orderMealVM.viewUiState.shoppingCar?.placeOrderDetailList?.isNotEmpty() == true) {
                        // 加菜模式下按下单批次追加已下单的菜品
                        orderMealVM.viewUiState.shoppingCar?.placeOrderDetailList?.forEach {
                            // 防止空指针
                            it.alreadyOrderDishList?.let { list ->
                                sortDishList.addAll(list)
                                // When the setting is on, a synthetic row follows each batch. It
                                // carries only that batch's operator name and order time and is
                                // flagged as ordered, so it counts as an ordered row for the
                                // new-dish checks and in dishList.size. A batch whose
                                // alreadyOrderDishList is null adds neither dishes nor this row.
                                if (GlobalSettingManager.getKeyShopCarShowOrderPerson()) {
                                    sortDishList.add(
                                        OrderDishDetail().apply {
                                            operatorName = it.operatorName
                                            placeOrderTime = it.placeOrderTime
                                            alreadyOrderFlag = true
                                        }
                                    )
                                }
                            }
                        }
                        // Returning early skips the append below. With batches [X] and [Y, Z] plus
                        // new dishes A and C, the result is [A, C, X, (row), Y, Z, (row)], and
                        // ordered entries inside dishList itself are left out.
                        return@derivedStateOf sortDishList
                    }
                }
                // Only reached outside add-dish mode or when there are no placement batches;
                // ordered dishes then follow the new ones.
                sortDishList.addAll(originalDishList.filter { it.alreadyOrderFlag })
            }
            sortDishList
        }
    }
    // Returns the view model's batch selection unchanged. Each rebuild logs every selected dish by
    // index and name, along with the all-selected flag.
    val batchSelectedDishList by remember(viewUiState) {
        derivedStateOf {

            val result = orderMealVM.viewUiState.batchSelectedDishList
            for ((i, m) in result.withIndex()) {
                fsLogger.debug("refresh batch list ${i}:${m.dishName}")
            }
            fsLogger.debug("refresh batch all selected: ${orderMealVM.viewUiState.batchAllSelectState}")
            result
        }
    }
    // Exposes the cart as derived state so that ordered and wholeRemarkText below can key on the
    // cart itself.
    val shoppingCar by remember(viewUiState) {
        derivedStateOf {
            orderMealVM.viewUiState.shoppingCar
        }
    }
    // False when there is no cart or no current selection; otherwise it is the selected dish's
    // ordered flag. It feeds isFullOrdered on the operation bar.
    val ordered by remember(shoppingCar, viewUiState) {
        derivedStateOf {
            if (shoppingCar == null)
                return@derivedStateOf false
            orderMealVM.viewUiState.currentSelectDish?.alreadyOrderFlag
                    ?: false
        }
    }

    // A member counts as logged in when the cart holds a non-blank member phone; a null cart or
    // phone means not logged in.
    val memberLogin by remember(viewUiState) {
        derivedStateOf {
            orderMealVM.viewUiState.shoppingCar?.memberPhone?.isNotBlank() ?: false
        }
    }
    // Three outcomes: not logged in gives the login prompt text, logged in without
    // combineMemberInfo gives an empty string, and otherwise the VIP name and the cart's member
    // class are joined by a space.
    val memberName by remember (memberLogin) {
        derivedStateOf {
            if (!memberLogin) {
                "会员 请登录"
            } else {
                if (orderMealVM.viewUiState.combineMemberInfo == null) ""
                else {
                    orderMealVM.viewUiState.combineMemberInfo?.memberInfo?.vipName
                        .plus(" ")
                        .plus(orderMealVM.viewUiState.shoppingCar?.memberClass)
                }
            }
        }
    }
    // Null when there is no cart, no remark list or an empty list, and the remark row is then
    // hidden.
    val wholeRemarkText by remember(shoppingCar) {
        derivedStateOf {
            shoppingCar?.wholeRemarkInfoList?.let { list ->
                if (list.isEmpty()) return@derivedStateOf null
                // 防止多次分配 设置StringBuilder的容量 每条备注默认平均8个字符
                val remarkStr = StringBuilder(list.size shl 3)
                // Entries are joined after the prefix with a separator between neighbours only, so
                // remarks ["A", "B", "C"] give the prefix followed by "A，B，C" with no trailing
                // separator.
                val totalSize = list.size
                remarkStr.append("整单备注：")
                list.forEachIndexed { index, wholeRemarkInfo ->
                    remarkStr.append(wholeRemarkInfo.content)
                    if (index < totalSize - 1) remarkStr.append("，")
                }
                remarkStr.toString()
            }
        }
    }
    // 支付授权未全部通过时显示提示
    val showPayAuthTip by remember {
        // True whenever payAuthState is null or isAllAuthPass() returns false, so a missing auth
        // state also shows the tip.
        derivedStateOf {
            !(UserManager.payAuthState?.isAllAuthPass() ?: false)
        }
    }
    // Left cart column, vertical divider and right operation bar, top-aligned in one row.
    Row(
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(13.dp))
            Row(
                modifier = Modifier.padding(horizontal = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 选择会员
                Image(modifier = Modifier.size(23.dp), painter = painterResource(Res.drawable.ic_member), contentDescription = "")
                Spacer(modifier = Modifier.width(7.dp))
                // The member name and arrow form a single tap target, and what it opens depends on
                // login state.
                Row(
                    modifier = Modifier.clickable {
                        if (!memberLogin) {
                            // 手机搜索
                            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberSearchDialog(false)))
                        } else {
                            // 会员详情
                            orderMealVM.viewUiState.combineMemberInfo?.memberInfo?.let {
                                // If the member is logged in but combineMemberInfo or its
                                // memberInfo is null, the tap does nothing.
                                orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberCardDetailDialog(it)))
                            }
                        }
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = memberName,
                        color = mainTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 19.sp,
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    Image(
                        modifier = Modifier.size(6.dp, 11.dp),
                        painter = painterResource(Res.drawable.ic_right_arrow_grey),
                        contentDescription = ""
                    )
                }
                // The weighted spacer pushes the clear action to the far right of the header row.
                Spacer(modifier = Modifier.weight(1f))
                // 全部清空
                Text(
                    modifier = Modifier.clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = null
                    ) {
                        // The clear action dispatches directly with no confirmation step in this
                        // view, and its clickable has the ripple indication removed.
                        orderMealVM.dispatch(OrderMealViewIntent.ClearShoppingCar)
                    },
                    text = "全部清空",
                    color = secondTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                )
            }
            Spacer(modifier = Modifier.height(13.dp))
            Divider(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .padding(horizontal = 13.dp),
                color = mainBackgroundColor,
                thickness = 1.dp
            )
            // 批量模式
            if (viewUiState.batchState) {
                // Shows the all-selected state and the selected count taken from the view model
                // state. Tapping it toggles selection of every dish.
                TopBatchModeLabel(viewUiState.batchAllSelectState, viewUiState.batchSelectedDishList.size) {
                    orderMealVM.dispatch(OrderMealViewIntent.ToggleAllBatchCheck)
                }
            }
            // 菜品列表 饱满布局
            val selectedIndex by remember (viewUiState) {
                derivedStateOf {
                    // Uses the first component of the stored selection index, or -1 when nothing
                    // is selected.
                    orderMealVM.viewUiState.shoppingCarDishSelectedIndex?.first?.toInt()?: -1
                }
            }
            // The weighted box takes all vertical space left between the header and the footer, so
            // the footer stays visible at the bottom.
            Box ( modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // A dish tap goes to onDishClick with the view model, the dish and its index pair.
                // In batch mode the list also receives the current batch selection.
                FullShoppingCarDishListComponent(
                        modifier = Modifier.fillMaxSize(),
                        isBatchMode = viewUiState.batchState,
                        dishList = dishList,
                        serviceFeeSaleList = viewUiState.shoppingCar?.serviceFeeSaleList ?: arrayListOf(),
                        useServiceFee = viewUiState.shoppingCar?.useServiceFee ?: false,
                        selectedDishListInBatch = batchSelectedDishList,
                        selectedIndex = selectedIndex,
                        onDishSelected = { dish, indexes ->
                            onDishClick(orderMealVM, dish, indexes)
                        }
                )
            }
            Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(start = 13.dp, end = 7.dp, bottom = 7.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
            ) {
                // 备注信息 有备注才显示
                if (!wholeRemarkText.isNullOrBlank()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The null check just above guarantees the value is non-null here.
                        Text(
                            text = wholeRemarkText!!,
                            color = secondTextColor,
                            fontSize = 14.sp,
                        )
                    }
                    Spacer(modifier = Modifier.height(3.dp))
                }
                // 菜品促销
                if (orderMealVM.viewUiState.activities.isNotEmpty()) {
                    // Shown only when the state has at least one activity; tapping opens the sale
                    // activity selection dialog.
                    ShoppingCarSaleActivitiesLabel(orderMealVM.viewUiState.activities) {
                        orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.SaleActivitySelectDialog))
                    }
                }
                // 合计金额
                FullTotalPriceLabel(
                        dishList.size,
                        "¥${AmountUtil.changeF2Y(shoppingCar?.amount)}",
                        if (shoppingCar?.cutPriceFlag == true) "¥${AmountUtil.changeF2Y(shoppingCar?.originalAmount)}" else "",
                        viewUiState.combineFullOrderData?.makeTicketPrintFlag ?: true,
                        viewUiState.combineFullOrderData?.customerTicketPrintFlag ?: true,
                        showTicketCheck = viewUiState.rightViewState == OrderMealRightViewState.AddDish,
                        makeTicketPrintChecked = { orderMealVM.dispatch(OrderMealViewIntent.ToggleMakeTicketFlag(it)) },
                        customerTicketPrintChecked = { orderMealVM.dispatch(OrderMealViewIntent.ToggleCustomerTicketFlag(it)) }
                )
                // The total label above passes the original amount only when cutPriceFlag is true
                // (otherwise an empty string), and both print flags default to true when
                // combineFullOrderData is null. The footer has three modes: add-dish shows the
                // order buttons, the must-dish view shows a confirm button, and any other state
                // shows add-dish and print actions.
                if (viewUiState.rightViewState == OrderMealRightViewState.AddDish){
                    // The tip flag comes from the pay-auth derivation above, and tapping the label
                    // opens the pay authorization dialog.
                    ShoppingCarToAuthPayLabel(
                        showPayAuthTip
                    ) {
                        orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.PayAuthDialog))
                    }
                    Spacer(modifier = Modifier.height(7.dp))
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both order buttons first check for at least one new dish. An empty list
                        // or a list of only ordered rows (batch marker rows included) opens the
                        // no-new-dish tip instead of ordering.
                        FullShoppingCarBottomButton(
                            modifier = Modifier.weight(1f),
                            content = "下单并结账",
                            onClick = {
                                if (dishList.none { !it.alreadyOrderFlag }) {
                                    // 没有新加菜品
                                    orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.NoNewlyAddedDishTipDialog))
                                } else {
                                    // This button places the pre-order with false; the primary
                                    // button next to it uses true.
                                    orderMealVM.dispatch(OrderMealViewIntent.PlacePreOrder(false))
                                }
                            }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Primary button styled by hand: clip comes first so the theme fill keeps
                        // the rounded corners, and the order action sits on the inner text, which
                        // fills the width.
                        Row(
                            modifier = Modifier
                                    .clip(RoundedCornerShape(7.dp))
                                    // 外层点击不做处理
                                    .clickable {}
                                    .background(mainThemeColor)
                                    .height(53.dp)
                                    .fillMaxWidth()
                                    .weight(1f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                modifier = Modifier
                                        .fillMaxWidth(1f)
                                        .clickable {
                                            if (dishList.none { !it.alreadyOrderFlag }) {
                                                // 没有新加菜品
                                                orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.NoNewlyAddedDishTipDialog))
                                            } else {
                                                // Same new-dish guard as the other button, but the
                                                // pre-order is placed with true.
                                                orderMealVM.dispatch(OrderMealViewIntent.PlacePreOrder(true))
                                            }
                                        },
                                text = "立即下单",
                                color = Color.White,
                                fontSize = 19.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                                lineHeight = 19.sp,
                            )
                        }
                    }
                } else if (viewUiState.rightViewState == OrderMealRightViewState.ShowFullOrderMustDishesView) {
                    // The must-dish footer shows the same pay-auth label as add-dish mode.
                    ShoppingCarToAuthPayLabel(
                            showPayAuthTip
                    ) {
                        orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.PayAuthDialog))
                    }
                    Spacer(modifier = Modifier.height(7.dp))
                    Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                    ) {
                        // mustDishConfirmEnabled drives both the look and the behaviour: when
                        // false the fill drops to 50% alpha and taps on the text do nothing.
                        Row(
                                modifier = Modifier
                                        .clip(RoundedCornerShape(7.dp))
                                        // 外层点击不做处理
                                        .clickable {}
                                        .background(
                                                if (orderMealVM.viewUiState.combineFullOrderData.mustDishConfirmEnabled)
                                                    mainThemeColor
                                                else
                                                    mainThemeColor.copy(alpha = 0.5f)
                                        )
                                        .height(53.dp)
                                        .fillMaxWidth()
                                        .weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                    modifier = Modifier
                                            .fillMaxWidth(1f)
                                            .clickable {
                                                // The flag is read again at tap time, so the guard
                                                // uses the current state rather than the value from
                                                // the last composition.
                                                if (orderMealVM.viewUiState.combineFullOrderData.mustDishConfirmEnabled)
                                                orderMealVM.dispatch(OrderMealViewIntent.ConfirmMustDished)
                                            },
                                    text = "确认必点菜品",
                                    color = Color.White,
                                    fontSize = 19.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 19.sp,
                            )
                        }
                    }
                } else {
                    // Outside add-dish and must-dish modes, the footer offers switching to
                    // add-dish mode or printing the advance statement.
                    Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                    ) {
                        FullShoppingCarBottomButton(
                                modifier = Modifier.weight(1f),
                                content = "加菜",
                                onClick = {
                                    orderMealVM.dispatch(OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.AddDish))
                                }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        FullShoppingCarBottomButton(
                            modifier = Modifier.weight(1f),
                            content = "打印预结单",
                            onClick = {
                                orderMealVM.dispatch(OrderMealViewIntent.PrintAdvanceStatements)
                            }
                        )
                    }
                }

            }
        }
        // Vertical separator between the cart column and the operation bar, filling the row's
        // height.
        Divider(modifier = Modifier
                .fillMaxHeight()
                .width(1.dp),
                color = mainBackgroundColor,
                thickness = 1.dp
        )
        // In batch mode the current dish and its detail are withheld (passed as null), so the bar
        // acts on no single dish. Its taps go through handleMealOperation.
        MealOperationBar(
                isFullOrder = true,
                isBatchMode = viewUiState.batchState,
                isFullOrdered = ordered,
                currentSelectedDish = if (viewUiState.batchState) null else viewUiState.currentSelectDish,
                dishDetail = if (viewUiState.batchState) null else viewUiState.currentSelectDishDetail,
                onClick = { name, checked ->
                    handleMealOperation(orderMealVM, name, checked)
                }
        )
    }
}

/*
 * Dish list component of the full shopping cart.
 * It picks between an empty-state placeholder and the live dish list, and it
 * forwards dish selections to the caller through a remembered callback.
 */

// -----------------------------------------------分割线---------------------------------------------------
@Composable
fun FullShoppingCarDishListComponent(
    modifier: Modifier = Modifier,
    isBatchMode: Boolean,
    dishList: List<OrderDishDetail> = mutableListOf<OrderDishDetail>(),
    serviceFeeSaleList: List<ServerFeeInfo> = mutableListOf<ServerFeeInfo>(),
    useServiceFee: Boolean = false,
    selectedDishListInBatch: List<OrderDishDetail> = mutableListOf<OrderDishDetail>(),
    selectedIndex: Int? = null,
    onDishSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
) {
    // An empty list shows the placeholder, but service fees are still listed above it whenever
    // present, whatever useServiceFee says.
    if (dishList.isEmpty()) {
        Column(
            modifier = modifier.fillMaxSize()
        ) {
            if (serviceFeeSaleList.isNotEmpty()) {
                FullOrderServiceFeeList(list = serviceFeeSaleList)
            }
            // Centres the placeholder image and hint text in the space left below any service-fee
            // list.
            Box(
                modifier = modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(
                        painter = painterResource(Res.drawable.ic_empty_shopcar_placeholder),
                        contentDescription = "",
                        modifier = Modifier.size(width = 51.dp, height = 41.dp)
                    )
                    Spacer(modifier = Modifier.height(7.dp))
                    Text(
                        text = "选择右边的菜品，开始点菜吧",
                        color = secondTextColor,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 19.sp,
                    )
                }
            }
        }
    } else {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(modifier = modifier.fillMaxSize()) {
                // Wraps the callback once per onDishSelected instance, so the list receives the
                // same lambda across recompositions until the caller passes a different one.
                val dataSelectedCallback = remember(onDishSelected) {
                    { dish: OrderDishDetail, indexs: Pair<Int?, Int?> ->
                        onDishSelected(dish, indexs)
                    }
                }
                // The weighted list fills the column, leaving the service-fee list, when shown,
                // pinned underneath it.
                FullShopCarDishList(
                    modifier = Modifier.weight(1f),
                    isBatchMode = isBatchMode,
                    selectedDishListInBatch = selectedDishListInBatch,
                    dishList = dishList,
                    selectedIndex = selectedIndex,
                    dishSelectedCallback = dataSelectedCallback
                )
                // With dishes present, service fees are shown only when the list is non-empty and
                // useServiceFee is true.
                if (serviceFeeSaleList.isNotEmpty() && useServiceFee) {
                    FullOrderServiceFeeList(list = serviceFeeSaleList)
                }
            }
        }
    }
}

/**
 * White outlined action button, 53dp high with a 7dp radius. The clip comes first, so the press
 * ripple and the white fill stay inside the rounded shape, and the border is drawn over the same
 * shape.
 */
@Composable
fun FullShoppingCarBottomButton(
    modifier: Modifier,
    content: String,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .clip(shape = RoundedCornerShape(7.dp))
            .clickable { onClick.invoke() }
            .background(Color.White)
            .border(1.dp, mainBackgroundColor, shape = RoundedCornerShape(7.dp))
            .height(53.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(1f),
            text = content,
            color = mainTextColor,
            fontSize = 19.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 19.sp
        )
    }
}

// Dispatches the intent that matches the tapped meal operation id.
fun handleMealOperation(
    orderMealVM: OrderMealViewModel,
    operationId: String,
    selected: Boolean
) {
    // Branches are tested top to bottom and the first matching MealOptType id wins; any id not
    // listed falls through to the generic operation dialog at the end.
    when {
        operationId == MealOptType.REDUCE_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ReduceDish())
        }

        // Opens the weigh dialog for the current dish and its detail, with the remaining optional
        // arguments left null.
        operationId == MealOptType.WEIGHT_DISH_COUNT.id -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.WeighDishDialog(
                        2,
                        orderMealVM.viewUiState.currentSelectDish,
                        null,
                        orderMealVM.viewUiState.currentSelectDishDetail,
                        null,
                        null
                    )
                )
            )
        }

        operationId == MealOptType.MODIFY_WEIGHT.id -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.UpdateWeightDishCountDialog(
                        orderMealVM.viewUiState.currentSelectDish,
                        orderMealVM.viewUiState.currentSelectDishDetail,
                        null,
                        null
                    )
                )
            )
        }

        operationId == MealOptType.PLUS_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.PlusDish())
        }

        // Sends the opposite of the dish's current pack flag, so it toggles packing; with no
        // selected dish it sends true.
        operationId == MealOptType.PACK.id -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.PackDish(
                    !(orderMealVM.viewUiState
                        .currentSelectDish?.packFlag ?: false)
                )
            )
        }

        operationId == MealOptType.SPLIT_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.SeparateDish)
        }

        operationId == MealOptType.DELETE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.DeleteDish())
        }

        operationId == MealOptType.SAVE_ORDER.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.SaveTempOrder)
        }

        operationId == MealOptType.GET_ORDER.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.GetTempOrder)
        }

        // Only flips batch mode in the view model. The list and operation bar switch behaviour on
        // the next state through batchState.
        operationId == MealOptType.BATCH_OPERATION.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ToggleBatchMode)
        }

        operationId == MealOptType.GIVE_DISH.id -> {
            // Give, discount and return share a pattern: when selected is false an operation
            // dialog opens for that id, and when true the matching action is dispatched directly.
            if (!selected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(operationId, true)
                    )
                )
            } else {
                // Gives away the current dish's full count with empty extras. Nothing is
                // dispatched when no dish is selected.
                orderMealVM.viewUiState.currentSelectDish?.let {
                    orderMealVM.dispatch(
                        OrderMealViewIntent.GiveDish(
                            if (it.weighDishFlag) it.count else it.count,
                            false,
                            false,
                            ArrayList(),
                            ""
                        )
                    )
                }
            }
        }

        operationId == MealOptType.DISCOUNT_REDUCTION.id -> {
            if (!selected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(operationId, true)
                    )
                )
            } else {
                // Cancelling a discount is dispatched only when a dish is currently selected.
                orderMealVM.viewUiState.currentSelectDish?.let {
                    orderMealVM.dispatch(OrderMealViewIntent.CancelDiscount)
                }
            }
        }

        operationId == MealOptType.RETURN_DISH.id -> {
            if (!selected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(operationId, true)
                    )
                )
            } else {
                orderMealVM.dispatch(OrderMealViewIntent.RefundDish(false, true, null, null, null, ""))
            }
        }

        operationId == MealOptType.URGE_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.UrgeDish)
        }

        operationId == MealOptType.MAKE_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.MakeDish)
        }

        operationId == MealOptType.WAIT_CALL.id -> {
            // Wait-for-call and row-dish both send the negation of selected, so each tap requests
            // the opposite of the current mark.
            orderMealVM.dispatch(OrderMealViewIntent.WaitForCall(!selected))
        }

        operationId == MealOptType.ROW_DISH.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.RowDish(!selected))
        }

        operationId == MealOptType.CANCEL_TABLE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CancelTableDialog))
        }

        operationId == MealOptType.CANCEL_ORDER.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CancelOrderedTableDialog))
        }

        operationId == MealOptType.LOCK_TABLE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.LockTable)
        }

        operationId == MealOptType.TURN_TABLE.id -> {
            // Launched in the view model's scope rather than a composition scope, so the work
            // continues after this call returns and is not cancelled when the view leaves
            // composition.
            orderMealVM.viewModelScope.launch { handleTurnTableState(orderMealVM) }
        }

        operationId == MealOptType.TURN_DISH.id -> {
            // With no selected dish, turn-dish does nothing.
            orderMealVM.viewUiState.currentSelectDish?.let {
                // A count above 1 first asks how many to turn, seeded with the current count; a
                // count of 1 or less goes straight to the turn-dish flow.
                if (it.count > 1) {
                    orderMealVM.dispatch(
                        OrderMealViewIntent.ShowDialog(
                            OrderMealDialogState.TurnDishCountModifyDialog(it.count)
                        )
                    )
                } else {
                    orderMealVM.viewModelScope.launch { handleTurnDishState(orderMealVM) }
                }
            }
        }

        operationId == MealOptType.MERGE_TABLE.id -> {
            orderMealVM.viewModelScope.launch { handleMergeTableState(orderMealVM) }
        }

        operationId == MealOptType.PRINT_MAKE_TICKET.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.PrintMakeTicket)
        }

        operationId == MealOptType.PRINT_CUSTOMER_TICKET.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.PrintCustomerTicket)
        }

        operationId == MealOptType.SHARE_TABLE.id -> {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ShareTableOpenDialog))
        }

        // Opens the cash box through the printer utility directly, with no intent dispatched to
        // the view model.
        operationId == MealOptType.OPEN_CASH_BOX.id -> { PrinterUtil.openCashBox() }

        else -> {
            // Unmatched ids still produce feedback, because the generic operation dialog opens
            // with the id as given.
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MealOperationDialog(operationId, true)
                )
            )
        }
    }
}

/**
 * Forwards the dish and a non-null index pair unchanged to the callback it is given.
 */
fun dishSelectionChanged(
    onDishSelected: (OrderDishDetail, Pair<Int, Int>) -> Unit,
    dish: OrderDishDetail,
    indexs: Pair<Int, Int>
) {
    onDishSelected(dish, indexs)
}

/**
 * The four helpers below read or write the ticket checkbox MutableState values. Writes are visible
 * to any composition that reads the state.
 */
private fun readMakeTicketChecked(makeTicketChecked: MutableState<Boolean>): Boolean {
    return makeTicketChecked.value
}

private fun writeMakeTicketChecked(makeTicketChecked: MutableState<Boolean>, value: Boolean) {
    makeTicketChecked.value = value
}

private fun readCustomerTicketChecked(customerTicketChecked: MutableState<Boolean>): Boolean {
    return customerTicketChecked.value
}

private fun writeCustomerTicketChecked(customerTicketChecked: MutableState<Boolean>, value: Boolean) {
    customerTicketChecked.value = value
}

/**
 * Handles a make-ticket checkbox change: the local state is updated first, then the caller is told
 * the new value.
 */
fun onMakeTicketCheckedChanged(
    makeTicketPrintChecked: (Boolean) -> Unit,
    makeTicketChecked: MutableState<Boolean>,
    checked: Boolean
) {
    // Writing before the callback means the local checked value already reflects the change while
    // the callback runs.
    writeMakeTicketChecked(makeTicketChecked, checked)
    makeTicketPrintChecked.invoke(checked)
}

fun onCustomerTicketCheckedChanged(
    customerTicketPrintChecked: (Boolean) -> Unit,
    customerTicketChecked: MutableState<Boolean>,
    checked: Boolean
) {
    // Same order as the make-ticket handler: the local customer-ticket state is updated, then the
    // callback receives the new value.
    writeCustomerTicketChecked(customerTicketChecked, checked)
    customerTicketPrintChecked.invoke(checked)
}
