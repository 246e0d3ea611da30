/*
 * Shows a fixed-size dialog where the user picks a pay type and a top-up amount, then scans a QR
 * code to pay. The dialog owns the state: pay type, selected amount and the fetched charge info.
 * The child composables read or write those MutableStates. A LaunchedEffect keyed on them calls
 * loadChargeInfo, which is handed the chargeInfo state, and the QR image and hint text are rebuilt
 * from chargeInfo and the pay type on each recomposition. The balance arrives from the caller as
 * State and is only displayed.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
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
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.QrCodePainter
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme

/**
 * 配送值充值弹窗
 */
@Composable
fun SelfrunDeliveryBalanceTopUpDialog(
    balance: State<Int>,
    onDismissRequest: () -> Unit,
) {
    // With usePlatformDefaultWidth off, the 400dp width set below is used instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val payType = remember { mutableStateOf(PayType.WECHAT) }
        // The custom entry is kept in its own val so its showKeyboard flag can serve as an effect
        // key below.
        val custom = remember { PayAmount.Custom() }
        val amounts = remember {
            listOf(
                PayAmount.Fix(50000), // 500元
                PayAmount.Fix(700000), // 7000元
                PayAmount.Fix(1000000), // 10000元
                custom,
            )
        }
        // The first entry is preselected, so a charge request runs as soon as the dialog opens.
        val selectedAmount = remember { mutableStateOf(amounts.first()) }
        val chargeInfo = remember {
            mutableStateOf<Selfrun.DeliverValueRecharge?>(null)
        }
        // A change to any key cancels the running load and starts a new one. Picking Custom again
        // leaves selectedAmount unchanged, so the showKeyboard key is what reruns the load when
        // that flag flips.
        LaunchedEffect(payType.value, selectedAmount.value, custom.showKeyboard.value) {
            loadChargeInfo(chargeInfo, selectedAmount, payType)
        }
        Column(
            modifier = Modifier
                .width(400.dp)
                .height(500.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Title(onDismissRequest)
            BalanceLayout(balance)
            PayTypeLayout(payType)
            TopUpAmountGrid(amounts, selectedAmount)
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val type = payType.value
                val info = chargeInfo.value
                // The QR link sits at a different path for each pay type. It is null whenever
                // chargeInfo has not been filled yet.
                fun getUrl(type: PayType): String? = when (type) {
                    PayType.WECHAT -> info?.wechatParams?.codeUrl
                    PayType.ALIPAY -> info?.alipayParams?.alipay_trade_precreate_response?.qr_code
                }
                val url = getUrl(type)
                val size = 140
                // A null or empty url draws a transparent 140dp square rather than nothing, so the
                // hint text below keeps its position. The url!! is reached only after that check.
                Image(
                    painter = if ((url ?: "").isEmpty()) ColorPainter(Color.Unspecified) else QrCodePainter(url!!, size, size),
                    contentDescription = null,
                    modifier = Modifier.size(size.dp)
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = "请用${type.title}扫一扫，扫码支付充值",
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
            }
        }
    }
}

/**
 * Draws the title bar: the title text takes the remaining width through weight(1f), which pushes
 * the close icon to the end.
 */
@Composable
private fun Title(onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "配送值充值",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        // clickable comes before padding, so the whole 30dp square responds to taps while the icon
        // is drawn in the inner 20dp.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp),
            tint = Color.black50
        )
    }
}

@Composable
private fun BalanceLayout(balance: State<Int>) {
    Text(
        text = "当前配送值",
        color = Color.textBlack,
        fontSize = 14.sp,
        lineHeight = 14.sp
    )
    // changeF2Y formats the balance value for display, in the same units as the fixed amounts'
    // comments.
    Text(
        text = AmountUtil.changeF2Y(balance.value),
        color = Color.theme,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 24.sp
    )
}

/**
 * Builds one tab per PayType entry in declaration order. That same order gives the index the
 * indicator uses.
 */
@Composable
private fun PayTypeLayout(selected: MutableState<PayType>) {
    val payTypes = PayType.entries
    val selectedIndex = payTypes.indexOf(selected.value)
    TabRow(
        selectedTabIndex = selectedIndex,
        tabs = {
            payTypes.forEach { type ->
                val isSelected = selected.value == type
                // Tapping a tab writes the dialog's payType state, which changes an effect key and
                // triggers a new charge load.
                Tab(selected = isSelected, onClick = { selected.value = type }) {
                    PayTypeTabContent(type)
                }
            }
        },
        backgroundColor = Color.Unspecified,
        indicator = {
            TabRowDefaults.Indicator(
                modifier = Modifier
                    .tabIndicatorOffset(it[selectedIndex])
                    .padding(horizontal = 60.dp),
                color = Color.theme
            )
        },
        divider = {},
        modifier = Modifier.padding(horizontal = 10.dp)
    )
}

/**
 * Lays out the amount options in two fixed columns; with the four options given this makes two
 * rows.
 */
@Composable
private fun TopUpAmountGrid(
    amounts: List<PayAmount>,
    selected: MutableState<PayAmount>
) {
    val columns = 2
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier.padding(5.dp)
    ) {
        items(amounts.size) { index ->
            val amount = amounts[index]
            // An item counts as selected when it equals the current state value under ==. Clicking
            // stores that object, which is itself an effect key.
            TopUpAmountItem(amount, selected.value == amount) { selected.value = amount }
        }
    }
}

/**
 * Drawing is delegated to the amount's own Item composable, so Fix and Custom each render
 * themselves.
 */
@Composable
private fun TopUpAmountItem(
    amount: PayAmount,
    selected: Boolean,
    onClick: () -> Unit
) {
    amount.Item(selected) { onClick() }
}
