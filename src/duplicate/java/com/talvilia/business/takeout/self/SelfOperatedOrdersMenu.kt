/*
 * Draws the filter bar above a paged list of self-operated takeout orders. It has a tab row of
 * delivery statuses with counts plus a history tab, a settings button that opens a dialog,
 * drop-downs for order type and delivery time, and a search bar. Each filter choice is written
 * into a MutableState passed in by the caller, so the caller owns those values and reacts to them.
 * Only the search path calls items.refresh() itself. Confirmed settings go to
 * viewModel.updateSetting, and the search text lives in viewModel.searchKey.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.takeout.DeliveryTime
import com.talvilia.business.takeout.TakeoutOrderDefault
import com.talvilia.business.takeout.self.dialog.SelfOperatedSettingsDialog

@Composable
fun SelfOperatedOrdersMenu(
    viewModel: SelffOperatedViewModel,
    items: LazyPagingItems<Selfrun.Order>,
    deliveryStatus: MutableState<Selfrun.DeliveryStatus?>,
    countByDeliveryStatus: List<Selfrun.OrderCountByStatus>,
    orderType: MutableState<Selfrun.OrderType>,
    deliveryTime: MutableState<DeliveryTime>,
) {
    val mod = remember { Modifier.padding(10.dp) }
    val shape = remember { RoundedCornerShape(4.dp) }
    val searchbarMod = remember { Modifier.width(300.dp) }
    // The first width is for the order-type drop-down and the second for the delivery-time
    // drop-down.
    val dropDownTextWith = remember { 160.dp }
    val dropDownTextWith2 = remember { 180.dp }
    val colorTextBlack = remember { Color.textBlack }
    val colorBlack10 = remember { Color.black10 }
    // the last tab has no status and stands for the historical orders
    val selectedTableItems by remember(countByDeliveryStatus) {
        // This is rebuilt only when countByDeliveryStatus changes, because that list is the
        // remember key. Tabs keep the order of that list, and the history tab always comes last
        // with a null status and a null count.
        derivedStateOf {
            countByDeliveryStatus.map { item ->
                val status = Selfrun.DeliveryStatus.entries.first { it.code == item.deliveryStatus }
                TabHolder(status.desc, status, item.count)
            } + TabHolder("查看历史订单", null, null)
        }
    }
    val selectedIndex by remember(selectedTableItems, deliveryStatus.value) {
        derivedStateOf {
            // A null deliveryStatus matches the history tab. For example, with counts for two
            // statuses and a null status the index is 2. If no tab holds the current status,
            // indexOfLast returns -1.
            selectedTableItems.indexOfLast { it.deliveryStatus == deliveryStatus.value }
        }
    }
    val showDialog = remember { mutableStateOf(false) }

    val timeIntervalMap = remember {
        // linkedMapOf keeps insertion order, so the delivery-time drop-down lists its options in
        // exactly this order.
        linkedMapOf(
            DeliveryTime.All to "全部",
            DeliveryTime.After1Hour to "60分钟之内",
            DeliveryTime.Today to "今天",
            DeliveryTime.Tomorrow to "明天",
            DeliveryTime.AfterTomorrow to "后天",
        )
    }


    Column(modifier = mod) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TabRow(
                modifier = Modifier
                    .height(35.dp)
                    .weight(1f)
                    .border(1.dp, colorBlack10, shape),
                selectedTabIndex = selectedIndex,
                backgroundColor = Color.Unspecified,
                contentColor = Color.Unspecified,
                indicator = {},
                divider = {}
            ) {
                selectedTableItems.forEachIndexed { _, tab ->
                    val selected = tab.deliveryStatus == deliveryStatus.value
                    val name = remember(tab.deliveryStatus, tab.count) {
                        if (tab.deliveryStatus == null) {
                            tab.name
                        } else {
                            // For example, a status tab whose count is 3 shows its name followed
                            // by "(3)", and a null count shows "(0)". The history tab skips the
                            // suffix because its status is null.
                            tab.name + "(" + (tab.count ?: 0) + ")"
                        }
                    }
                    TakeoutOrderDefault.MenuItem(name, selected) {
                        // Tapping the history tab sets the shared status to null, which also makes
                        // it the selected tab.
                        deliveryStatus.value = tab.deliveryStatus
                    }
                }
            }
            Spacer(modifier = Modifier.width(100.dp))
            TakeoutOrderDefault.SettingBtn({
                showDialog.value = true
            })
            // The dialog stays composed while the flag is true. Dismiss and confirm both clear the
            // flag, and confirm also passes the chosen setting to updateSetting.
            if (showDialog.value) {
                SelfOperatedSettingsDialog({
                    showDialog.value = false
                }, {
                    showDialog.value = false
                    viewModel.updateSetting(it)
                })
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier.height(35.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val text = orderType.value
            val orderTypeText by remember(text) {
                derivedStateOf {
                    // When the type is ALL, a prompt is shown instead of the ALL description. Any
                    // other type shows its own desc.
                    if (text == Selfrun.OrderType.ALL) {
                        "选择订单类型"
                    } else {
                        text.desc
                    }
                }
            }
            // Only these three order types are offered, with ALL first so the filter can be
            // cleared.
            val orderTypeItems = remember {
                listOf<Selfrun.OrderType>(
                    Selfrun.OrderType.ALL,
                    Selfrun.OrderType.PAYMENT,
                    Selfrun.OrderType.BUSINESS,
                )
            }
            TakeoutOrderDefault.DropDownText(
                text = orderTypeText,
                width = dropDownTextWith,
                items = orderTypeItems,
                content = {
                    Text(
                        text = it.desc,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentSize(),
                        color = colorTextBlack,
                        fontSize = 14.sp,
                        lineHeight = 14.sp
                    )
                },
                onSelected = {
                    orderType.value = it
                })
            Spacer(modifier = Modifier.width(10.dp))
            val text2 = deliveryTime.value
            val deliveryTimeText by remember(text2, timeIntervalMap) {
                derivedStateOf {
                    // Both All and any key missing from timeIntervalMap fall back to the same
                    // prompt text.
                    if (text2 == DeliveryTime.All) {
                        "选择预约时间"
                    } else {
                        timeIntervalMap[text2] ?: "选择预约时间"
                    }
                }
            }
            // The items are Map.Entry values: each row draws the entry's text, and onSelected
            // stores only its key back into deliveryTime.
            val timeIntervalList = remember(timeIntervalMap) { timeIntervalMap.entries.toList() }
            TakeoutOrderDefault.DropDownText(
                text = deliveryTimeText,
                width = dropDownTextWith2,
                items = timeIntervalList,
                content = {
                    Text(
                        text = it.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentSize(),
                        color = colorTextBlack,
                        fontSize = 14.sp,
                        lineHeight = 14.sp
                    )
                },
                onSelected = {
                    deliveryTime.value = it.key
                })
            Spacer(modifier = Modifier.width(10.dp))
            TakeoutOrderDefault.SearchBar(searchbarMod, "请输入订单号/手机号", viewModel.searchKey) {
                viewModel.searchKey.value = it
                // The new key is stored before refresh, so the reloaded pages use it. The other
                // filters here only write their states and leave reloading to the caller.
                items.refresh()
            }
        }
    }


}
