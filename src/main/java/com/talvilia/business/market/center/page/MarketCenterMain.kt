/*
 * Renders the marketing-center page in two equal columns. The left column shows whether the
 * service is active, then either a buy button or the price, a payment QR code and a paid check.
 * The right column lists past purchases. Data flows one way, from the MarketCenterViewModel's
 * viewUiState into the UI, and every button only calls a view model method. The left column
 * switches from the buy button to the purchase details once buyInfo holds a value.
 */
package com.talvilia.business.market.center.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.MainThemeColor
import com.talvilia.business.base.util.QrCodePainter
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.market.center.viewmodel.MarketCenterViewModel

/** The buy-record states of an activation code. */
private val recordStatus = mapOf(0 to "待生效", 1 to "有效", 3 to "未领取", 5 to "已退款", 6 to "已过期")

/** 营销中心: the service's state, buying it (pay code and "paid" check), and the activation codes bought. */
@Composable
fun MarketCenterMain(viewModel: MarketCenterViewModel = remember { MarketCenterViewModel() }) {
    val state = viewModel.viewUiState
    // Keyed on the view model, so both queries run once when the page enters composition and again
    // only if a different view model is passed in; the default one is remembered.
    LaunchedEffect(viewModel) {
        viewModel.querySwitchCase()
        viewModel.onlineBuyRecordQuery()
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(title = { Text("营销中心", color = Color.White, fontSize = 20.sp) })
        Row(Modifier.fillMaxSize().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // A null switch state, or any switchState other than 1, shows the not-opened text.
                val switch = state.switchState.value
                Text(
                    if (switch?.switchState == 1) "营销中心已开通，到期日 ${switch.endDate}（剩余${switch.remainDays}天）" else "营销中心未开通",
                    fontSize = 18.sp, fontWeight = FontWeight.Bold,
                )
                val info = state.buyInfo.value
                // With no price yet, only the buy button shows; once buyInfo holds a value, the
                // details below replace it.
                if (info == null) {
                    Button(onClick = { viewModel.queryPrice() }) { Text("购买营销中心服务") }
                } else {
                    Text(info.serviceName, fontSize = 16.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The price falls back from totalPrice to unitPrice to 0.0; for example, a
                        // null totalPrice and a unitPrice of 99.0 show ¥99.0.
                        Text("¥${info.totalPrice ?: info.unitPrice ?: 0.0}", color = MainThemeColor, fontSize = 18.sp)
                        info.originPrice?.let { Text("¥$it", color = Color.Gray, textDecoration = TextDecoration.LineThrough) }
                    }
                    info.payUrl?.let { url ->
                        Text("请用微信或支付宝扫码支付", color = Color.Gray)
                        // The QR painter is remembered per url, so it is rebuilt only when payUrl
                        // changes; it is drawn 200 by 200 on a white background.
                        Image(remember(url) { QrCodePainter(url, 200, 200) }, "支付二维码", Modifier.size(200.dp).background(Color.White))
                    }
                    // This button shows whether or not a pay url exists; it only asks the view
                    // model to query the payment result.
                    Button(onClick = { viewModel.queryPayResult() }) { Text("我已支付") }
                }
            }
            Column(Modifier.weight(1f)) {
                Text("购买记录", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // The empty message sits above an empty LazyColumn, which then draws nothing.
                if (state.buyRecordList.isEmpty()) Text("暂无购买记录", color = Color.Gray, modifier = Modifier.padding(top = 10.dp))
                LazyColumn {
                    items(state.buyRecordList) { record ->
                        Column(Modifier.padding(vertical = 8.dp)) {
                            Text("${record.serviceName}  ¥${record.buyPrice ?: 0.0}", fontSize = 16.sp)
                            /**
                             * A status missing from recordStatus, such as 2 or 4, and a null
                             * activation code both print as empty text.
                             */
                            Text("激活码 ${record.activationCode ?: ""}  ${recordStatus[record.status] ?: ""}", color = Color.Gray)
                            Text("到期时间 ${record.expireTime}", color = Color.Gray)
                        }
                        Divider()
                    }
                }
            }
        }
    }
}
