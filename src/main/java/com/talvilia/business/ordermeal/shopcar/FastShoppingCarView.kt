/*
 * Builds the fast-order shopping cart screen in Compose: a left column with the member header,
 * menu number, clear-all action, batch label, dish list, remarks, activities, totals and either
 * pay buttons or an add-dish button, then a divider and the dish operation bar on the right. Every
 * value it shows is read from the OrderMealViewModel taken from LocalOrderMealViewModel. Most user
 * actions become OrderMealViewIntent values dispatched to that same view model, so the screen
 * keeps no cart data of its own. The top-level helpers map clicks to intents: onDishClick handles
 * list taps, onBarEvent handles operation ids, and handlePayAction picks an amount before opening
 * a dialog for each pay type. The small reader and setter functions, onAllPackClick and
 * payMethodGrid take State holders and lambdas, so callers can read, toggle or render pay and pack
 * state without touching the view model themselves.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.device.ClientDisplayManager
import com.talvilia.logging.fsLogger
import com.talvilia.logging.logCompositionCount
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_member
import com.talvilia.ordermeal.generated.resources.ic_right_arrow_grey
import org.jetbrains.compose.resources.painterResource
import unnamed.MealOperationBar
import unnamed.OrderMealDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import com.talvilia.ordermeal.generated.resources.ic_empty_shopcar_placeholder
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.PayMethodType
import unnamed.OrderMealViewModel
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.views.toast.ToastManager

/**
 * Screen entry point. Most derived values below are remembered with viewUiState as the key, so
 * they are rebuilt whenever the view model publishes a new state object rather than on every
 * recomposition.
 */
