/*
 * Builds the refund-details panel of the order refund screen: the refund amount, a dropdown for
 * the refund payment type, an optional write-off checkbox, a grid of selectable refund reasons
 * with a free-text field, print options, and cancel and confirm buttons. OrderRefundInfo owns the
 * form state and hands each section either a MutableState to edit or a plain value to read. The
 * payment-type choice is written straight into the view model's selectedPaymentType. The confirm
 * button checks that a refund result exists and that at least one reason is chosen, then passes
 * everything to submitPartRefund.
 */
package com.talvilia.business.order.refund.composable

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Text as Material3Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CashierRemark
import com.talvilia.business.base.data.model.bean.PaymentType
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.PaymentTypeEnum
import com.talvilia.business.base.data.request.PartRefund
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.Black10
import com.talvilia.business.base.util.Black30
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextDarkGray
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme
import com.talvilia.business.base.util.Theme10
import com.talvilia.business.order.refund.OrderRefundViewModel
import com.talvilia.views.toast.ToastManager

/**
 * partRefundResult comes from the caller as a plain value for display, while the bottom bar reads
 * viewModel.partRefundResult at click time. The two are separate reads that the caller is expected
 * to keep in step.
 */
@Composable
fun OrderRefundInfo(modifier: Modifier, viewModel: OrderRefundViewModel, partRefundResult: PartRefund.Edit.Result?) {
    // All of the form's state is hoisted here so that the bottom bar can read what the reason and
    // stock sections edit.
    var printCashierTicket = remember { mutableStateOf(false) }
    // Tied to the second print checkbox, which is sent to submitPartRefund as printCashierFlag.
    // printCashierTicket is tied to the first checkbox and is sent as printRefundDishFlag.
    var printTicket = remember { mutableStateOf(false) }
    // Free-text reason. It is always appended to the joined reason string on submit, even when
    // empty.
    var otherReason = remember { mutableStateOf("") }
    // Chosen reason chips. Each toggle replaces the list with a new one, so this state changes and
    // everything reading selection.value recomposes.
    var selection = remember { mutableStateOf(listOf<CashierRemark>()) }
    // The write-off prompt is only shown when the sell-out setting is 3
    var showReduceStockConfirm = remember { mutableStateOf(UserManager.baseSetting?.refundDishSellOutSetting == 3) }
    // Sent only when the write-off prompt is shown. Otherwise the submit call passes null for
    // reduceStock.
    var reduceStockChecked = remember { mutableStateOf(false) }
    Column(
        modifier = modifier.background(Color.White, RoundedCornerShape(4.dp))
    ) {
        // A null result still renders, showing the amount computed from 0L.
        OrderRefundInfoAmount(partRefundResult = partRefundResult)
        // The view model's MutableState is passed itself, not its value, so a pick in the dropdown
        // updates view-model state directly. paymentTypes is read once per composition.
        OrderRefundInfoPaymentType(
            selected = viewModel.selectedPaymentType,
            paymentTypes = viewModel.paymentTypes.value
        )
        // showReduceStockConfirm is remembered, so the setting is read only on first composition.
        // A later change to the setting has no effect until this composable leaves and re-enters
        // composition.
        if (showReduceStockConfirm.value) {
            OrderRefundInfoReduceStock(checkState = reduceStockChecked)
        }
        // Weight 1 gives the reason section all of the leftover column height, which keeps the
        // amount, payment and bottom rows at their natural size.
        OrderRefundInfoReason(
            modifier = Modifier.weight(1f),
            selection = selection,
            reasons = viewModel.cashierRemark.value,
            otherReason = otherReason
        )
        // selection and otherReason are passed as plain values read here. This makes
        // OrderRefundInfo recompose on each edit, so the confirm lambda always holds the latest
        // values.
        OrderRefundInfoBottom(
            viewModel = viewModel,
            printCashierTicket = printCashierTicket,
            printTicket = printTicket,
            selection = selection.value,
            otherReason = otherReason.value,
            showReduceStockConfirm = showReduceStockConfirm.value,
            reduceStockChecked = reduceStockChecked
        )
    }
}

@Composable
private fun OrderRefundInfoAmount(partRefundResult: PartRefund.Edit.Result?) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(
            text = "退款信息",
            modifier = Modifier.padding(vertical = 10.dp),
            color = Color.TextBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        Row(
            modifier = Modifier.padding(vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = "退款信息",
                color = Color.TextDarkGray,
                fontSize = 16.sp,
                lineHeight = 16.sp
            )
            // Weight 1 with TextAlign.End pushes the amount to the right edge of the row. A null
            // result or a null amount falls back to 0L before conversion.
            Text(
                text = "¥${AmountUtil.changeF2Y(partRefundResult?.amount ?: 0L)}",
                modifier = Modifier.weight(1f),
                color = Color.TextBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                lineHeight = 16.sp
            )
        }
    }
}

