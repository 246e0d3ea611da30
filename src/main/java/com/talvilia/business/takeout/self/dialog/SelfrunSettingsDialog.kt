/*
 * Shows a fixed-size modal for order-taking settings, with one tab for each EatTypeTab object
 * remembered in SelfrunSettingsDialog. The selected tab draws its own list through SettingsList.
 * The internal SettingsItem composables below are stateless rows that read and write MutableState
 * values or callbacks handed in by their caller. On save, BottomButtons copies the selected tab's
 * current values into a BusinessSetting.UpdateRequest, turning the two switches into 1 or 0, and
 * passes it to onConfirmRequest. The close icon, the cancel button and the platform's dismiss
 * request all go to onDismissRequest.
 */
package com.talvilia.business.takeout.self.dialog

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
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.data.request.BusinessSetting
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.Black10
import com.talvilia.business.base.util.Black30
import com.talvilia.business.base.util.Black50
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme
import com.talvilia.business.base.util.Theme20

import kotlin.math.max

/**
 * Root of the dialog, stacked top to bottom: title, tab strip, the selected tab's scrollable
 * settings, then the buttons.
 */
@Composable
fun SelfrunSettingsDialog(
    onDismissRequest: () -> Unit,
    onConfirmRequest: (takeOrderSet: BusinessSetting.UpdateRequest) -> Unit,
) {
    // Both tab objects are created once and kept while the dialog stays in composition. Values
    // edited in one tab therefore survive switching to the other tab and back, because nothing
    // here recreates or resets them.
    val tabs = remember { mutableStateOf(listOf<EatTypeTab>(EatTypeTab.SelfTakeaway(), EatTypeTab.SelfPickup())) }
    // Starts on the first tab in the list. TabLayout writes the tapped tab into this state.
    val selectedTab = remember { mutableStateOf<EatTypeTab?>(tabs.value.first()) }

    // usePlatformDefaultWidth = false lets the fixed 750 by 500 dp size below take effect instead
    // of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Column(
            modifier = Modifier.width(750.dp)
                .height(500.dp)
                .background(color = Color.White, shape = RoundedCornerShape(4.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Title(onDismissRequest)
            TabLayout(selectedTab, tabs.value)
            Spacer(modifier = Modifier.height(10.dp))
            // weight(1f) gives this box whatever height the 500 dp column has left after the
            // title, tabs, spacer and buttons. A long settings list then scrolls inside it while
            // the buttons stay visible.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                selectedTab.value?.let { tab ->
                    tab.SettingsList()

                    // The scrollbar is driven by tab.state, so it tracks the list only when
                    // SettingsList scrolls with that same state object. Aligned at CenterEnd, it
                    // overlays the list's right edge.
                    VerticalScrollbar(
                        adapter = rememberScrollbarAdapter(tab.state),
                        modifier = Modifier.align(Alignment.CenterEnd)
                    )
                }
            }
            // Only the selected tab's values are passed, so one save sends settings for a single
            // eating type. A switch that is on becomes 1 and one that is off becomes 0.
            selectedTab.value?.let { tab ->
                BottomButtons(
                    onDismissRequest,
                    onConfirmRequest,
                    tab.eatType,
                    if (tab.autoTakeOrder.value) 1 else 0,
                    if (tab.autoDiningOut.value) 1 else 0,
                    tab.prepareMealTime.value,
                    tab.advanceOrderNoticeType.value,
                    tab.advanceOrderNoticeTime.value,
                )
            }
        }
    }
}

/**
 * The title text takes weight(1f), which pushes the close icon to the right edge.
 */
@Composable
private fun Title(onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = "接单设置",
            color = Color.TextBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
        )
        // size(30) comes before clickable and padding(5), so the tap target is the full 30 dp
        // while the glyph draws in the inner 20 dp.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(30.dp)
                .clickable(onClick = onDismissRequest)
                .padding(5.dp),
            tint = Color.Black50,
        )
    }
}

/**
 * Returns early on an empty list because the indicator indexes tabPositions. indexOf gives -1 for
 * a null or unknown selection, and max(0, ...) turns that into 0, so the first tab is highlighted
 * instead.
 */
