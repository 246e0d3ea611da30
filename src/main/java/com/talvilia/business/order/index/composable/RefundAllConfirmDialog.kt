/*
 * Shows a fixed-size confirmation panel for refunding a whole order and hands the user's choices
 * to a caller-supplied callback. The entry composable owns all form state, loads the order detail
 * and the reason list once, and passes each piece of state down to small private composables for
 * the title, dish list, payment lines, reason grid, free-text reason and button row. The reason
 * grid and text field write back through the MutableState objects they receive, while the
 * checkboxes are toggled in place. Nothing is sent anywhere from here: the confirm button only
 * forwards the collected values to onRefundRequest, and both cancel paths call onDismissRequest.
 */
package com.talvilia.business.order.index.composable

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text as MaterialText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.CashierRemark
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.PayInfo
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10

/**
 * Entry point of the dialog; onRefundRequest receives, in order, the loaded order detail, the
 * refund-ticket print flag, the kitchen-ticket print flag, the selected reasons, the free-text
 * reason and the stock flag, which is null when that option is hidden.
 */
@Composable
fun RefundAllConfirmDialog(
    orderId: String,
    onDismissRequest: () -> Unit,
    onRefundRequest: (OrderDetailBean, Boolean, Boolean, List<CashierRemark>, String, Boolean?) -> Unit
) {
    // Stays null until the detail request succeeds; while null the amount line gets a null amount,
    // the dish and payment lists are empty and the button row is not composed at all.
    val orderDetailBean = remember {
        mutableStateOf<OrderDetailBean?>(null)
    }
    // Reasons offered in the grid; stays empty if the request fails or throws, which leaves the
    // grid blank.
    val cashierRemarkList = remember {
        mutableStateOf<List<CashierRemark>>(emptyList())
    }
    // Owned here but changed by RefundAllConfirmDialogReasonItem through the MutableState it is
    // given, so the confirm button always reads the current selection in click order.
    val cashierRemarkSelected = remember {
        mutableStateOf<List<CashierRemark>>(emptyList())
    }
    // Written on every keystroke by RefundAllConfirmDialogOtherReason and forwarded unchanged to
    // the callback.
    val otherReason = remember {
        mutableStateOf("")
    }
    // Flag for the kitchen ticket, toggled by the row below and passed to the button row as a
    // plain Boolean.
    val printCashierTicket = remember {
        mutableStateOf(false)
    }
    val reduceStockChecked = remember {
        mutableStateOf(false)
    }

    // 显示“是否报损”设置：refundDishSellOutSetting == 3
    val showReduceStockSetting = remember {
        // Read only once, when the dialog first enters composition; later changes to
        // UserManager.baseSetting do not show or hide the stock row while the dialog stays open.
        mutableStateOf(UserManager.baseSetting?.refundDishSellOutSetting == 3)
    }

    // Keyed on Unit, so the loading runs once per entry into composition; a different orderId
    // passed to the same composition does not trigger a reload.
    LaunchedEffect(Unit) {
        try {
            // The two requests run one after the other; if this call throws, the catch below skips
            // the reason-list request as well.
            val orderDetailResp = ApiManger.INSTANCE.baseApiService.orderDetail(orderId)
            if (orderDetailResp.isSuccess()) {
                orderDetailBean.value = orderDetailResp.data
            }
            val cashierRemarkResp = ApiManger.INSTANCE.baseApiService.getCashierRemarkList(2)
            if (cashierRemarkResp.isSuccess()) {
                cashierRemarkList.value = cashierRemarkResp.data
            }
        } catch (e: Exception) {
            // Errors are only printed, so the dialog stays open in its empty state with no confirm
            // or cancel button, leaving the close icon as the only way out.
            e.printStackTrace()
        }
    }

    // Height is fixed at 600dp so the weighted Box below can take whatever space the title, amount
    // row and button row leave over.
    Column(
        modifier = Modifier
            .width(450.dp)
            .height(600.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(vertical = 10.dp),
    ) {
        // 标题
        RefundAllConfirmDialogTitle(
            onDismissRequest = onDismissRequest,
        )

        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                "退款金额",
                modifier = Modifier.weight(1f),
                color = Color.textDarkGray,
                fontSize = 16.sp,
                lineHeight = 16.sp,
            )
            // Example: a loaded detail formats shouldReceiveAmount through AmountUtil.changeF2Y
            // and appends the currency suffix; before loading, changeF2Y receives null.
            Text(
                AmountUtil.changeF2Y(orderDetailBean.value?.shouldReceiveAmount) + "元",
                modifier = Modifier.weight(1f),
                color = Color.textBlack,
                fontSize = 16.sp,
                textAlign = TextAlign.End,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
            )
        }

        // weight(1f) lets only this middle part grow and scroll, keeping the title, amount and
        // buttons in view at all times.
        Box(
            modifier = Modifier.weight(1f),
        ) {
            val state = rememberScrollState()
            // The scroll state is shared with the VerticalScrollbar drawn over the same Box, so
            // the bar tracks this column.
            Column(
                modifier = Modifier
                    .verticalScroll(state)
                    .padding(horizontal = 10.dp),
            ) {
                // 菜品信息
                RefundAllConfirmDialogDishInfo(
                    dishList = orderDetailBean.value?.dishList ?: emptyList(),
                )

                Divider(
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                )

                // 支付信息
                RefundAllConfirmDialogPaymentInfo(
                    payInfoList = orderDetailBean.value?.payInfo ?: emptyList(),
                )

                // 打印后厨退菜单
                Row(
                    modifier = Modifier
                        .clickable {
                            // The whole row is the click target, so tapping the label also toggles
                            // the flag.
                            printCashierTicket.value = !printCashierTicket.value
                        }
                        .padding(5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onCheckedChange is null, which makes the checkbox display-only; the row's
                    // clickable does the toggling, so one tap changes the value once.
                    Checkbox(
                        modifier = Modifier.size(20.dp),
                        checked = printCashierTicket.value,
                        onCheckedChange = null,
                        colors = CheckboxDefaults.colors(checkedColor = Color.theme),
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        "打印后厨退菜单",
                        color = Color.textDarkGray,
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                    )
                }

                Spacer(modifier = Modifier.height(5.dp))

                // 退单原因
                RefundAllConfirmDialogReasons(
                    reasonList = cashierRemarkList.value,
                    reasonSelected = cashierRemarkSelected,
                )

                Spacer(modifier = Modifier.height(10.dp))

                // 自定义原因
                RefundAllConfirmDialogOtherReason(
                    otherReason = otherReason,
                )

                // 是否报损（设置开启时显示）
                if (showReduceStockSetting.value) {
                    // Composed only when the setting check was true at first composition;
                    // otherwise reduceStockChecked keeps its default and is never sent.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        MaterialText(
                            "是否报损",
                            color = Color.textBlack,
                            fontSize = 16.sp,
                            lineHeight = 16.sp,
                            modifier = Modifier.weight(1f),
                        )
                        // The label and this spacer each take half of the free width, pushing the
                        // checkbox to the right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        // Unlike the two print checkboxes, this one handles its own clicks and has
                        // no clickable row around it.
                        Checkbox(
                            checked = reduceStockChecked.value,
                            onCheckedChange = {
                                reduceStockChecked.value = it
                            },
                            colors = CheckboxDefaults.colors(
                                checkedColor = Color.theme,
                            ),
                        )
                    }
                }
            }

            // Aligned to the end of the Box so it overlaps the right padding of the scrolling
            // column instead of taking width from it.
            VerticalScrollbar(
                modifier = Modifier.align(Alignment.CenterEnd),
                adapter = rememberScrollbarAdapter(
                    scrollState = state,
                ),
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        // 按钮
        orderDetailBean.value?.let {
            // The button row, together with its own refund-ticket flag, appears only after the
            // detail has loaded, so the callback never gets a null detail.
            RefundAllConfirmDialogBtn(
                detail = it,
                printCashierTicket = printCashierTicket.value,
                onDismissRequest = onDismissRequest,
                onRefundRequest = onRefundRequest,
                reasons = cashierRemarkSelected.value,
                otherReason = otherReason.value,
                reduceStockChecked = if (showReduceStockSetting.value) {
                    // With the stock setting shown, the callback gets the checkbox value, true or
                    // false.
                    reduceStockChecked.value
                } else {
                    // null tells the callback the stock option was not offered, as distinct from
                    // offered and left unchecked.
                    null
                },
            )
        }
    }
}

