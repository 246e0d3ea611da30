/*
 * Renders the fast-order shopping cart as one Composable: a left column with member entry,
 * table-card number, clear-all, an optional batch header, the dish list, remarks, sale activities,
 * totals, and either pay methods or an add-dish button, then a divider and a meal operation bar on
 * the right. All data is read from the view model's viewUiState. Derived values are wrapped in
 * remember plus derivedStateOf, most of them keyed on the current viewUiState object so they are
 * rebuilt when a new state is published. Clicks in the left column are turned into
 * OrderMealViewIntent dispatches rather than changing state here, and the cart is requested once
 * when the view enters composition.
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
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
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

/**
 * 快速开单 -> 购物车
 */
@Composable
fun FastShoppingCarView() {
    // The view model comes from the LocalOrderMealViewModel composition local, so a caller higher
    // in the tree must provide it before this view is composed.
    val orderMealVM = LocalOrderMealViewModel.current
    // Keyed on Unit, so the fetch runs once each time the view enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        orderMealVM.dispatch(OrderMealViewIntent.FetchShoppingCar)
    }

    // This value is the key for most remember blocks below, so each new viewUiState rebuilds those
    // derived states.
    val viewState = orderMealVM.viewUiState
    // Puts dishes not yet ordered first and already ordered dishes after them, keeping the
    // original order inside each group; for example [A ordered, B new, C new] becomes [B, C, A]. A
    // null cart or null dish list yields an empty list.
    val fastDishListState = remember(viewState) {
        derivedStateOf {
            val list = mutableListOf<OrderDishDetail>()
            orderMealVM.viewUiState.shoppingCar?.dishList?.let {
                val notOrderDishList = it.filter {
                    !it.alreadyOrderFlag
                }
                val orderedDishList = it.filter {
                    it.alreadyOrderFlag
                }
                list.addAll(notOrderDishList)
                list.addAll(orderedDishList)
            }
            return@derivedStateOf list
        }
    }
    // Returns the batch selection list unchanged; each recomputation also logs every selected dish
    // name and the all-selected flag for debugging.
    val batchSelectedDishListState = remember(viewState) {
        derivedStateOf {
            val list = orderMealVM.viewUiState.batchSelectedDishList
            list.forEachIndexed { index, dish ->
                fsLogger.debug("refresh batch list ${index}:${dish.dishName}")
            }
            fsLogger.debug("refresh batch all selected: ${orderMealVM.viewUiState.batchAllSelectState}")
            list
        }
    }

    val shoppingCarState = remember(viewState) {
        derivedStateOf {
            orderMealVM.viewUiState.shoppingCar
        }
    }
    // No key is given, so this derived state lives for the whole composition. The tip is shown
    // unless payAuthState exists and reports isAllAuthPass; a null payAuthState counts as not
    // passed.
    val showPayAuthTipState = remember {
        derivedStateOf {
            val payAuth = UserManager.payAuthState
            val hasAllPassed = payAuth?.isAllAuthPass ?: false
            !hasAllPassed
        }
    }
    // A member counts as logged in only when the cart exists and its memberPhone is non-blank; a
    // null cart, null phone or blank phone all give false.
    val memberLoginState = remember(viewState) {
        derivedStateOf {
            val isMemberLogin = if (
                orderMealVM.viewUiState.shoppingCar?.memberPhone?.isNotBlank() == true
            ) {
                true
            } else {
                false
            }
            isMemberLogin
        }
    }

    // Keyed on the login flag alone. Not logged in gives the login prompt text; logged in while
    // combineMemberInfo is still null gives an empty label; otherwise the label is vipName, a
    // space, then the cart's memberClass.
    val memberNameState = remember(memberLoginState.value) {
        derivedStateOf {
            when {
                !memberLoginState.value -> "会员 请登录"
                orderMealVM.viewUiState.combineMemberInfo == null -> ""
                else ->
                    orderMealVM.viewUiState.combineMemberInfo?.memberInfo?.vipName + " " +
                            orderMealVM.viewUiState.shoppingCar?.memberClass
            }
        }
    }

    // Builds the whole-order remark line from the cart, or null when the cart is null or its
    // remark list is null or empty. For contents "a" and "b" the result is the prefix followed by
    // "a，b".
    val wholeRemarkTextState = remember(shoppingCarState.value) {
        derivedStateOf {
            shoppingCarState.value?.let {
                if (it.wholeRemarkInfoList.isNullOrEmpty()) {
                    null
                } else {
                    buildString {
                        // The size lets the loop skip the full-width comma after the last remark,
                        // so one remark produces no separator at all.
                        val size = it.wholeRemarkInfoList!!.size
                        append("整单备注：")
                        it.wholeRemarkInfoList!!.forEachIndexed { index, remark ->
                            append(remark.content)
                            if (index < size - 1) append('，')
                        }
                    }
                }
            }
        }
    }

    // Keyed on the cart value but reads wholePackFlag from viewUiState, so the checkbox follows
    // the flag whenever the cart changes.
    val allPackSelectedState = remember(shoppingCarState.value) {
        derivedStateOf {
            orderMealVM.viewUiState.wholePackFlag
        }
    }

    // Counts only dishes without alreadyOrderFlag in the reordered list; [B new, C new, A ordered]
    // gives 2. Both keys rebuild it when the list or cart changes.
    val notOrderDishSizeState = remember(fastDishListState.value, shoppingCarState.value) {
        derivedStateOf {
            val fastDishList = fastDishListState.value
            val size1 = fastDishList.filter {
                !it.alreadyOrderFlag
            }.size
            size1
        }
    }

    // Seeded from the cart and reset whenever viewState changes. takeNoFlag true always shows the
    // input prompt; otherwise a non-empty takeNo is shown after its prefix; a null or empty takeNo
    // falls back to the prompt.
    val menuNumberState = remember(viewState) {
        mutableStateOf(
            if (orderMealVM.viewUiState.shoppingCar?.takeNoFlag == true)
                "输入餐牌号"
            else if (!orderMealVM.viewUiState.shoppingCar?.takeNo.isNullOrEmpty())
                "餐牌号${orderMealVM.viewUiState.shoppingCar?.takeNo}"
            else "输入餐牌号"
        )
    }
    // The left column takes weight 1, so it fills whatever width the divider and operation bar
    // leave over.
    Row {
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(13.dp))
            Row(
                modifier = Modifier.padding(horizontal = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(Res.drawable.ic_member),
                    contentDescription = "",
                    modifier = Modifier
                        .size(23.dp)
                )
                Spacer(modifier = Modifier.width(7.dp))
                // Not logged in opens the member search dialog; logged in opens the card detail
                // dialog, but only when memberInfo is present, otherwise the click does nothing.
                Row(
                    modifier = Modifier.clickable {
                        if (!memberLoginState.value) {
                            orderMealVM.dispatch(
                                OrderMealViewIntent.ShowDialog(
                                    OrderMealDialogState.MemberSearchDialog(false)
                                )
                            )
                        } else {
                            orderMealVM.viewUiState.combineMemberInfo?.memberInfo?.let {
                                orderMealVM.dispatch(
                                    OrderMealViewIntent.ShowDialog(
                                        OrderMealDialogState.MemberCardDetailDialog(it)
                                    )
                                )
                            }
                        }
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = memberNameState.value,
                        color = getMainTextColor(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 19.sp
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    Image(
                        painter = painterResource(Res.drawable.ic_right_arrow_grey),
                        contentDescription = "",
                        modifier = Modifier
                            .size(6.dp, 11.dp)
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                // The clip comes before clickable so the touch ripple is rounded to the same 5dp
                // corners.
                Text(
                    text = menuNumberState.value,
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable {
                            orderMealVM.dispatch(
                                OrderMealViewIntent.ShowDialog(
                                    OrderMealDialogState.MenuNumberInputDialog
                                )
                            )
                        },
                    color = getMainThemeColor(),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                )
                Spacer(modifier = Modifier.width(13.dp))
                // indication is null, so clearing the cart shows no ripple; a new
                // MutableInteractionSource is created on each recomposition.
                Text(
                    text = "全部清空",
                    modifier = Modifier.clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                    ) {
                        orderMealVM.dispatch(
                            OrderMealViewIntent.ClearShoppingCar
                        )
                    },
                    color = getSecondTextColor(),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,

                    )
            }
            Spacer(modifier = Modifier.height(13.dp))
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .padding(horizontal = 13.dp),
                color = getMainBackgroundColor(),
                thickness = 1.dp,
            )
            // The batch header appears only in batch mode; its count is the size of the current
            // batch selection list.
            if (orderMealVM.viewUiState.batchState) {
                TopBatchModeLabel(
                    batchAllSelectedState = orderMealVM.viewUiState.batchAllSelectState,
                    count = orderMealVM.viewUiState.batchSelectedDishList.size,
                    onAllSelectChanged = {
                        orderMealVM.dispatch(
                            OrderMealViewIntent.ToggleAllBatchCheck
                        )
                    }
                )
            }

            // Takes the first element of the selected pair as the highlighted row index, or -1
            // when nothing is selected.
            val selectedIndex = remember(viewState) {
                derivedStateOf {
                    orderMealVM.viewUiState.shoppingCarDishSelectedIndex?.first ?: -1
                }
            }

            // The list receives the reordered dishes, so not-yet-ordered dishes appear above
            // ordered ones; a selection sends both the dish and its index back through the view
            // model.
            FastShoppingCarDishListComponent(
                modifier = Modifier.weight(1f),
                batchState = orderMealVM.viewUiState.batchState,
                dishList = fastDishListState.value,
                batchCheckedDishList = batchSelectedDishListState.value,
                selectedIndex = selectedIndex.value,
                onDishSelected = { dish, index ->
                    orderMealVM.dispatch(
                        OrderMealViewIntent.SelectDishFromShoppingCar(dish, index)
                    )
                }
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 13.dp, end = 7.dp, bottom = 7.dp),
                horizontalAlignment = Alignment.Start,
            ) {

                // The row is drawn only for non-null, non-blank remark text; that guard is what
                // lets the Text below use the non-null assertion.
                wholeRemarkTextState.value.takeIf {
                    !it.isNullOrBlank()
                }?.let {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = wholeRemarkTextState.value!!,
                            color = getSecondTextColor(),
                            fontSize = 14.sp,
                        )
                    }
                    Spacer(modifier = Modifier.height(3.dp))
                }

                ShoppingCarSaleActivitiesLabel(
                    activities = orderMealVM.viewUiState.activities,
                    onActivitiesSelectClick = {
                        orderMealVM.dispatch(
                            OrderMealViewIntent.ShowDialog(OrderMealDialogState.SaleActivitySelectDialog)
                        )
                    }
                )

                logCompositionCount("FastTotalPriceLabel")
                // The cart amount is always shown through AmountUtil.changeF2Y with a ¥ prefix.
                // The cart's originalAmount is formatted the same way only when cutPriceFlag is
                // true; otherwise an empty string is passed.
                FastTotalPriceLabel(
                    notOrderDishSize = notOrderDishSizeState.value,
                    originalAmount = AmountUtil.changeF2Y(shoppingCarState.value?.amount).let {
                        "¥$it"
                    },
                    discountAmount = if (shoppingCarState.value?.cutPriceFlag == true) {
                        AmountUtil.changeF2Y(shoppingCarState.value?.originalAmount).let {
                            "¥$it"
                        }
                    } else "",
                    allPackSelected = allPackSelectedState.value,
                    onAllPackedSelectChanged = { allPack ->
                        orderMealVM.dispatch(
                            OrderMealViewIntent.WholePackSelectChanged(allPack)
                        )
                    }
                )

                // The two branches exclude each other: with AddDish on the right, the pay-auth tip
                // and quick pay methods are shown; otherwise an add-dish button switches the right
                // view to AddDish.
                if (orderMealVM.viewUiState.rightViewState is OrderMealRightViewState.AddDish) {
                    ShoppingCarToAuthPayLabel(
                        showTip = showPayAuthTipState.value,
                        onPayAuthClick = {
                            orderMealVM.dispatch(
                                OrderMealViewIntent.ShowDialog(
                                    OrderMealDialogState.PayAuthDialog
                                )
                            )
                        }
                    )
                    Spacer(modifier = Modifier.height(7.dp))
                    // Uses the sorted quick pay list from UserManager, or an empty list when none
                    // is set.
                    val payMethodList = UserManager.quickPayMethodList
                        ?.sortQuickPayList()
                        ?.toList()
                        ?: emptyList()
                    PayMethodList(payMethodList, isShoppingCar = true)
                } else {
                    // clickable is applied before background and border, so the ripple is clipped
                    // by the earlier 7dp rounded clip.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(7.dp))
                            .clickable {
                                // 打开点菜操作界面
                                orderMealVM.dispatch(
                                    OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.AddDish)
                                )
                            }
                            .background(Color.White)
                            .border(
                                width = 1.dp,
                                color = getMainBackgroundColor(),
                                shape = RoundedCornerShape(7.dp)
                            )
                            .height(53.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "加菜",
                            modifier = Modifier.fillMaxWidth(1f),
                            color = getMainTextColor(),
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 19.sp
                        )
                    }
                }

            }
        }
        Divider(
            modifier = Modifier
                .fillMaxHeight()
                .width(1.dp),
            color = getMainBackgroundColor(),
            thickness = 1.dp,
        )

        // Each selection value is keyed on its own viewUiState field, so the bar updates only when
        // that field changes.
        val currentSelectedDish = remember(orderMealVM.viewUiState.currentSelectDish) {
            derivedStateOf {
                orderMealVM.viewUiState.currentSelectDish
            }
        }
        val currentSelectedDishDetail = remember(orderMealVM.viewUiState.currentSelectDishDetail) {
            derivedStateOf {
                orderMealVM.viewUiState.currentSelectDishDetail
            }
        }
        // Immediate entry and scheduling are both turned off. In batch mode the bar gets null for
        // the dish and its detail, so no single dish is offered while several are selected.
        MealOperationBar(
            isImmediateEnter = false,
            batchState = orderMealVM.viewUiState.batchState,
            canSchedule = false,
            currentDish = if (orderMealVM.viewUiState.batchState) null else currentSelectedDish.value,
            currentDishDetail = if (orderMealVM.viewUiState.batchState) null else currentSelectedDishDetail.value
        ) { action, immediate ->
        }
    }
}