@Composable
private fun TabLayout(selectedTab: MutableState<EatTypeTab?>, tabs: List<EatTypeTab>) {
    if (tabs.isEmpty()) return
    val selectedTabIndex = max(0, tabs.indexOf(selectedTab.value))
    // TabRow splits the 240 dp evenly, so with two tabs each one is 120 dp wide. Forty dp of
    // padding on each side then leaves a 40 dp indicator centred under the selected tab.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = Modifier.padding(horizontal = 15.dp)
            .width(240.dp),
        backgroundColor = Color.Unspecified,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex])
                    .padding(horizontal = 40.dp),
                color = Color.Theme,
            )
        },
        divider = {},
    ) {
        // selected compares against the clamped index, not the stored object, so highlighting and
        // the indicator always agree.
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = index == selectedTabIndex,
                onClick = { selectedTab.value = tab },
            ) {
                TabTitle(tab)
            }
        }
    }
}

/**
 * Title and description stack on the left in a column that takes the remaining width. content()
 * runs inside the Row, so whatever it emits is laid out horizontally after the text. padding comes
 * before border, so the border is inset 15 dp from each side.
 */
@Composable
private fun SettingItem(title: String, desc: String, content: (@Composable () -> Unit)) {
    Row(
        modifier = Modifier.padding(horizontal = 15.dp)
            .border(width = 1.dp, color = Color.Black10, shape = RoundedCornerShape(4.dp)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            modifier = Modifier.weight(1f)
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = Color.TextBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp,
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = desc,
                color = Color.TextLightGray,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }
        content()
    }
}

/**
 * The caller owns checked and must update it in onCheckedChange. The description is chosen from
 * checked, so it switches as soon as the caller's state changes.
 */
@Composable
internal fun SettingsItemAutoTakeOrder(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    SettingItem(
        "自动接单",
        if (checked) "开启自动接单，用户下单后系统自动接单，无需在待接单操作接单。" else "未开启自动接单，需要手动在【待接单】操作订单接单。"
    ) {
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.padding(10.dp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.Theme
            ),
        )
    }
}

/**
 * The minute picker writes prepareMealTime directly and stays usable whether or not the switch is
 * on. Only the description text depends on checked.
 */
@Composable
internal fun SettingsItemAutoDiningOut(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    prepareMealTime: MutableState<Int>,
) {
    SettingItem(
        "自动出餐",
        if (checked) "开启自动出餐，规定时间后系统将自动上报出餐状态，减少人工操作。\n如需提前，可在“待出餐”列表手动完成出餐"
        else "未开启自动备餐，菜品出餐后需要手动在【待出餐】操作出餐。"
    ) {
        // Offers 5 to 60 minutes. A stored value outside this list still shows, because the picker
        // displays the state's value as it is.
        PreOrderMinutePicker(prepareMealTime, listOf(5, 10, 15, 20, 30, 60))
        Text(
            modifier = Modifier.padding(end = 10.dp),
            text = "分钟",
            color = Color.TextBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp,
        )
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.padding(10.dp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.Theme
            ),
        )
    }
}

/**
 * Each radio writes its own code, 0 or 1, into advanceOrderNoticeType. The 30 to 90 minute picker
 * shows and can be changed for either type.
 */
@Composable
internal fun SettingsItemAdvanceOrderNotice(
    advanceOrderNoticeType: MutableState<Int>,
    advanceOrderNoticeTime: MutableState<Int>,
) {
    SettingItem("预订单通知时间", "设置预订单的打印小票时间等。") {
        RadioTextButton("接单后立即通知", advanceOrderNoticeType.value == 0) {
            advanceOrderNoticeType.value = 0
        }
        Spacer(modifier = Modifier.width(10.dp))
        RadioTextButton("期望送达时间前", advanceOrderNoticeType.value == 1) {
            advanceOrderNoticeType.value = 1
        }
        PreOrderMinutePicker(advanceOrderNoticeTime, listOf(30, 40, 50, 60, 90))
        Text(
            modifier = Modifier.padding(end = 10.dp),
            text = "分钟",
            color = Color.TextBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp,
        )
    }
}

/**
 * balance is an Int shown through AmountUtil.changeF2Y. The tap target on the right only calls
 * onClickTopUp and does not change balance.
 */
@Composable
internal fun SettingsItemBalance(balance: MutableState<Int>, onClickTopUp: () -> Unit) {
    Box(
        modifier = Modifier.padding(horizontal = 15.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.background(color = Color.Theme20, shape = RoundedCornerShape(4.dp))
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                modifier = Modifier.padding(end = 10.dp),
                text = "智能配送值余额",
                color = Color.TextBlack,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
            Text(
                modifier = Modifier.padding(end = 10.dp),
                text = AmountUtil.changeF2Y(balance.value),
                color = Color.Theme,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 18.sp,
            )
            // Takes the free width so the top-up text sits at the right end of the strip.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                modifier = Modifier.clickable(onClick = onClickTopUp).padding(5.dp),
                text = "去充值 >",
                color = Color.Theme,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }
    }
}

