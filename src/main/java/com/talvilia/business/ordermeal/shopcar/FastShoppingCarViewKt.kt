/*
 * Compose pieces of a fast-ordering cart: a total-price row with a whole-order packing toggle, a
 * grid of payment methods, and a select-all header for batch mode. The price row keeps its own
 * copy of the packing flag and reports each toggle through its callback. The payment grid reads
 * offline state, the shopping car and the order detail from the view model provided by
 * LocalOrderMealViewModel. From these it derives one flag that is passed to every cell, along with
 * each cell's enabled state. The select-all header holds no state of its own: the caller owns both
 * the checked flag and the count.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_checkbox_unchecked
import com.talvilia.ordermeal.generated.resources.ic_ordermeal_checkbox_checked
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.draw.alpha
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.ordermeal.generated.resources.ic_book_pay
import com.talvilia.ordermeal.generated.resources.ic_cash_all_right
import com.talvilia.ordermeal.generated.resources.ic_cash_pay
import com.talvilia.ordermeal.generated.resources.ic_deposit_pay
import com.talvilia.ordermeal.generated.resources.ic_meituan_logo
import com.talvilia.ordermeal.generated.resources.ic_member_pay
import com.talvilia.ordermeal.generated.resources.ic_on_account_pay
import com.talvilia.ordermeal.generated.resources.ic_scan_pay
import com.talvilia.ordermeal.generated.resources.ic_tiktok_logo_trasparent
import unnamed.CommonCheckBoxWithEnable

// Total-price row: whole-order packing checkbox, item count, total and original prices.
@Composable
fun FastTotalPriceLabel(
    dishSize: Int, totalPrice: String,
    originPrice: String? = "",
    allPackState: Boolean = false,
    allPackChecked: (Boolean) -> Unit,
) {
    // Keyed on allPackState, so the local flag resets whenever the parent passes a new value.
    // Between such changes it follows the user's taps.
    var checked by remember(allPackState) { mutableStateOf(allPackState) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // With an empty cart (dishSize 0), taps are ignored and the callback never fires.
        IconButton(
            onClick = {
                // Toggles whole-order packing when the cart has items
                if (dishSize > 0) {
                    checked = !checked
                    // The callback gets the already flipped value. For example, a tap while
                    // unchecked sends true.
                    allPackChecked(checked)
                }
            },
            modifier = Modifier.size(15.dp)
        ) {
            Image(
                painterResource(
                    if (checked) {
                        Res.drawable.ic_ordermeal_checkbox_checked
                    } else {
                        Res.drawable.ic_checkbox_unchecked
                    }
                ),
                contentDescription = null
            )
        }
        Spacer(Modifier.width(3.dp))
        Text(
            text = "整单打包",
            color = mainTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
        Spacer(modifier = Modifier.weight(1f))
        // For dishSize 3 this reads "共3项".
        Text(
            text = "${"共$dishSize"}项",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(Modifier.width(7.dp))
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = totalPrice,
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            // A null or blank original price hides both the spacer and the struck-through text, so
            // only the total is shown.
            if (!originPrice.isNullOrBlank()) {
                Spacer(Modifier.height(3.dp))
                Text(
                    text = originPrice,
                    color = secondTextColor,
                    fontSize = 12.sp,
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp
                )
            }

        }
    }
}

/**
 * Lays out payment methods in a fixed grid of cellCount columns. Quick pay shows every type except
 * 9, and the other mode shows only type 9.
 */
