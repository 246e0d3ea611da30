/*
 * Shows a fixed 500 by 500 dp dialog where the user picks one or more delivery channels for an
 * order and confirms them. When the dialog first enters composition, it hands its orderId and an
 * empty list holder to trialOrder, and DeliverList renders whatever that holder contains. Taps on
 * rows rebuild a separate selected list held in the dialog, and the confirm button passes that
 * list, in tap order, to onConfirmDeliver. The balance is read from a State the caller supplies,
 * so BalanceRow updates when the caller changes it; the top-up and dismiss actions are only
 * forwarded to the caller's callbacks.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_delivery_dd
import com.talvilia.takeout.generated.resources.takeout_delivery_sf
import com.talvilia.takeout.generated.resources.takeout_self_logo

import org.jetbrains.compose.resources.painterResource

/**
 * 自营订单支付配送费
 * @param orderId 订单号
 * @param onClickTopUp 点击充值
 * @param onConfirmDeliver 配送方式
 */
@Composable
fun SelfrunDeliveryPayDialog(
    orderId: OrderId,
    balance: State<Int>,
    onDismissRequest: () -> Unit,
    onClickTopUp: () -> Unit,
    onConfirmDeliver: (List<Selfrun.DeliveryInfo>) -> Unit
) {
    // Turning off the platform default width lets the Column's fixed 500 dp width take effect
    // instead of a width chosen by the platform.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // This is remembered inside the Dialog content, so the loaded list survives recomposition
        // but is discarded once the dialog leaves composition.
        val items = remember { mutableStateOf<List<Selfrun.DeliveryInfo>>(listOf()) }
        // Keyed on Unit, so the load runs once each time the dialog enters composition and is not
        // repeated on recomposition; the list stays empty until trialOrder writes into the holder.
        LaunchedEffect(Unit) {
            trialOrder(orderId, items)
        }
        // Selection is kept apart from items and starts empty, so confirming before any row is
        // tapped passes an empty list.
        val selected = remember { mutableStateOf<List<Selfrun.DeliveryInfo>>(listOf()) }
        Column(
            modifier = Modifier.width(500.dp)
                .height(500.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Title(onDismissRequest)
            BalanceRow(balance, onClickTopUp)
            // weight(1f) gives the list all the height left after the title, balance row, divider
            // and buttons, so the buttons stay visible and the list scrolls instead.
            DeliverList(Modifier.weight(1f), items.value, selected)
            Divider(
                modifier = Modifier.padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .height(1.dp)
            )
            // The lambda reads selected.value at click time, so it sends the selection as it
            // stands when the button is pressed.
            ButtonsRow(onDismissRequest) {
                onConfirmDeliver(selected.value)
            }
        }
    }
}

@Composable
private fun Title(onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "智能配送",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        // The 30 dp size is applied before clickable and the padding after it, so the whole 30 dp
        // square is the tap target while the glyph is drawn in the inner 20 dp.
        Icon(
            Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(30.dp)
                .clickable(onClick = onDismissRequest)
                .padding(5.dp),
            tint = Color.black50
        )
    }
}

@Composable
private fun BalanceRow(balance: State<Int>, onClickTopUp: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "当前配送值",
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp
        )
        Spacer(Modifier.width(5.dp))
        // The Int balance goes straight to AmountUtil.changeF2Y for display; reading balance.value
        // here makes this row recompose when that State changes.
        Text(
            text = AmountUtil.changeF2Y(balance.value),
            color = Color.theme,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )
        // The weighted spacer pushes the top-up button to the right edge of the row.
        Spacer(Modifier.weight(1f))
        OutlinedButton(onClick = onClickTopUp) {
            TopUpLabel()
        }
    }
}

@Composable
private fun DeliverList(
    modifier: Modifier,
    items: List<Selfrun.DeliveryInfo>,
    selected: MutableState<List<Selfrun.DeliveryInfo>>
) {
    val scrollState = rememberLazyListState()
    val selectedItems = selected.value
    Box(modifier = modifier) {
        LazyColumn (state = scrollState) {
            items(items.size) {
                val item = items[it]
                // Checked state comes from contains, which relies on the equals of DeliveryInfo;
                // the same comparison decides whether a tap adds or removes the item.
                DeliverItem(item, selectedItems.contains(item)) {
                    // A new list is built and assigned instead of mutating the old one, because
                    // Compose only notices a change when the state receives a new value. Example:
                    // with selection [A], tapping B gives [A, B], tapping A then gives [B], and
                    // tapping A again gives [B, A], so order follows taps.
                    selected.value = arrayListOf<Selfrun.DeliveryInfo>().apply {
                        this.addAll(selected.value)
                        if (contains(item)) {
                            remove(item)
                        } else {
                            add(item)
                        }
                    }
                }
            }
        }
        // The scrollbar shares scrollState with the LazyColumn and is aligned to the end of the
        // Box, so it overlays the right edge of the rows.
        VerticalScrollbar(
            modifier = Modifier.align(Alignment.CenterEnd),
            adapter = rememberScrollbarAdapter(
                scrollState = scrollState
            )
        )
    }
}

@Composable
internal fun DeliverItem(item: Selfrun.DeliveryInfo, checked: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier.padding(
            horizontal = 10.dp,
            vertical = 2.5.dp
        )
    ) {
        // The border is applied before clickable and padding, so the ripple and tap area cover the
        // whole bordered row including its padding.
        Row(
            modifier = Modifier.border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .clickable(onClick = onClick)
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(getChannelDrawable(item)),
                modifier = Modifier.padding(10.dp).size(40.dp),
                contentDescription = null
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = getChannelName(item),
                color = Color.textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.sp
            )
            // weight(1f) with end alignment lets the estimate fill the gap and sit right-aligned
            // next to the checkbox; deliveryAmount goes through the same changeF2Y formatting as
            // the balance.
            Text(
                text = "预估费用" + AmountUtil.changeF2Y(item.deliveryAmount) + "元",
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                lineHeight = 14.sp
            )
            Spacer(Modifier.width(20.dp))
            // onCheckedChange is null, so the checkbox only shows state; taps are handled by the
            // row's clickable.
            Checkbox(
                checked = checked,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = Color.theme
                )
            )
        }
    }
}

/**
 * Channels 3 and 4 share one drawable, 5 has its own, and any other code falls back to the
 * takeout_self_logo image.
 */
private fun getChannelDrawable(item: Selfrun.DeliveryInfo) = when (item.deliveryChannel) {
    3 -> Res.drawable.takeout_delivery_sf
    4 -> Res.drawable.takeout_delivery_sf
    5 -> Res.drawable.takeout_delivery_dd
    else -> Res.drawable.takeout_self_logo
}

/**
 * Uses the same three channel codes as getChannelDrawable, each with a fixed label; any other code
 * shows "-".
 */
private fun getChannelName(item: Selfrun.DeliveryInfo) = when (item.deliveryChannel) {
    3 -> "顺丰优享"
    4 -> "顺丰特惠"
    5 -> "达达配送"
    else -> "-"
}

@Composable
private fun ButtonsRow(onDismissRequest: () -> Unit, onConfirmRequest: () -> Unit) {
    // Arrangement.End with fillMaxWidth packs cancel and confirm against the right edge, cancel
    // first.
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        OutlinedButton(
            onClick = onDismissRequest,
            modifier = Modifier.width(150.dp).height(40.dp),
        ) {
            CancelLabel()
        }
        Spacer(Modifier.width(10.dp))
        Button(
            onClick = onConfirmRequest,
            modifier = Modifier.width(150.dp).height(40.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme)
        ) {
            ConfirmLabel()
        }
    }
}