@Composable
fun FastShoppingCarView() {
    // All reads and dispatches in this composable and in the lambdas it creates go through this
    // one view model instance.
    val orderMealVM = LocalOrderMealViewModel.current

    LaunchedEffect(Unit) {
    }

    //菜肴数据
    val dishList by remember(orderMealVM.viewUiState) {
        // Orders the cart so dishes not yet ordered come first, followed by already ordered ones,
        // each group keeping its original order. For example, [A ordered, B new, C ordered, D new]
        // becomes [B, D, A, C]. A null cart or a null dish list gives an empty list, which makes
        // the list component show its empty placeholder.
        derivedStateOf {
            // A fresh list is built on each run, so the cart's own dish list is only read and
            // never reordered in place.
            val sortList = ArrayList<OrderDishDetail>()
            orderMealVM.viewUiState.shoppingCar?.dishList?.let {
                sortList.addAll(it.filter {
                    !it.alreadyOrderFlag
                })  //加菜在前
                sortList.addAll(it.filter {
                    it.alreadyOrderFlag
                })
            }

            sortList
        }
    }

    //批量操作选中的菜单
    val batchSelectedDishList by remember(orderMealVM.viewUiState) {
        // Passes the view model's batch selection through unchanged. The debug lines log each
        // selected dish name and the all-selected flag every time this derivation runs.
        derivedStateOf {
            val result = orderMealVM.viewUiState.batchSelectedDishList
            result.forEachIndexed { index, dish ->
                fsLogger.debug("refresh batch list $index:${dish.dishName}")
            }
            fsLogger.debug("refresh batch all selected: ${orderMealVM.viewUiState.batchAllSelectState}")
            result
        }
    }

    val shoppingCarState by remember(orderMealVM.viewUiState) {
        derivedStateOf {
            // This derivation has a side effect: each time it runs, it pushes the cart amount,
            // converted by AmountUtil.changeF2Y, to the customer display. When
            // ClientDisplayManager.instance is null, the push is skipped and the cart is still
            // returned.
            ClientDisplayManager.instance?.showTotalPrice(
                AmountUtil.changeF2Y(
                    orderMealVM.viewUiState.shoppingCar?.amount
                )
            )
            orderMealVM.viewUiState.shoppingCar
        }
    }

    val memberLoginState by remember(orderMealVM.viewUiState) {
        derivedStateOf {
            // A member counts as logged in exactly when the cart carries a non-blank memberPhone.
            // Both the name text and the click handler below branch on this flag.
            !orderMealVM.viewUiState.shoppingCar?.memberPhone.isNullOrBlank()
        }
    }

    // Keyed only on memberLoginState. There are three outcomes: the login prompt when no member is
    // logged in, an empty string while combineMemberInfo is still null, and otherwise the member's
    // vipName followed by a space and the cart's memberClass.
    val memberNameState by remember(memberLoginState) {
        derivedStateOf {
            if (!memberLoginState) {
                "会员 请登录"
            } else if (orderMealVM.viewUiState.combineMemberInfo == null) {
                ""
            } else {
                val memberInfo = orderMealVM.viewUiState.combineMemberInfo?.let {
                    it.memberInfo?.vipName
                }
                //会员名后显示消费等级
                "$memberInfo ${orderMealVM.viewUiState.shoppingCar?.memberClass}"
            }
        }
    }

    val wholeRemarkTextState by remember(shoppingCarState) {
        // Gives null when there is no cart, no remark list, or an empty list. Otherwise it returns
        // the prefix followed by every remark content, separated by full-width commas and with
        // none after the last. For example, remarks ["no onion", "less salt"] give the prefix plus
        // "no onion，less salt".
        derivedStateOf {
            shoppingCarState?.let {
                it.wholeRemarkInfoList?.let { infoList ->
                    if (infoList.isEmpty()) return@derivedStateOf null
                    // The separator test compares each index with this size, so the index size - 1
                    // (the last remark) is the only one with no comma after it.
                    val strSize = infoList.size
                    val remarkStr = buildString {
                        append("整单备注：")
                        it.wholeRemarkInfoList?.forEachIndexed { index, remarkInfo ->
                            append(remarkInfo.content)
                            if (index < strSize - 1) {
                                append("，")
                            }
                        }
                    }
                    remarkStr
                }
            }
        }
    }

    // Keyed on the cart, but the value is read from viewUiState.wholePackFlag, not from the cart
    // itself.
    val allPackStateState by remember(shoppingCarState) {
        derivedStateOf {
            orderMealVM.viewUiState.wholePackFlag
        }
    }

    //未下单的全点菜品列表
    val notOrderDishSizeState by remember(dishList, shoppingCarState) {
        // Counts the dishes not yet ordered. Because dishList puts them first, this is the length
        // of its leading group. For [B new, D new, A ordered] the count is 2. It is passed as
        // dishSize to the totals label.
        derivedStateOf {
            dishList.filter { !it.alreadyOrderFlag }.size
        }
    }

    //是否显示支付未认证
    val showPayAuthTipState = remember {
        derivedStateOf {
            // remember has no key here, so this derived state object lives as long as the
            // composable. A null auth state counts as not all passed, so the auth tip is shown in
            // that case.
            !(UserManager.getPayAuthState()?.isAllAuthPass() ?: false)
        }
    }
    // The left column takes all remaining width through weight(1f). The 1dp divider and the
    // operation bar on the right take only the width they need.
    Row {

        //左侧范围，包括完整的菜列表
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            // The 13.dp spacing and horizontal padding used throughout the left column keep the
            // header, divider and button area aligned.
            Spacer(modifier = Modifier.height(13.dp))
            //顶部会员信息
            Row(
                modifier = Modifier
                    .padding(horizontal = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(Res.drawable.ic_member),
                    contentDescription = "",
                    modifier = Modifier.size(23.dp)
                )
                Spacer(modifier = Modifier.width(7.dp))
                //会员姓名
                Row(
                    modifier = Modifier
                        .clickable {
                            // When no member is logged in, a tap opens the member search. If the
                            // login info has chainActivateState == 1, the chain search variant
                            // opens instead of the plain one. Both are given false here, while
                            // handlePayAction passes its isQuickPay flag. When a member is logged
                            // in, the card detail dialog opens only if memberInfo is present;
                            // otherwise the tap does nothing.
                            if (!memberLoginState) {
                                //会员未登录，弹出会员查询
                                orderMealVM.dispatch(
                                    OrderMealViewIntent.ShowDialog(if (UserManager.getLoginInfo()?.chainActivateState == 1) OrderMealDialogState.MemberChainSearchDialog(
                                        false
                                    ) else OrderMealDialogState.MemberSearchDialog(
                                        false
                                    ))
                                )
                            } else {
                                orderMealVM.viewUiState.combineMemberInfo?.memberInfo?.let {
                                    orderMealVM.dispatch(
                                        OrderMealViewIntent.ShowDialog(
                                            OrderMealDialogState.MemberCardDetailDialog(
                                                it
                                            )
                                        )
                                    )
                                }
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = memberNameState,
                        color = mainTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 19.sp
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    Image(
                        painter = painterResource(Res.drawable.ic_right_arrow_grey),
                        contentDescription = "",
                        modifier = Modifier.size(6.dp, 11.dp)
                    )
                }
                Spacer(modifier = Modifier.weight(1f))

                val menuNumberDisplay = remember(orderMealVM.viewUiState) {
                    // Shows the input prompt when takeNoFlag is true or takeNo is null or empty.
                    // Otherwise takeNo is formatted into the menu number label, so takeNo "12" is
                    // shown inside the label text. The holder is re-created whenever viewUiState
                    // changes, so it always reflects the latest cart.
                    mutableStateOf(if (orderMealVM.viewUiState.shoppingCar?.takeNoFlag == true || orderMealVM.viewUiState.shoppingCar?.takeNo.isNullOrEmpty()) "输入餐牌号" else "餐牌号%s".format(
                        orderMealVM.viewUiState.shoppingCar?.takeNo
                    ))
                }
                //显示排队号
                Text(
                    text = menuNumberDisplay.value,
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(size = 5.dp))
                        .clickable {
                            //让用户输入餐牌号
                            orderMealVM.dispatch(
                                OrderMealViewIntent.ShowDialog(
                                    OrderMealDialogState.MenuNumberInputDialog
                                )
                            )
                        },
                    color = mainThemeColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp
                )

                Spacer(modifier = Modifier.width(13.dp))
                //全部清空
                Text(
                    text = "全部清空",
                    modifier = Modifier
                        .clickable(
                            indication = null,
                            interactionSource = MutableInteractionSource()
                        ) {
                            // Clearing an empty or missing dish list is a no-op. Otherwise only a
                            // pre-check intent is dispatched, and the view model decides what
                            // happens next.
                            if (orderMealVM.viewUiState.shoppingCar?.dishList.isNullOrEmpty()) {
                                return@clickable
                            }
                            //清空前先检查购物车状态
                            orderMealVM.dispatch(
                                OrderMealViewIntent.ClearShoppingCarPreCheck
                            )
                        },
                    color = secondTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp
                )
            }

            Spacer(modifier = Modifier.height(13.dp))

            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .padding(horizontal = 13.dp),
                color = mainBackgroundColor,
                thickness = 1.dp
            )
            // The batch header appears only in batch mode. Its checkbox mirrors
            // batchAllSelectState, its count is the size of the batch selection, and a tap toggles
            // selection of all dishes.
            if (orderMealVM.viewUiState.batchState) {
                TopBatchModeLabel(
                    checked = orderMealVM.viewUiState.batchAllSelectState,
                    selectedCount = orderMealVM.viewUiState.batchSelectedDishList.size
                ) {
                    //全选
                    orderMealVM.dispatch(OrderMealViewIntent.ToggleAllBatchCheck)
                }

            }

            //菜列表
            val selectedIndex by remember(orderMealVM.viewUiState) {
                // Uses the top-level part of the selected index pair, or -1 when nothing is
                // selected, so the list always gets a non-null index.
                derivedStateOf {
                    (orderMealVM.viewUiState.shoppingCarDishSelectedIndex?.first ?: -1)
                }
            }


            // Gets the sorted dishList, so positions in the list follow the new-before-ordered
            // order, not the cart's raw order. Every tap is routed through onDishClick, which
            // handles both batch toggling and normal selection.
            FastShoppingCarDishListComponent(
                modifier = Modifier.weight(1f),
                dishList = dishList,
                isBatchMode = orderMealVM.viewUiState.batchState,
                selectedDishListInBatch = batchSelectedDishList,
                selectedIndex = selectedIndex,
                onDishSelected = { dish, selectedInfo ->
                    //这里如果批量操作，则是选中取消操作
                    onDishClick(orderMealVM, dish, selectedInfo)
                }
            )

            //按钮等信息区域
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 13.dp, end = 7.dp, bottom = 7.dp)
            ) {
                //整单备注
                wholeRemarkTextState?.let {
                    // A remark string that is present but blank renders nothing, the same as no
                    // remark at all.
                    if (it.isNotBlank()) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = it,
                                color = secondTextColor,
                                fontSize = 14.sp
                            )
                        }

                        Spacer(modifier = Modifier.height(3.dp))
                    }
                }
                //营销活动
                ShoppingCarSaleActivitiesLabel(orderMealVM.viewUiState.activities) {
                    orderMealVM.dispatch(
                        OrderMealViewIntent.ShowDialog(
                            OrderMealDialogState.SaleActivitySelectDialog
                        )
                    )
                }

                //底部总价等信息
                logCompositionCount("FastTotalPriceLabel")
                // The original amount is shown only when cutPriceFlag is true; when it is false or
                // the cart is null, no original price is passed to the label. The pack toggle goes
                // through onWholePackChecked.
                FastTotalPriceLabel(
                    dishSize = notOrderDishSizeState,
                    totalPrice = "¥${AmountUtil.changeF2Y(shoppingCarState?.amount)}",
                    //这里盖到的是如果不享受折扣，则不显示，如果显示，则取原价
                    originPrice = if (shoppingCarState?.cutPriceFlag == true) "¥${
                        AmountUtil.changeF2Y(
                            shoppingCarState?.originalAmount
                        )
                    }" else "",
                    allPackState = allPackStateState,
                    allPackChecked = { //全部打包
                        onWholePackChecked(orderMealVM, it)
                    }
                )

                // In the AddDish right view, the bottom area shows the pay-auth tip and the quick
                // pay methods. In any other right view it shows the add-dish button, which
                // switches the right view to AddDish.
                if (orderMealVM.viewUiState.rightViewState == OrderMealRightViewState.AddDish) {
                    //是否显示支付认证按钮
                    ShoppingCarToAuthPayLabel(
                        show = showPayAuthTipState.value,
                        onGoAuthClick = {
                            //弹出支付认证弹窗
                            orderMealVM.dispatch(
                                OrderMealViewIntent.ShowDialog(
                                    OrderMealDialogState.PayAuthDialog
                                )
                            )
                        })

                    // The quick pay list is ordered by sortQuickPayList. When UserManager returns
                    // no list, an empty list is passed, so no pay buttons are shown.
                    Spacer(modifier = Modifier.height(7.dp))
                    //显示支付按钮
                    PayMethodList(
                        UserManager.getQuickPayMethodList()?.sortQuickPayList()?.toList()
                            ?: emptyList(),
                        isQuickPay = true
                    )
                } else {
                    //加菜按钮
                    Row(
                        modifier = Modifier
                            .clip(shape = RoundedCornerShape(size = 7.dp))
                            .clickable {
                                //更改右侧菜单界面为加菜
                                orderMealVM.dispatch(
                                    OrderMealViewIntent.SwitchRightView(
                                        OrderMealRightViewState.AddDish
                                    )
                                )
                            }
                            .background(Color.White)
                            .border(
                                width = 1.dp,
                                color = mainBackgroundColor,
                                shape = RoundedCornerShape(size = 7.dp)
                            )
                            .height(53.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "加菜",
                            modifier = Modifier
                                .fillMaxWidth(1f),
                            color = mainTextColor,
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 19.sp
                        )
                    }
                }

            }
        }


        // 分隔线 - 精确宽度
        Divider(
            modifier = Modifier
                .fillMaxHeight() // 自动获取父容器高度
                .width(1.dp),
            color = mainBackgroundColor,
            thickness = 1.dp
        )

        //右侧部分
        val selectedDish by remember(orderMealVM.viewUiState.currentSelectDish) {
            // Keyed on the selected dish itself, so the holder is re-created only when that value
            // changes.
            derivedStateOf {
                orderMealVM.viewUiState.currentSelectDish
            }
        }
        val selectedDishDetail by remember(orderMealVM.viewUiState.currentSelectDishDetail) {
            derivedStateOf {
                orderMealVM.viewUiState.currentSelectDishDetail
            }
        }
        // In batch mode the bar gets no current dish or detail, so its operations are not tied to
        // one dish. onBarEvent still receives every operation id and checked flag.
        MealOperationBar(
            isFullOrder = false,
            isBatchMode = orderMealVM.viewUiState.batchState,
            currentSelectedDish = if (orderMealVM.viewUiState.batchState) null else selectedDish,
            dishDetail = if (orderMealVM.viewUiState.batchState) null else selectedDishDetail,
            onClick = { operation, checked ->
                //菜品操作（批量模式下由 view model 按批量选中的菜品处理）
                onBarEvent(orderMealVM, operation, checked)
            }
        )
    }

}