// 标题
@Composable
private fun RefundAllConfirmDialogTitle(
    onDismissRequest: () -> Unit,
) {
    // The text takes all free width via weight, keeping the close icon at the right edge.
    Row(
        modifier = Modifier.padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "退单",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
        )
        // Clickable is applied before padding, so the whole 30dp box is the touch target while the
        // icon itself is drawn inside the 5dp padding.
        Icon(
            modifier = Modifier
                .size(30.dp)
                .clickable {
                    onDismissRequest()
                }
                .padding(5.dp),
            imageVector = Icons.Default.Close,
            tint = Color.black50,
            contentDescription = null,
        )
    }
}

@Composable
private fun RefundAllConfirmDialogDishInfo(
    dishList: List<Dish>,
) {
    // Expansion is local to this composable and starts collapsed each time the dialog opens.
    val isDishListExpanded = remember {
        mutableStateOf(false)
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Example: a three-dish order shows the header with the count 3 even while collapsed; an
        // unloaded order shows 0.
        Text(
            text = "菜品信息（共" + dishList.size.toString() + "项）",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp,
        )
        Row(
            modifier = Modifier.clickable {
                // The text and the arrow share one clickable row, so either toggles the list.
                isDishListExpanded.value = !isDishListExpanded.value
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                if (isDishListExpanded.value) "收起详情" else "查看详情",
                color = Color.textLightGray,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
            Icon(
                imageVector = if (isDishListExpanded.value) {
                    Icons.Default.KeyboardArrowUp
                } else {
                    Icons.Default.KeyboardArrowDown
                },
                contentDescription = null,
                tint = Color.black50,
            )
        }
    }

    // The dish rows are composed only when expanded; collapsing drops them from the layout
    // entirely.
    if (isDishListExpanded.value) {
        Spacer(modifier = Modifier.height(5.dp))
        Column {
            // A plain forEach rather than a lazy list, because it sits inside the parent's
            // scrolling column, which would reject a nested lazy list without a fixed height.
            dishList.forEach { dish ->
                RefundAllConfirmDialogPaymentDishItem(
                    detail = dish,
                )
            }
        }
    }
}

@Composable
private fun RefundAllConfirmDialogPaymentDishItem(
    detail: Dish,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each of the three texts has weight 1f, so name, count and price split the row into equal
        // thirds.
        Text(
            text = "${detail.dishName}(${detail.sizeName})",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp,
        )
        Text(
            text = detail.getCountStr(),
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
        )
        // The row total comes from detail.totalPrice, formatted by AmountUtil.changeF2Y behind a
        // yuan sign.
        Text(
            "¥${AmountUtil.changeF2Y(detail.totalPrice)}",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp,
        )
    }
}

