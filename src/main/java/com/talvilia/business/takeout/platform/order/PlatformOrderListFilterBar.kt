/*
 * Builds the filter row above the platform takeout order list. The two dropdowns write the
 * delivery type and delivery time into the view model's state. The search bar stores its key and
 * then refreshes the paged orders. A button opens a scan dialog, and each scanned code is turned
 * into a platform code and an order id based on its format. The code then signs these with an MD5
 * digest of a fixed query string, Base64-encodes the result and reports it through the view model,
 * whose callback keeps the dialog open unless the report succeeds.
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

//列表筛选
@Composable
fun PlatformOrderListFilterBar(
    viewModel: PlatformViewModel, orders: LazyPagingItems<Takeaway.Order>
) = Row(
    modifier = Modifier.height(35.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
) {
    //订单类型筛选
    viewModel.deliveryType.run {
        // The null entry stands for all types; picking it clears the filter, so the label falls
        // back to the prompt text.
        TakeoutOrderDefault.DropDownText(
            text = value?.desc ?: "选择订单类型",
            width = 160.dp,
            items = listOf(
                null,
                Takeaway.DeliveryType.PAYMENT,
                Takeaway.DeliveryType.BUSINESS,
                Takeaway.DeliveryType.SELF_PICKUP
            ),
            itemBuilder = { Text(it?.desc ?: "全部") },
            onItemClick = { value = it })
    }
    Spacer(modifier = Modifier.width(10.dp))
    //时间筛选
    linkedMapOf(
        DeliveryTime.All to "全部",
        DeliveryTime.After1Hour to "60分钟之内",
        DeliveryTime.Today to "今天",
        DeliveryTime.Tomorrow to "明天",
        DeliveryTime.AfterTomorrow to "后天",
    ).run {
        // The linked map keeps insertion order, so the dropdown lists the options as declared;
        // picking one writes its key to the state and shows its value.
        viewModel.deliveryTime.run {
            // DeliveryTime.All shows the prompt rather than its own label, so an unfiltered list
            // reads as having no selection.
            TakeoutOrderDefault.DropDownText(
                text = (if (value == DeliveryTime.All) null else get(value)) ?: "选择预约时间",
                width = 180.dp,
                items = entries.toList(),
                itemBuilder = { Text(it.value) },
                onItemClick = { value = it.key })
        }
    }
    Spacer(modifier = Modifier.width(10.dp))
    //搜索条
    viewModel.searchKey.run {
        // The key is stored before the refresh, so the reloaded pages query with the new text.
        TakeoutOrderDefault.SearchBar(
            modifier = Modifier.width(300.dp),
            hint = "请输入订单号/手机号",
            searchKey = this,
            searchRequest = {
                this.value = it
                orders.refresh()
            })
    }
    Spacer(modifier = Modifier.width(10.dp))
    //扫码出餐
    val showScanDialog = remember { mutableStateOf(false) }
    // Modifier order matters here: the background and click area span the full row height, padding
    // then widens the box, and wrapContentSize centres the text inside it.
    Text(
        "扫码出餐",
        Modifier.fillMaxHeight().background(Color.theme, RoundedCornerShape(4.dp))
            .clickable { showScanDialog.value = true }.padding(horizontal = 20.dp)
            .wrapContentSize(), fontSize = 16.sp, lineHeight = 16.sp, color = Color.White
    )
    // A code made only of digits keeps the whole string as its id. Otherwise the first letter
    // picks the platform and the rest is decoded: after 'M' it is reversed and read in base 62,
    // after 'E' it is read in base 58, and either result is printed as a decimal number.
    if (showScanDialog.value) ScanToOrderDialog(
        onDismissRequest = { showScanDialog.value = false }, onScanResult = {
            val isJD = it.all { it.isDigit() }
            val platformType = if (isJD) 12/*京东*/
            else if (it[0] == 'M') 1/*美团*/
            else if (it[0] == 'E') 2/*饿了么*/
            else 0

            val orderId = it.subSequence(1, it.length).toString()


            val orderIdStr = if (isJD) it
            else if (it[0] == 'M')
            //美团
                BaseConverter.convertLong(orderId.reversed(), 62).toString()
            else if (it[0] == 'E')/*饿了么*/
                BaseConverter.convertLong(orderId, 58).toString()
            else ""

            val secretKey = "SIGN_KEY_PLACEHOLDER"
            val partnersType = 3
            val sign =
                "orderId=${orderIdStr}&platformType=${platformType}&partnersType=${partnersType}&key=${secretKey}"

            Md5Util.getMd5Str(sign).let {
                // The digest is lowercased before Base64 encoding, so the report value is built
                // from lowercase hex text.
                val report =
                    Base64.getEncoder().encodeToString((it.lowercase()).encodeToByteArray())

                // When the report fails the result is false, which leaves the dialog shown so the
                // user can scan again.
                viewModel.scanToOrderReport(orderIdStr, platformType, report) { result ->
                    showScanDialog.value = !result
                }
            }

        })
}
