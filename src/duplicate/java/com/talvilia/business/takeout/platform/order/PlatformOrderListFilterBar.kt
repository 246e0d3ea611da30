/*
 * Renders the order list's filter row. Two dropdowns and a search field write straight into state
 * held by PlatformViewModel, and a scan button opens a dialog that reports a scanned order. Only
 * the search field calls orders.refresh() after changing its value; the dropdowns just set
 * viewModel state. The scan path turns the code's first character into a platform number and
 * decodes the rest into a numeric order id. It then signs both values and passes them to
 * scanToOrderReport.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.BaseConverter
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.theme
import com.talvilia.business.takeout.DeliveryTime
import com.talvilia.business.takeout.TakeoutOrderDefault
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.business.takeout.platform.order.dialog.ScanToOrderDialog
import com.talvilia.business.util.Md5Util

import java.util.Base64

//筛选栏
@Composable
fun PlatformOrderListFilterBar(
    viewModel: PlatformViewModel,
    orders: LazyPagingItems<Takeaway.Order>
) {
    Row(
        modifier = Modifier.height(35.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        viewModel.deliveryType.apply {
            // A null value means no type is chosen, so the title falls back to the prompt text.
            // The leading null item in the list is the "全部" entry that restores that state.
            val displayTitle = value?.desc ?: "选择订单类型"

            TakeoutOrderDefault.DropDownText(
                title = displayTitle,
                width = 160.dp,
                items = listOf(
                    null,
                    Takeaway.DeliveryType.PAYMENT,
                    Takeaway.DeliveryType.BUSINESS,
                    Takeaway.DeliveryType.SELF_PICKUP
                ),
                itemContent = { item ->
                    Text(item?.desc ?: "全部")
                }
            ) {
                value = it
            }
        }
        Spacer(Modifier.width(10.dp))
        viewModel.deliveryTime.apply {
            // A linked map keeps insertion order, so the dropdown lists entries in exactly this
            // order, and the same map supplies the title text.
            val timeIntervalMap = linkedMapOf(
                DeliveryTime.All to "全部",
                DeliveryTime.After1Hour to "60分钟之内",
                DeliveryTime.Today to "今天",
                DeliveryTime.Tomorrow to "明天",
                DeliveryTime.AfterTomorrow to "后天"
            )
            // Choosing All shows the prompt rather than "全部", while Today, for example, maps to
            // "今天" and that becomes the title.
            val displayTitle = if (value == DeliveryTime.All) {
                null
            } else {
                timeIntervalMap[value]
            } ?: "选择预约时间"
            TakeoutOrderDefault.DropDownText(
                title = displayTitle,
                width = 180.dp,
                items = timeIntervalMap.entries.toList(),
                itemContent = { entry ->
                    Text(entry.value)
                },
                onItemSelect = {
                    value = it.key
                }
            )
        }
        Spacer(Modifier.width(10.dp))
        // Setting searchKey is followed by orders.refresh(), so the paged list reloads with the
        // new key.
        TakeoutOrderDefault.SearchBar(
            Modifier.width(300.dp),
            "请输入订单号/手机号",
            viewModel.searchKey,
            onItemSelect = { key ->
                viewModel.searchKey.value = key
                orders.refresh()
            }
        )
        Spacer(Modifier.width(10.dp))
        // remember keeps the flag across recompositions. It starts false, the button sets it true,
        // and the dialog's close or result callback sets it back.
        val showScanDialog = remember { mutableStateOf(false) }
        Text(
            "扫码出餐",
            modifier = Modifier
                .fillMaxHeight()
                .background(Color.theme, RoundedCornerShape(4.dp))
                .clickable {
                    showScanDialog.value = true
                }
                .padding(horizontal = 20.dp)
                .wrapContentSize(),
            color = Color.White,
            fontSize = 16.sp,
            lineHeight = 16.sp
        )
        if (showScanDialog.value) {
            // The signed string joins orderId, platformType, a fixed partnersType of 3 and a key.
            // Its MD5 text is lowercased, and its UTF-8 bytes are Base64-encoded to form sign.
            ScanToOrderDialog(
                onClose = {
                    showScanDialog.value = false
                },
                onSureClick = { code ->
                    //前端解析
                    val head = code[0]
                    val platformType = if (head == 'M') {
                        // The first character selects the platform: 'M' gives 1, 'E' gives 2, and
                        // anything else gives 0 with an empty orderId.
                        1
                    } else if (head == 'E') {
                        2
                    } else {
                        0
                    }
                    val rawOrderId = code.slice(1..<code.length).toString()
                    val orderId = if (head == 'M') {
                        // For 'M' the characters after the prefix are reversed before base-62
                        // conversion, so "Mabc" converts "cba". For 'E' they are read in order as
                        // base 58.
                        BaseConverter.convertLong(rawOrderId.reversed(), 62).toString()
                    } else if (head == 'E') {
                        BaseConverter.convertLong(rawOrderId, 58).toString()
                    } else {
                        ""
                    }
                    //签名
                    val data =
                        "orderId=$orderId&platformType=$platformType&partnersType=3&key=SIGN_KEY_PLACEHOLDER"
                    val md5Str = Md5Util.getMd5Str(data)
                    val sign = Base64.getEncoder().encodeToString(md5Str.lowercase().encodeToByteArray())
                    //发送请求
                    viewModel.scanToOrderReport(orderId, platformType, sign) {
                        // The callback's flag closes the dialog when true and leaves it open when
                        // false.
                        showScanDialog.value = !it
                    }
                }
            )
        }
    }
}