@Composable
private fun RefundAllConfirmDialogPaymentInfo(
    payInfoList: List<PayInfo>,
) {
    Text(
        "退款明细",
        color = Color.textBlack,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp,
    )
    Spacer(modifier = Modifier.height(5.dp))
    Column {
        // One line per payment entry in the order they arrive; entries with no amount are dropped
        // by the item itself.
        payInfoList.forEach { payInfo ->
            RefundAllConfirmDialogPaymentInfoItem(
                title = payInfo.paymentTypeStr,
                amount = payInfo.amount,
            )
        }
    }
}

@Composable
private fun RefundAllConfirmDialogPaymentInfoItem(
    title: String,
    amount: Int?,
    isReduce: Boolean = false,
) {
    // A null or zero amount emits nothing, so only payment types that actually carry money appear
    // under the heading.
    if (amount != null && amount != 0) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                color = Color.textDarkGray,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
            // With isReduce set, the amount gets a leading minus sign; the payment list above
            // never sets it, so it shows plain amounts.
            Text(
                text = if (isReduce) {
                    "-¥${AmountUtil.changeF2Y(amount)}"
                } else {
                    "¥${AmountUtil.changeF2Y(amount)}"
                },
                modifier = Modifier.weight(1f),
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
                lineHeight = 14.sp,
            )
        }
    }
}


@Composable
private fun RefundAllConfirmDialogReasons(
    reasonList: List<CashierRemark>,
    reasonSelected: MutableState<List<CashierRemark>>,
) {
    Text(
        "退单原因（必选）",
        color = Color.textBlack,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp,
    )

    Spacer(modifier = Modifier.height(10.dp))

    // The fixed 150dp height is required because this lazy grid sits inside a vertically scrolling
    // column; without a bounded height Compose throws at layout time. Longer lists scroll inside
    // the grid itself.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.height(150.dp),
    ) {
        // The index is ignored; each reason gets the shared selection state so it can add or
        // remove itself.
        itemsIndexed(reasonList) { _, item ->
            RefundAllConfirmDialogReasonItem(
                item,
                reasonSelected
            )
        }
    }
}

