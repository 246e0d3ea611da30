/*
 * Builds the filter bar above the self-run order list: a tab row of delivery statuses with counts,
 * a settings button, and a second row of order-type and delivery-time dropdowns plus a search box.
 * Each filter writes straight into a MutableState passed in by the caller, so the caller sees the
 * new value on its next recomposition. Only the search callback reloads the paging items itself.
 * Settings confirmed in the dialog are handed to viewModel.updateSetting.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.black10
import com.talvilia.business.takeout.DeliveryTime
import com.talvilia.business.takeout.TakeoutOrderDefault
import com.talvilia.business.takeout.self.dialog.SelfrunSettingsDialog

@Composable
fun SelfOrdersMenu(
    viewModel: SelfrunViewModel,
    items: LazyPagingItems<Selfrun.Order>,
    deliveryStatus: MutableState<Selfrun.DeliveryStatus?>,
    countByDeliveryStatus: List<Selfrun.OrderCountByStatus>,
    orderType: MutableState<Selfrun.OrderType>,
    deliveryTime: MutableState<DeliveryTime>,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            val tabs = countByDeliveryStatus.map {
                // first throws NoSuchElementException if a count carries a code that matches no
                // DeliveryStatus entry. Tabs keep the order of countByDeliveryStatus.
                val status = Selfrun.DeliveryStatus.entries.first { status -> status.code == it.deliveryStatus }
                TabHolder(status.desc, status, it.count)
            } + TabHolder("查看历史订单", null, null)   //查看历史订单
            // A null status matches only the trailing tab. If two counts share a status,
            // indexOfLast picks the later tab.
            val selectedIndex = tabs.indexOfLast { it.deliveryStatus == deliveryStatus.value }
            TabRow(
                selectedTabIndex = selectedIndex, modifier = Modifier
                    .height(35.dp)
                    .weight(1f)
                    .border(1.dp, Color.black10, RoundedCornerShape(4.dp)),
                backgroundColor = Color.Unspecified,
                contentColor = Color.Unspecified,
                indicator = {},
                divider = {}
            ) {
                tabs.forEach {
                    // Selection is compared per tab rather than through selectedIndex, so every
                    // tab whose status equals the current value renders as selected.
                    val isSelected = it.deliveryStatus == deliveryStatus.value
                    // Only status tabs get a count suffix, and a missing count shows as 0. For
                    // example, a tab named "X" with count 3 becomes "X(3)".
                    val name = if (it.deliveryStatus == null) {
                        it.name
                    } else {
                        it.name + "(${it.count ?: 0})"
                    }
                    TakeoutOrderDefault.MenuItem(name, isSelected) {
                        deliveryStatus.value = it.deliveryStatus
                    }
                }
            }
            Spacer(Modifier.width(100.dp))
            // This dialog flag lives only in this composable; remember keeps it across
            // recompositions, and the caller never sees it.
            val showSettingsDialog = remember { mutableStateOf(false) }
            TakeoutOrderDefault.SettingBtn {
                showSettingsDialog.value = true
            }
            if (showSettingsDialog.value) {
                // Confirming closes the dialog first and then forwards the chosen settings to the
                // view model; dismissing only closes it.
                SelfrunSettingsDialog(
                    onDismissRequest = {
                        showSettingsDialog.value = false
                    },
                    onConfirmRequest = {
                        showSettingsDialog.value = false
                        viewModel.updateSetting(it)
                    }
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.height(35.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // ALL shows a prompt instead of its own desc, so the unfiltered state looks like an
            // empty selector.
            val orderTypeText = if (orderType.value == Selfrun.OrderType.ALL) {
                "选择订单类型"
            } else {
                orderType.value.desc
            }
            TakeoutOrderDefault.DropDownText(
                text = orderTypeText,
                width = 160.dp,
                items = listOf(Selfrun.OrderType.ALL, Selfrun.OrderType.PAYMENT, Selfrun.OrderType.BUSINESS),
                itemBuilder = { Text(it.desc) },
                onItemClick = { orderType.value = it },
            )
            Spacer(Modifier.width(10.dp))

            // linkedMapOf keeps insertion order, so the dropdown lists the intervals in the order
            // written here.
            val timeIntervalMap = linkedMapOf(
                DeliveryTime.All to "全部",
                DeliveryTime.After1Hour to "60分钟之内",
                DeliveryTime.Today to "今天",
                DeliveryTime.Tomorrow to "明天",
                DeliveryTime.AfterTomorrow to "后天",
            )
            // takeIf turns All into null, which falls through to the prompt text. Any other key
            // shows its label, and a key absent from the map also falls back to the prompt.
            val timeText = timeIntervalMap[deliveryTime.value].takeIf { deliveryTime.value != DeliveryTime.All } ?: "选择预约时间"
            TakeoutOrderDefault.DropDownText(
                text = timeText,
                width = 180.dp,
                items = timeIntervalMap.entries.toList(),
                itemBuilder = { Text(it.value) },
                onItemClick = { deliveryTime.value = it.key },
            )
            Spacer(Modifier.width(10.dp))
            TakeoutOrderDefault.SearchBar(
                Modifier.width(300.dp),
                "请输入订单号/手机号",
                searchKey = viewModel.searchKey
            ) {
                // The key is stored before items.refresh() is called. The other filters only
                // change state and do not refresh items here.
                viewModel.searchKey.value = it
                items.refresh()
            }
        }
    }
}
