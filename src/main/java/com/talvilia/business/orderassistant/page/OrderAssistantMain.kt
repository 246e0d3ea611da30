/*
 * Renders the 点餐助手 screen from OrderAssistantViewModel.viewUiState. On first composition it asks
 * the view model for the open state, the SKU list and the purchase records. The top bar's refresh
 * asks again for only the open state and the records. The left column reads openState, skuList and
 * currentSkuIndex, and clicking a SKU card writes its index back into currentSkuIndex. That brings
 * up the SKU's pay QR code and a button that asks the view model for the pay result. The right
 * column lists buyRecordList, and the screen itself changes no state except the selected index.
 */
package com.talvilia.business.orderassistant.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.QrCodePainter
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.orderassistant.viewmodel.OrderAssistantViewModel

/**
 * 点餐助手: whether it is open and until when, the SKUs to buy with the selected one's pay code, the
 * "paid" check, and the purchase records.
 */
@Composable
fun OrderAssistantMain(viewModel: OrderAssistantViewModel = remember { OrderAssistantViewModel() }) {
    val state = viewModel.viewUiState
    // Keyed on the view model, so the three queries run once per view model instance, not on every
    // recomposition; passing a different view model runs them again.
    LaunchedEffect(viewModel) {
        viewModel.queryOpenState()
        viewModel.querySkuList()
        viewModel.onlineBuyRecordQuery()
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(
            title = { Text("点餐助手", color = Color.White, fontSize = 20.sp) },
            showRefresh = true,
            onRefresh = {
                viewModel.queryOpenState()
                viewModel.onlineBuyRecordQuery()
            },
        )
        Row(Modifier.fillMaxSize().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Only state "1" counts as open; any other value shows the not-open text, and a
                // null validEndTime prints as an empty date.
                val open = state.openState.value
                Text(
                    if (open.state == "1") "已开通，剩余${open.days}天，有效期至${open.validEndTime ?: ""}" else "未开通点餐助手",
                    fontSize = 18.sp, fontWeight = FontWeight.Bold,
                )
                // Every SKU is composed at once in the Column; the card whose index equals
                // currentSkuIndex gets a 2dp theme-colored border, the rest a 1dp light gray one.
                state.skuList.forEachIndexed { index, sku ->
                    val selected = state.currentSkuIndex.value == index
                    Row(
                        Modifier.fillMaxWidth()
                            .border(if (selected) 2.dp else 1.dp, if (selected) MainThemeColor else Color.LightGray)
                            .clickable { state.currentSkuIndex.value = index }.padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Text(sku.serviceName, Modifier.weight(1f), fontSize = 16.sp)
                        // Both prices go through AmountUtil.changeF2Y before display; the
                        // underline price is shown struck through next to the selling price.
                        Text("¥${AmountUtil.changeF2Y(sku.price)}", color = MainThemeColor, fontSize = 16.sp)
                        Text("¥${AmountUtil.changeF2Y(sku.underlinePrice)}", color = Color.Gray, textDecoration = TextDecoration.LineThrough)
                    }
                }
                // No QR block appears while currentSkuIndex is null or points past the end of
                // skuList, because getOrNull yields null there.
                state.currentSkuIndex.value?.let { state.skuList.getOrNull(it) }?.let { sku ->
                    Text("请用微信或支付宝扫码支付", color = Color.Gray)
                    // The painter is remembered per payUrl, so the 200x200 QR code is regenerated
                    // only when the selected SKU's pay URL changes.
                    Image(remember(sku.payUrl) { QrCodePainter(sku.payUrl, 200, 200) }, "支付二维码", Modifier.size(200.dp).background(Color.White))
                    Button(onClick = { viewModel.queryPayResult() }) { Text("我已支付") }
                }
            }
            Column(Modifier.weight(1f)) {
                Text("购买记录", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // The empty hint sits above the LazyColumn, which then simply has no items.
                if (state.buyRecordList.isEmpty()) Text("暂无购买记录", color = Color.Gray, modifier = Modifier.padding(top = 10.dp))
                LazyColumn {
                    items(state.buyRecordList) { record ->
                        Column(Modifier.padding(vertical = 8.dp)) {
                            Text("${record.serviceName}  ¥${AmountUtil.changeF2Y(record.realPayAmount)}", fontSize = 16.sp)
                            Text("支付时间 ${record.payTime}", color = Color.Gray)
                            Text("有效期 ${record.validStartTime} 至 ${record.validEndTime}", color = Color.Gray)
                        }
                        Divider()
                    }
                }
            }
        }
    }
}