/**
 * 菜品列表
 */
@Composable
fun FastShoppingCarDishListComponent(
    modifier: Modifier = Modifier,
    isBatchMode: Boolean = false,
    dishList: List<OrderDishDetail> = arrayListOf(),
    selectedDishListInBatch: List<OrderDishDetail> = arrayListOf(),
    selectedIndex: Int? = null,
    onDishSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
) {
    // Both branches apply the caller's modifier to a Box that fills the available space, so the
    // weight(1f) given by the screen holds whether the list is empty or not.
    if (dishList.isEmpty()) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(Res.drawable.ic_empty_shopcar_placeholder),
                    contentDescription = "",
                    modifier = Modifier.size(51.dp, 41.dp)
                )
                Spacer(modifier = Modifier.height(7.dp))
                Text(
                    color = secondTextColor,
                    fontSize = 13.sp,
                    text = "选择右边的菜品，开始点菜吧",
                    textAlign = TextAlign.Center,
                    lineHeight = 19.sp,
                )
            }
        }
    } else {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The inner list gets a plain Modifier, because sizing is already applied by the
            // surrounding Box.
            FastShopCarDishList(
                modifier = Modifier,
                isBatchMode = isBatchMode,
                selectedDishListInBatch = selectedDishListInBatch,
                dishList = dishList,
                selectedIndex = selectedIndex,
                onDishSelected = { dish, indexs -> onDishSelected(dish, indexs) }
            )
        }
    }
}