@Composable
private fun OrderRefundInfoPaymentType(selected: MutableState<PaymentType?>, paymentTypes: List<PaymentType>) {
    Column(modifier = Modifier.padding(horizontal = 10.dp)) {
        Divider(modifier = Modifier.height(1.dp).fillMaxWidth())
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "退款方式",
            color = Color.TextBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The 140 dp width is shared by the anchor box, the menu and each item text, so they all
        // line up.
        OrderRefundInfoPaymentTypeDropDown(
            selected = selected,
            paymentTypes = paymentTypes,
            width = 140.dp
        )
        Spacer(modifier = Modifier.height(10.dp))
    }
}

@Composable
fun OrderRefundInfoReduceStock(modifier:Modifier = Modifier, checkState: MutableState<Boolean>) {
    Column(modifier = modifier.padding(horizontal = 10.dp)) {
        Divider(modifier = Modifier.height(1.dp).fillMaxWidth())
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = "是否报损",
                color = Color.TextBlack,
                fontSize = 16.sp,
                lineHeight = 16.sp
            )
            // The weighted text and this weighted spacer split the free width, which pushes the
            // checkbox toward the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // The checkbox writes the caller's state directly. Its value matters only when the
            // parent passes showReduceStockConfirm as true to the bottom bar.
            Checkbox(
                checked = checkState.value,
                onCheckedChange = {
                    checkState.value = it
                },
                colors = CheckboxDefaults.colors(
                    checkedColor = Color.Theme
                )
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
    }
}