@Composable
fun RefundAllConfirmDialogReasonItem(
    item: CashierRemark,
    selection: MutableState<List<CashierRemark>>,
) {
    // A snapshot of the selection at composition time; the click handler builds the new list from
    // it, and the next recomposition takes a fresh snapshot.
    val oldSelection = selection.value
    // Membership uses CashierRemark equality, so two equal remarks would be treated as one
    // selection.
    val selected = oldSelection.contains(item)
    Box(
        modifier = Modifier.padding(3.dp),
    ) {
        Text(
            text = item.content,
            modifier = Modifier
                .clickable {
                    if (selected) {
                        // Example: with [A, B] selected, tapping A gives [B]; the minus operator
                        // removes only the first equal element.
                        selection.value = oldSelection - item
                    } else {
                        // Example: with [B] selected, tapping A gives [B, A], so the list keeps
                        // click order.
                        selection.value = oldSelection + item
                    }
                }
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .background(
                    if (selected) {
                        Color.theme10
                    } else {
                        Color.Transparent
                    },
                    RoundedCornerShape(4.dp)
                )
                .fillMaxWidth()
                .padding(10.dp),
            color = if (selected) {
                Color.theme
            } else {
                Color.textBlack
            },
            fontSize = 14.sp,
            lineHeight = 14.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

// 自定义原因
@Composable
private fun RefundAllConfirmDialogOtherReason(
    otherReason: MutableState<String>,
) {
    // The field writes straight into the caller's state, so the value the confirm button reads is
    // always the latest text.
    BasicTextField(
        value = otherReason.value,
        onValueChange = {
            otherReason.value = it
        },
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.black10, RoundedCornerShape(4.dp))
            .padding(10.dp),
        textStyle = TextStyle(
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
        ),
        decorationBox = { innerTextField ->
            if (otherReason.value.isEmpty()) {
                // The hint is drawn only while the text is empty and disappears with the first
                // character typed.
                Text(
                    "请输入自定义不超过20个字符",
                    color = Color.textLightGray,
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                )
            }
            innerTextField()
        },
    )
}

// 按钮
@Composable
private fun RefundAllConfirmDialogBtn(
    detail: OrderDetailBean,
    printCashierTicket: Boolean,
    onDismissRequest: () -> Unit,
    onRefundRequest: (OrderDetailBean, Boolean, Boolean, List<CashierRemark>, String, Boolean?) -> Unit,
    reasons: List<CashierRemark>,
    otherReason: String,
    reduceStockChecked: Boolean? = null,
) {
    // Defaults to checked each time the button row first appears, unlike the kitchen-ticket flag,
    // which starts unchecked.
    val printRefundTicket = remember {
        mutableStateOf(true)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .clickable {
                    // The checkbox below is display-only, so this row click is the only way to
                    // change the flag.
                    printRefundTicket.value = !printRefundTicket.value
                }
                .padding(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                modifier = Modifier.size(20.dp),
                checked = printRefundTicket.value,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(checkedColor = Color.theme),
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                "打印退单小票",
                color = Color.textDarkGray,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }

        Spacer(modifier = Modifier.width(20.dp))

        // Cancel and confirm share the width left after the checkbox row through equal weights.
        OutlinedButton(
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
            onClick = {
                onDismissRequest()
            },
        ) {
            Text(
                "取消",
                color = Color.theme,
                fontSize = 14.sp,
            )
        }

        Spacer(modifier = Modifier.width(10.dp))

        // Sends the current values in the fixed parameter order of onRefundRequest; the dialog
        // does not close itself, so any dismissal after confirming is left to the callback.
        Button(
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
            onClick = {
                onRefundRequest(
                    detail,
                    printRefundTicket.value,
                    printCashierTicket,
                    reasons,
                    otherReason,
                    reduceStockChecked,
                )
            },
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme),
        ) {
            Text(
                "确定",
                color = Color.White,
                fontSize = 14.sp,
            )
        }
    }
}