/**
 * 购物车优惠活动标签预览
 */
@Composable
fun SaleActivityLabelPreview() {
    // Renders the activities label with an empty activity list, to show how it looks when there
    // are no activities.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ShoppingCarSaleActivitiesLabel(arrayListOf())
    }
}

/**
 * Picks the amount to charge, then opens the dialog for the pay type. Quick pay on a cart with no
 * orderPriKey charges the cart amount, for example 3500 when the cart amount is 3500. In all other
 * cases it charges the order detail's remainAmount, falling back to the cart amount and then to 0;
 * a remainAmount of 1200 gives 1200 even if the cart says 3500.
 */
fun handlePayAction(orderMealVM: OrderMealViewModel, item: PayMethodType, isQuickPay: Boolean = true) {
    val finalAmount = if (isQuickPay && orderMealVM.viewUiState.shoppingCar?.orderPriKey == null) {
        fsLogger.debug("debug:2.2.10 支付弹窗点击 \n 使用购物车金额:${orderMealVM.viewUiState.shoppingCar?.amount ?: 0}")
        orderMealVM.viewUiState.shoppingCar?.amount ?: 0
    } else {
        fsLogger.debug("debug:2.2.10 支付弹窗点击 \n 使用账单金额:${orderMealVM.orderDetailVM.viewUiState.orderDetail.remainAmount ?: orderMealVM.viewUiState.shoppingCar?.amount ?: 0}")
        orderMealVM.orderDetailVM.viewUiState.orderDetail.remainAmount
            ?: orderMealVM.viewUiState.shoppingCar?.amount
            ?: 0
    }
    // Types 1, 3, 4 and 9 open dialogs carrying finalAmount, and types 5 to 8 open dialogs without
    // it. Type 9 opens the same cash dialog as type 3 but with an extra false argument. Any other
    // type falls through the when, so nothing happens.
    when (item.type) {
        1 -> {// 扫码
            fsLogger.debug("debug:2.2.10 扫码弹窗点击 \n当前购物车已下单标识 = ${orderMealVM.viewUiState.shoppingCar?.orderPriKey}\n当前购物车金额 = ${orderMealVM.viewUiState.shoppingCar?.amount}\n当前账单剩余金额 = ${orderMealVM.orderDetailVM.viewUiState.orderDetail.remainAmount}\n当前账单原金额 = ${orderMealVM.orderDetailVM.viewUiState.orderDetail.originalAmount}\n当前账单amount = ${orderMealVM.orderDetailVM.viewUiState.orderDetail.amount}\n")
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ScanPayDialog(finalAmount, isQuickPay)))
        }
        2 -> {//会员
            //当前存在已选中会员
            if(orderMealVM.viewUiState.shoppingCar?.memberPhone.isNullOrBlank().not()){
                orderMealVM.dispatch(OrderMealViewIntent.ShowMemberPayView(true))
                return
            }

            //商家已激活会员链
            if(UserManager.loginInfo?.chainActivateState == 1){
                orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberChainSearchDialog(isQuickPay)))
                return
            }
            //单独会员搜索弹窗
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.MemberSearchDialog(isQuickPay)))
        }
        3 -> {// 现金
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CashPayDialog(finalAmount, isQuickPay)))
        }
        4 -> {//记账
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.AccountingPayDialog(finalAmount, isQuickPay, item.payName,item.combineDisplay)))
        }
        5 -> { // 美团券
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CouponVerifyDialog(CouponPlatformType.MEITUAN)))
        }
        6 -> { // 抖音券
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CouponVerifyDialog(CouponPlatformType.TIKTOK)))
        }
        7 -> {//挂账
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.OnCreditSearchDialog(arrayListOf())))
        }
        8 -> {//内部储值
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.DepositSearchDialog))
        }
        9 -> {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.CashPayDialog(finalAmount, isQuickPay, false)))
        }
    }
}