@Composable
private fun OrderRefundInfoPaymentTypeDropDown(selected: MutableState<PaymentType?>, paymentTypes: List<PaymentType>, width: Dp) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = "选择优先退款方式",
            color = Color.TextDarkGray,
            fontSize = 16.sp,
            lineHeight = 16.sp
        )
        Column {
            // The expanded flag is local to the dropdown, so opening the menu does not recompose
            // the parent form.
            var expanded = remember { mutableStateOf(false) }
            Box(
                modifier = Modifier
                    .width(width)
                    .height(40.dp)
                    .clickable {
                        // The whole bordered box is the click target. The menu closes through
                        // onDismissRequest or after a pick.
                        expanded.value = true
                    }
                    .border(width = 1.dp, color = Color.Black10, shape = RoundedCornerShape(4.dp))
            ) {
                // The label is the description of the first PaymentTypeEnum entry whose value
                // equals the selected paymentType. A null selection, or a code with no matching
                // entry, shows "-".
                Text(
                    text = selected.value
                        ?.let { item -> PaymentTypeEnum.entries.firstOrNull {
                            it.value == item.paymentType
                        }?.description } ?: "-",
                    modifier = Modifier.fillMaxSize().wrapContentSize(),
                    color = Color.TextBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp
                )
                // The arrow is drawn over the label at the right edge and flips direction while
                // the menu is open.
                Icon(
                    imageVector = if (expanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    tint = Color.Black30
                )
            }
            // The menu takes the same width as its anchor box, so the items line up under the
            // field.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
                modifier = Modifier.width(width)
            ) {
                // One item per payment type, in list order. An empty list gives an open menu with
                // no items.
                paymentTypes.forEach { paymentType ->
                    DropdownMenuItem(
                        onClick = {
                            expanded.value = false
                            selected.value = paymentType
                        }
                    ) {
                        // Uses the same enum lookup as the anchor label, so a type with no
                        // matching enum entry is listed as "-".
                        Text(
                            text = PaymentTypeEnum.entries.firstOrNull {
                                it.value == paymentType.paymentType
                            }?.description ?: "-",
                            modifier = Modifier.width(width),
                            color = Color.TextBlack,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun OrderRefundInfoReason(modifier: Modifier, selection: MutableState<List<CashierRemark>>, reasons: List<CashierRemark>, otherReason: MutableState<String>) {
    Column(modifier = modifier.padding(horizontal = 10.dp)) {
        Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
        Text(
            text = "退款原因",
            modifier = Modifier.padding(vertical = 10.dp),
            color = Color.TextBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        Box(
            modifier = Modifier.weight(1f)
        ) {
            val state = rememberLazyGridState()
            // The grid has a fixed two columns. The surrounding Box takes the remaining height
            // through weight, so a long reason list scrolls instead of pushing the text field and
            // the buttons off screen.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                state = state
            ) {
                // Items are addressed by index with no key, so chip identity follows position if
                // the reasons list changes.
                items(reasons.size) { index ->
                    OrderRefundReasonItem(item = reasons[index], selection = selection)
                }
            }
            // The scrollbar shares the grid's state, so its thumb follows the grid's scroll
            // position.
            VerticalScrollbar(adapter = rememberScrollbarAdapter(state))
        }
        // The field is bound to otherReason with no length check in this code. Every keystroke is
        // stored as typed.
        BasicTextField(
            value = otherReason.value,
            onValueChange = {
                otherReason.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black10, shape = RoundedCornerShape(4.dp))
                .padding(10.dp),
            textStyle = TextStyle(
                color = Color.TextBlack,
                fontSize = 14.sp,
                lineHeight = 14.sp
            ),
            decorationBox = { innerTextField ->
                if (otherReason.value.isEmpty()) {
                    Material3Text(
                        text = "请输入自定义不超过20个字符",
                        color = Color.TextLightGray,
                        fontSize = 14.sp,
                        lineHeight = 14.sp
                    )
                }
                innerTextField()
            }
        )
    }
}

@Composable
private fun OrderRefundReasonItem(item: CashierRemark, selection: MutableState<List<CashierRemark>>) {
    // The selection list is captured at composition, and the click handler builds a new list from
    // it. Assigning a new list, rather than mutating one, is what lets the state change trigger
    // recomposition.
    val oldSelection = selection.value
    // Membership uses CashierRemark equality, so two equal remarks count as the same chip.
    val selected = oldSelection.contains(item)
    Box(
        modifier = Modifier.padding(3.dp)
    ) {
        // Text is clipped to one line with an ellipsis, so a long remark never grows the grid
        // cell's height.
        Material3Text(
            text = item.content,
            modifier = Modifier.clickable {
                // Toggles the chip based on the state captured at composition. Removing uses List
                // minus, which drops only the first equal element.
                if (selected) {
                    selection.value = oldSelection - item
                } else {
                    // Appending keeps the order in which chips were tapped, and that order becomes
                    // the order of the submitted reason string.
                    selection.value = oldSelection + item
                }
            }.border(width = 1.dp, color = Color.Black10, shape = RoundedCornerShape(4.dp))
                .background(
                    color = if (selected) Color.Theme10 else Color.Transparent,
                    shape = RoundedCornerShape(4.dp)
                )
                .fillMaxWidth()
                .padding(10.dp),
            color = if (selected) Color.Theme else Color.TextBlack,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The Checkbox gets a null onCheckedChange, so it takes no clicks of its own. The whole row is the
 * click target and reports the inverse of the current checked value.
 */
@Composable
private fun TextCheckbox(text: String, checked: Boolean, modifier: Modifier = Modifier, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = modifier.clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(
                checkedColor = Color.Theme
            )
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = text,
            color = Color.TextBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp
        )
    }
}

@Composable
private fun OrderRefundInfoBottom(viewModel: OrderRefundViewModel, printCashierTicket: MutableState<Boolean>,
                                  printTicket: MutableState<Boolean>, selection: List<CashierRemark>,
                                  otherReason: String, showReduceStockConfirm: Boolean,
                                  reduceStockChecked: MutableState<Boolean>) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The first checkbox's state is sent to submitPartRefund as printRefundDishFlag.
        TextCheckbox(
            text = "打印退菜单",
            checked = printCashierTicket.value,
            modifier = Modifier.padding(10.dp)
        ) {
            printCashierTicket.value = it
        }
        Spacer(modifier = Modifier.width(30.dp))
        // The second checkbox's state is sent as printCashierFlag.
        TextCheckbox(
            text = "打印结账单",
            checked = printTicket.value,
            modifier = Modifier.padding(10.dp)
        ) {
            printTicket.value = it
        }
    }
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Returns with false and submits nothing. Form state is simply discarded with the screen.
        OutlinedButton(
            modifier = Modifier.padding(10.dp).weight(1f).height(40.dp),
            content = {
                Text(text = "取消", color = Color.Theme)
            },
            onClick = {
                FSNavigatorManager.navigator.goBackWith(false)
            }
        )
        // Validation runs in a fixed order: a missing refund result is reported before a missing
        // reason. The first failure shows a toast and returns from the lambda.
        Button(
            modifier = Modifier.padding(10.dp).weight(1f).height(40.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Theme
            ),
            content = {
                Text(text = "确定", color = Color.White)
            },
            onClick = {
                val partRefundResult = viewModel.partRefundResult.value
                if (partRefundResult == null) {
                    // A null refund result means no dishes have been picked for refund yet, so
                    // nothing is submitted.
                    ToastManager.showToast("请选择需退菜品")
                    return@Button
                }
                if (selection.isEmpty()) {
                    // Only chips count here. Text in the free-text field alone does not satisfy
                    // this check.
                    ToastManager.showToast("请选择退单原因")
                    return@Button
                }
                viewModel.submitPartRefund(
                    editResult = partRefundResult,
                    printCashierFlag = printTicket.value,
                    printRefundDishFlag = printCashierTicket.value,
                    reason = (selection.map { it.content } + otherReason).joinToString(","),
                    reduceStock = if (showReduceStockConfirm) reduceStockChecked.value else null
                )
            }
        )
    }
}