/**
 * RadioButton gets onClick = null so it does not consume taps itself, and the whole Row handles
 * the click instead. Because clickable precedes padding(5), the padding is part of the tap area.
 */
@Composable
private fun RadioTextButton(text: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onClick).padding(5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        RadioButton(
            selected = selected,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                selectedColor = Color.Theme
            ),
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = text,
            color = Color.TextBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp,
        )
    }
}

/**
 * The caller's modifier is applied before the padding, so a width or clickable passed in covers
 * the padded text.
 */
@Composable
private fun MinuteItem(modifier: Modifier = Modifier, minute: Int) {
    Text(
        modifier = modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        text = "$minute",
        color = Color.TextBlack,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 14.sp,
    )
}

/**
 * The row shows timeInterval's current value and opens the menu when tapped. Picking an item
 * closes the menu and writes that item into timeInterval. expanded is remembered per picker, so
 * two pickers in one row open independently. The Column wraps both so the menu is anchored to this
 * picker.
 */
@Composable
private fun PreOrderMinutePicker(timeInterval: MutableState<Int>, itemIntervals: List<Int>) {
    val width = 60.dp
    val expanded = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // padding(horizontal = 10) precedes clickable, so the 10 dp margins do not respond to
        // taps. The clickable, bordered box is the 60 dp set by width.
        Row(
            modifier = Modifier.padding(horizontal = 10.dp).clickable {
                expanded.value = true
            }.width(width)
                .border(width = 1.dp, color = Color.Black10, shape = RoundedCornerShape(4.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            MinuteItem(minute = timeInterval.value)
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = Color.Black30,
            )
        }
        // The 10 dp x offset matches the row's 10 dp start padding, so the 60 dp menu lines up
        // under the 60 dp box.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.width(width),
            offset = DpOffset(10.dp, 10.dp)
        ) {
            itemIntervals.forEach {
                MinuteItem(
                    modifier = Modifier.width(width)
                        .clickable {
                            expanded.value = false
                            timeInterval.value = it
                        },
                    minute = it
                )
            }
        }
    }
}

/**
 * Arrangement.End places cancel then save at the right edge. Save calls only onConfirmRequest, so
 * closing the dialog after saving is left to the caller.
 */
@Composable
private fun BottomButtons(
    onDismissRequest: () -> Unit,
    onConfirmRequest: (takeOrderSet: BusinessSetting.UpdateRequest) -> Unit,
    eatType: Int,
    autoReceiveOrder: Int,
    autoDiningOut: Int,
    prepareMealTime: Int,
    advanceOrderNoticeType: Int,
    advanceOrderNoticeTime: Int,
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        OutlinedButton(
            onClick = onDismissRequest,
            modifier = Modifier.padding(horizontal = 10.dp)
                .width(150.dp)
                .height(40.dp),
        ) {
            Text("取消")
        }

        val colors = ButtonDefaults.buttonColors(Color.Theme)
        // The lambda is keyed on every value and on onConfirmRequest, so it is rebuilt whenever
        // any of them changes. Without those keys, the remembered lambda would keep sending the
        // values captured at first composition.
        val onClick = remember(
            eatType,
            autoReceiveOrder,
            autoDiningOut,
            advanceOrderNoticeType,
            advanceOrderNoticeTime,
            prepareMealTime,
            onConfirmRequest
        ) {
            {
                // The arguments are positional and put prepareMealTime last, which differs from
                // this function's parameter order. For example, auto take on, auto dining out off,
                // prepare 15, notice type 1 and time 30 give UpdateRequest(eatType, 1, 0, 1, 30,
                // 15).
                val takeOrderSet = BusinessSetting.UpdateRequest(
                    eatType,
                    autoReceiveOrder,
                    autoDiningOut,
                    advanceOrderNoticeType,
                    advanceOrderNoticeTime,
                    prepareMealTime,
                )
                onConfirmRequest(takeOrderSet)
            }
        }
        Button(
            onClick = onClick,
            modifier = Modifier.padding(horizontal = 10.dp)
                .width(150.dp)
                .height(40.dp),
            colors = colors,
        ) {
            Text("保存", color = Color.White)
        }
    }
}