// Helpers behind the fast shopping cart's dish clicks, option bar, pack toggle,
// pay method grid and batch checkbox, plus their state readers.

fun onDishClick(
        orderMealVM: OrderMealViewModel,
        dish: OrderDishDetail,
        indexs: Pair<Int?, Int?>
    ) {
        // In batch mode a tap only toggles the dish's check state, and the early return skips both
        // selection and the set-meal and temp-dish dialogs below.
        if (orderMealVM.viewUiState.batchState) {
            orderMealVM.dispatch(
                OrderMealViewIntent.ToggleBatchDishCheckState(dish)
            )
            return
        } else {
            // A null second index means a top-level dish was tapped, and the first index is then
            // required to be non-null. Otherwise it is a child of a set meal, and the second index
            // is used to pick the child from the dish's mealSetInfoList.
            if (indexs.second == null)
                orderMealVM.dispatch(
                    OrderMealViewIntent.UpdateShoppingCarSelectedDishIndex(indexs.first!!, dish)
                )
            else
                orderMealVM.dispatch(
                    OrderMealViewIntent.UpdateShoppingCarSelectedChildDishIndex(
                        indexs.first,
                        indexs.second,
                        dish, dish.mealSetInfoList[indexs.second!!]
                    )
                )
        }
        // Only dishes not yet ordered reach an edit dialog: set meals (type 2) open the set
        // dialog, and temp dishes open the temp dish dialog. Already ordered dishes are only
        // selected. The set dialog receives the current dish detail, and an empty sizeId when the
        // dish has none.
        if (dish.type == 2 && !dish.alreadyOrderFlag) {
            //如果已点套餐，重复点击，去选自己方法，不执行如下逻辑
            if (orderMealVM.viewUiState.shoppingCarDishSelectedIndex?.second != null) {
                return
            }
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MutableSetDialog(
                        dish.dishId,
                        dish.sizeId ?: "",
                        true,
                        dish,
                        orderMealVM.viewUiState.currentSelectDishDetail,
                    )
                )
            )
        } else if (dish.tempDishFlag && !dish.alreadyOrderFlag) {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.AddTempDishDialog(dish.id, dish)

                )
            )
        }
    }