@Composable
fun PayMethodList(list: List<PayMethodType>, cellCount: Int = 4, isQuickPay: Boolean = true) {
    val orderMealVM = LocalOrderMealViewModel.current
    // Keyed on list, so a new list instance restarts the icon mapping below.
    val tempList = remember(list) { mutableStateOf(list) }
    val result = remember(tempList.value) {
        // The new ArrayList holds the same PayMethodType objects. Setting drawableResource
        // therefore also changes the items in the caller's list.
        val realList = arrayListOf<PayMethodType>().apply { addAll(tempList.value) }
        // Attach the icon for each pay method type
        derivedStateOf {
            // Any type outside 1 to 9 gets a null drawableResource.
            realList.forEach { item ->
                item.drawableResource = when (item.type) {
                    1 -> Res.drawable.ic_scan_pay //扫码支付
                    2 -> Res.drawable.ic_member_pay  //会员支付
                    3 -> Res.drawable.ic_cash_pay  //现金支付
                    4 -> Res.drawable.ic_book_pay
                    5 -> Res.drawable.ic_meituan_logo  //美团
                    6 -> Res.drawable.ic_tiktok_logo_trasparent  //抖音
                    7 -> Res.drawable.ic_on_account_pay //挂账支付
                    8 -> Res.drawable.ic_deposit_pay  //押金支付
                    9 -> Res.drawable.ic_cash_all_right
                    else -> null
                }
            }
            realList
        }
    }
    val isOffLine = orderMealVM.viewUiState.offLineState.value
    // Recreated when the offline flag changes. The derived state also reads the view model's
    // state, so later changes there recompute it.
    val shouldShowRightView = remember(isOffLine) {
        derivedStateOf {
            // Offline with quick pay, the flag is true in three cases: the settlement-cancel state
            // is set, the cart has an orderPriKey, or the order detail has any orderState. In
            // every other offline case it is false.
            if (orderMealVM.viewUiState.offLineState.value) {
                if (isQuickPay) {
                    if (orderMealVM.viewUiState.isSettlementCancelState) {
                        return@derivedStateOf true
                    }
                    if (orderMealVM.viewUiState.shoppingCar?.orderPriKey != null || orderMealVM.orderDetailVM.viewUiState.orderDetail.orderState != null) {
                        return@derivedStateOf true
                    }
                }
                return@derivedStateOf false
            } else {
                // Online with quick pay, the flag is true in three cases: the settlement-cancel
                // state is set, remainAmount is not null and at most 0 (0 gives true, 12.5 gives
                // false), or the cart has an orderPriKey. When isQuickPay is false, the result is
                // always false.
                if (isQuickPay) {
                    if (orderMealVM.viewUiState.isSettlementCancelState) {
                        return@derivedStateOf true
                    }
                    if (orderMealVM.orderDetailVM.viewUiState.orderDetail.remainAmount != null && orderMealVM.orderDetailVM.viewUiState.orderDetail.remainAmount!! <= 0) {
                        return@derivedStateOf true
                    }
                    if (orderMealVM.viewUiState.shoppingCar?.orderPriKey != null) {
                        return@derivedStateOf true
                    }
                }
                return@derivedStateOf false
            }
        }
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(cellCount),
        verticalArrangement = Arrangement.spacedBy(7.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp)
    ) {
        result.value.forEachIndexed { index, payMethod ->
            this.item("${payMethod.type}") {
                if (isQuickPay) {
                    if (payMethod.type == 9) {
                        // Returning here leaves the grid item in place with empty content. Items
                        // are skipped, not removed from the list.
                        return@item
                    }
                } else {
                    if (payMethod.type != 9) {
                        return@item
                    }
                }
                var canUse = false
                // Offline, every method follows the shared flag, and so does type 7 at all times.
                // A method is usable only when the flag is false.
                if (orderMealVM.viewUiState.offLineState.value || payMethod.type == 7) {//离线挂账
                    canUse = !shouldShowRightView.value
                } else if (payMethod.type == 2) {//会员支付
                    // Online member payment ignores the shared flag. It is usable when
                    // remainAmount is null or positive and the cart has a non-blank memberPhone. A
                    // remainAmount of 0, or a missing phone, disables it.
                    if (orderMealVM.orderDetailVM.viewUiState.orderDetail.remainAmount == null || orderMealVM.orderDetailVM.viewUiState.orderDetail.remainAmount!! > 0) {
                        canUse = true
                        if (payMethod.type == 2) {
                            canUse = !orderMealVM.viewUiState.shoppingCar?.memberPhone.isNullOrBlank()
                        }
                    }
                } else {
                    canUse = !shouldShowRightView.value
                }
                // A method that cannot be used now is drawn dimmed.
                androidx.compose.foundation.layout.Box(Modifier.alpha(if (canUse) 1f else 0.4f)) {
                    // Each cell passes a one-element list, so index 0 always points at this
                    // payMethod.
                    PayMethodItemContent(listOf(payMethod), orderMealVM, isQuickPay, shouldShowRightView)(this@item, 0)
                }
            }
        }
    }
}

/**
 * Select-all header for batch mode. The checkbox shows the caller's checked value and passes the
 * tap on without a value. The caller must flip its own state and the count shown next to the text.
 */
@Composable
fun TopBatchModeLabel(
    checked: Boolean,
    selectedCount: Int = 0,
    onCheck: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(horizontal = 13.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        CommonCheckBoxWithEnable(
            Modifier.size(15.dp),
            checked,
            true,
        ) {
            // No new state is passed along, so the caller decides what select-all means. It might
            // select everything, or clear the selection when everything is already selected.
            onCheck.invoke()
        }
        Spacer(modifier = Modifier.width(3.dp))
        Text(
            text = "全选",
            color = mainTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(modifier = Modifier.weight(1f))
        // Shows selectedCount as given. With the default of 0 it reads "已选0项".
        Text(
            text = "已选${selectedCount}项",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
    }
}