/**
 * Sends a WholePack intent with no value attached; the resulting pack state is read back from the
 * view model as wholePackFlag.
 */
fun onWholePackChecked(orderMealVM: OrderMealViewModel, checked: Boolean) {
    orderMealVM.dispatch(OrderMealViewIntent.WholePack)
}

/**
 * These readers return the holder's current value, so the snapshot read happens inside the
 * function that is called.
 */
fun readCurrentSelectDish(currentSelectDish: State<OrderDishDetail?>) = currentSelectDish.value

fun readCurrentSelectDishDetail(currentSelectDishDetail: State<DishDetailBean?>) = currentSelectDishDetail.value

/**
 * Maps an operation id from the bar to an intent. For GIVE_DISH, DISCOUNT_REDUCTION and
 * RETURN_DISH, an unselected flag opens the operation dialog and a selected one performs the
 * action directly. Ids not listed fall back to the generic operation dialog.
 */
fun onBarEvent(orderMealVM: OrderMealViewModel, operationId: String, selected: Boolean) {
    fsLogger.debug("bar event text = $operationId")
    when (operationId) {
        MealOptType.REDUCE_DISH.id -> orderMealVM.dispatch(OrderMealViewIntent.ReduceDish())
        MealOptType.WEIGHT_DISH_COUNT.id -> orderMealVM.dispatch(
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
        MealOptType.MODIFY_WEIGHT.id -> orderMealVM.dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.UpdateWeightDishCountDialog(
                    orderMealVM.viewUiState.currentSelectDish,
                    orderMealVM.viewUiState.currentSelectDishDetail,
                    null,
                    null
                )
            )
        )
        MealOptType.PLUS_DISH.id -> orderMealVM.dispatch(OrderMealViewIntent.PlusDish())
        // Flips the current dish's packFlag. When there is no current dish or its flag is null,
        // the request is to pack (true).
        MealOptType.PACK.id -> orderMealVM.dispatch(OrderMealViewIntent.PackDish(orderMealVM.viewUiState.currentSelectDish?.packFlag?.not() ?: true))
        MealOptType.SPLIT_DISH.id -> orderMealVM.dispatch(OrderMealViewIntent.SeparateDish)
        MealOptType.DELETE.id -> orderMealVM.dispatch(OrderMealViewIntent.DeleteDish(false))
        MealOptType.SAVE_ORDER.id -> orderMealVM.dispatch(OrderMealViewIntent.SaveTempOrder)
        MealOptType.GET_ORDER.id -> orderMealVM.dispatch(OrderMealViewIntent.GetTempOrder)
        MealOptType.BATCH_OPERATION.id -> orderMealVM.dispatch(OrderMealViewIntent.ToggleBatchMode)
        // When offline, the local cart is synced first, and the coupon pre-verify dialog opens
        // only from the sync callback. When online, the dialog opens at once.
        MealOptType.GROUPON_PRE_VERIFY.id -> {
            if (orderMealVM.viewUiState.offLineState.value) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.SyncLocalShopCar {
                        orderMealVM.dispatch(
                            OrderMealViewIntent.ShowDialog(
                                OrderMealDialogState.CouponPreVerifyDialog()
                            )
                        )
                    }
                )
            } else {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.CouponPreVerifyDialog()
                    )
                )
            }
        }
        MealOptType.GIVE_DISH.id -> {
            if (selected.not()) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(operationId, true)
                    )
                )
                return
            }
            // The give action runs only when a dish is selected, using that dish's count; with no
            // selection nothing is dispatched.
            orderMealVM.viewUiState.currentSelectDish?.run {
                orderMealVM.dispatch(
                    OrderMealViewIntent.GiveDish(
                        if (weighDishFlag)
                            count
                        else count,
                        false,
                        false,
                        ArrayList(),
                        ""
                    )
                )
            }
        }
        MealOptType.DISCOUNT_REDUCTION.id -> {
            if (selected.not()) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(operationId, true)
                    )
                )
                return
            }
            // Cancelling the discount is dispatched only while a dish is selected.
            orderMealVM.viewUiState.currentSelectDish?.run {
                orderMealVM.dispatch(
                    OrderMealViewIntent.CancelDiscount
                )
            }
        }
        MealOptType.RETURN_DISH.id -> {
            if (selected.not()){
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(operationId, true)
                    )
                )
                return
            }
            // Unlike give and discount, the refund intent is dispatched without checking for a
            // selected dish.
            orderMealVM.dispatch(
                OrderMealViewIntent.RefundDish(
                    false,
                    true,
                    null,
                    null,
                    null,
                    ""
                )
            )
        }
        MealOptType.SERVICE_FEE.id -> orderMealVM.dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.MealOperationDialog(operationId, true)
            )
        )
        // Talks to the printer directly instead of going through the view model, so the cart state
        // is not changed.
        MealOptType.OPEN_CASH_BOX.id -> PrinterUtil.openCashBox()
        else -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MealOperationDialog(operationId, true)
                )
            )
        }
    }
}


fun invokeDishSelected(
    onDishSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
    dish: OrderDishDetail,
    indexs: Pair<Int?, Int?>
) {
    // Forwards the dish and its index pair to the callback unchanged.
    onDishSelected.invoke(dish, indexs)
}

/**
 * Read and write the pack checkbox's state holder. The write helper is the only place here that
 * assigns a value to it.
 */
fun isAllPackChecked(checked: MutableState<Boolean>) = checked.value

fun setAllPackChecked(checked: MutableState<Boolean>, isChecked: Boolean) {
    checked.value = isChecked
}

/**
 * Wraps the pack checkbox click. It works only when there is at least one dish not yet ordered.
 */
fun onAllPackClick(
    dishSize: Int,
    allPackChecked: (Boolean) -> Unit,
    checked: MutableState<Boolean>
) {
    if (dishSize > 0) {
        // Passes the inverse of the current checked value to the callback, but does not write
        // checked itself; the new state has to come back through the caller. With dishSize 0 a
        // toast is shown instead.
        allPackChecked.invoke(isAllPackChecked(checked).not())
    } else {
        ToastManager.showToast("请选择菜品")
    }
}


/**
 * The result and shouldShowRightView readers give payMethodGrid and its items the current list and
 * flag at the time they are called.
 */
fun readTempList(tempList: MutableState<List<PayMethodType>>) = tempList.value

fun readResult(result: State<ArrayList<PayMethodType>>) = result.value
fun readShouldShowRightView(shouldShowRightView: State<Boolean>) =
            shouldShowRightView.value
        
/**
 * Adds one grid item per pay method in the result list. With no key, items are identified by their
 * position, and every item shares the contentType "card", so compose can reuse item layouts across
 * rows.
 */
fun payMethodGrid(
    result: State<ArrayList<PayMethodType>>,
    orderMealVM: OrderMealViewModel,
    isQuickPay: Boolean,
    shouldShowRightView: State<Boolean>,
    scope: LazyGridScope
) {
    scope.itemsIndexed(
        readResult(result),
        key = null,
        contentType = { index, item ->
            "card"
        },
        itemContent = { index, item ->
            PayMethodItemContent(readResult(result), orderMealVM, isQuickPay, shouldShowRightView)(this, index)
        }
    )
}

/**
 * Calls onCheck with no argument; the Boolean passed in is not forwarded.
 */
fun invokeCheck(onCheck: () -> Unit, it: Boolean) {
    onCheck.invoke()
}
