/*
 * Builds the handover log screen in Compose: a top bar, a filter bar and a tabbed, paged log
 * table, plus three dialogs. HandoverLogsPage creates one HandoverLogsViewModel and hands it down
 * through a composition local, so every child composable reads and writes the same state. The
 * filters (date interval and cashier) and the tab flag live in the view model, and changing them
 * recomposes both the menu bar and the list. The list branch picks the handover or non-handover
 * fetch and table from the tab flag, then feeds the log's total count into the page index menu.
 */
package com.talvilia.business.handover.log

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black30
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.handover.log.dialog.HandoverLoginAuthorizeDialog
import com.talvilia.business.handover.log.dialog.HandoverLogsEndDatePickerDialog
import com.talvilia.business.handover.log.dialog.HandoverLogsStartDatePickerDialog

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The default factory throws, so reading this local anywhere outside the provider in
 * HandoverLogsPage fails at composition time instead of silently creating a second view model.
 */
private val LocalHandoverLogsViewModel = compositionLocalOf<HandoverLogsViewModel> {
    error("not init")
}

/**
 * Entry composable for the screen; it owns the view model and makes it reachable by the private
 * children below.
 */
@Composable
fun HandoverLogsPage() {
    // Remembered once, so recompositions reuse the same view model and its state instead of
    // resetting filters and loaded logs.
    val viewModel = rememberSaveable { HandoverLogsViewModel() }
    // Everything inside this block, including the dialogs, sees the same view model through
    // LocalHandoverLogsViewModel.current.
    CompositionLocalProvider(LocalHandoverLogsViewModel provides viewModel) {
        Column {
            HandoverLogsPageToolbar()
            HandoverLogsPageContent()
        }

        // The dialogs are placed after the Column inside the provider and take the view model
        // directly; their own visibility state is not shown here.
        HandoverLogsStartDatePickerDialog(viewModel)
        HandoverLogsEndDatePickerDialog(viewModel)
        HandoverLoginAuthorizeDialog(viewModel)
    }
}

@Composable
private fun HandoverLogsPageToolbar() {
    TopBar(
        title = { Text("交接日志") },
        onBack = { FSNavigatorManager.navigator.goBack() },
    )
}

@Composable
private fun HandoverLogsPageContent() {
    Box(
        modifier = Modifier
            .background(Color.pageBackground)
            .padding(10.dp)
    ) {
        Column {
            HandoverLogsContentMenuBar()
            Spacer(modifier = Modifier.height(10.dp))
            HandoverLogsContentList()
        }
    }
}

/**
 * Filter bar: the date controls appear only on the handover tab, while the cashier picker is shown
 * on both tabs.
 */
@Composable
private fun HandoverLogsContentMenuBar() {
    val viewModel = LocalHandoverLogsViewModel.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {
        // selectedHandoverTab is true for the handover tab and false for the non-handover tab, so
        // switching tabs removes or restores the whole date section.
        if (viewModel.selectedHandoverTab.value) {
            // The pattern gives a four-digit year, two-digit month and two-digit day joined by
            // dashes, formatted in the device's default locale.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Delegated read subscribes this composable to the interval, so picking a date or a
            // quick range reformats both labels and moves the highlight.
            val timeInterval by viewModel.timeInterval
            Row (
                modifier = Modifier
                    .fillMaxHeight()
                    .border(1.dp, Color.black10, RoundedCornerShape(4.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "交班时间",
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(horizontal = 15.dp)
                )
                Divider(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight(),
                )
                // 开始时间
                HandoverLogsMenuDropDownText(
                    text = dateFormat.format(timeInterval.getStartTime()),
                    icon = Icons.Default.KeyboardArrowDown,
                    onClick = viewModel::showStartTimePickerDialog,
                    modifier = Modifier.width(130.dp)
                )
                Divider(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight(),
                )
                // 结束时间
                HandoverLogsMenuDropDownText(
                    text = dateFormat.format(timeInterval.getEndTime()),
                    icon = Icons.Default.KeyboardArrowDown,
                    onClick = viewModel::showEndTimePickerDialog,
                    modifier = Modifier.width(130.dp)
                )
            }
            // Each quick button writes a fixed TimeInterval and is highlighted by equality with
            // the current value, so a custom range from the pickers highlights none of them unless
            // it equals one of these constants.
            Spacer(modifier = Modifier.width(10.dp))
            // 今天
            HandoverLogsMenuText(
                text = "今天",
                isSelected = timeInterval == TimeInterval.Today,
                onClick = { viewModel.timeInterval.value = TimeInterval.Today }
            )
            Spacer(modifier = Modifier.width(10.dp))
            // 昨天
            HandoverLogsMenuText(
                text = "昨天",
                isSelected = timeInterval == TimeInterval.Yesterday,
                onClick = { viewModel.timeInterval.value = TimeInterval.Yesterday }
            )
            Spacer(modifier = Modifier.width(10.dp))
            // 近7天
            HandoverLogsMenuText(
                text = "近7天",
                isSelected = timeInterval == TimeInterval.Last7Day,
                onClick = { viewModel.timeInterval.value = TimeInterval.Last7Day }
            )
            Spacer(modifier = Modifier.width(10.dp))
            // 近30天
            HandoverLogsMenuText(
                text = "近30天",
                isSelected = timeInterval == TimeInterval.Last30Day,
                onClick = { viewModel.timeInterval.value = TimeInterval.Last30Day }
            )
            Spacer(modifier = Modifier.width(30.dp))
        }
        // Cashier picker, shown regardless of the selected tab.
        Row (
            modifier = Modifier
                .fillMaxHeight()
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "交班人",
                color = Color.textBlack,
                fontSize = 14.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(horizontal = 15.dp)
            )
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight(),
            )
            Column {
                // Plain remember, not saved: the menu closes again if this part leaves the
                // composition.
                val cashierMenuExpanded = remember { mutableStateOf(false) }
                // Holds the state object itself rather than its value, so the item click can write
                // the new cashier back into the view model.
                val selectedCashier = viewModel.selectedCashier
                HandoverLogsMenuDropDownText(
                    text = selectedCashier.value.userName,
                    icon = Icons.Default.KeyboardArrowDown,
                    onClick = { cashierMenuExpanded.value = true },
                    modifier = Modifier.width(200.dp)
                )
                DropdownMenu(
                    expanded = cashierMenuExpanded.value,
                    onDismissRequest = { cashierMenuExpanded.value = false },
                    modifier = Modifier.width(200.dp)
                ) {
                    // One item per cashier in the view model's list; an empty list opens an empty
                    // menu. The menu is closed before the selection is stored, and the chosen
                    // cashier is marked by equality with the selected value.
                    viewModel.cashiers.value.forEach { cashier ->
                        HandoverLogsMenuDropDownItem(
                            text = "-${cashier.userName}",
                            onClick = {
                                cashierMenuExpanded.value = false
                                selectedCashier.value = cashier
                            },
                            isSelected = selectedCashier.value == cashier,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Quick-range chip that shows its selected state with the theme text color and the theme10
 * background.
 */
@Composable
private fun HandoverLogsMenuText(
    text: String,
    onClick: () -> Unit,
    isSelected: Boolean = false,
    fontWeight: FontWeight = FontWeight.Medium,
    modifier: Modifier = Modifier,
) {
    // clickable comes first, so the whole full-height chip responds to taps. fillMaxHeight
    // followed by wrapContentSize centers the text vertically inside the 50dp bar, and the final
    // padding widens only the text area.
    Text(
        text,
        color = if (isSelected) Color.theme else Color.textBlack,
        fontSize = 14.sp,
        lineHeight = 14.sp,
        fontWeight = fontWeight,
        textAlign = TextAlign.Center,
        modifier = modifier
            .clickable(onClick = onClick)
            .fillMaxHeight()
            .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
            .background(if (isSelected) Color.theme10 else Color.Transparent)
            .wrapContentSize()
            .padding(horizontal = 15.dp)
    )
}

/**
 * Label plus trailing icon, used for both date fields and the cashier field. The width comes from
 * the caller (130dp or 200dp), and the text is limited to one line.
 */
@Composable
internal fun HandoverLogsMenuDropDownText(
    text: String,
    icon: ImageVector,
    onClick: () -> Unit,
    fontWeight: FontWeight = FontWeight.Medium,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxHeight()
            .clickable(onClick = onClick)
            .padding(start = 15.dp, end = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text,
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            maxLines = 1,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center,
        )
        // The weighted spacer takes all the leftover width, so the arrow sits at the right edge of
        // the fixed width no matter how long the label is.
        Spacer(modifier = Modifier.weight(1f))
        // Decorative icon with a null contentDescription, so accessibility services skip it.
        Icon(imageVector = icon, contentDescription = null, tint = Color.black30)
    }
}

/**
 * Single row of the cashier dropdown with a divider below. It is clickable over its full column,
 * and the theme color marks the selected entry.
 */
@Composable
internal fun HandoverLogsMenuDropDownItem(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    Column (
        modifier = Modifier.clickable(onClick = onClick)
    ) {
        // The fixed 30dp height followed by wrapContentSize vertically centers the single-line
        // label in each row.
        Text(
            text,
            color = if (isSelected) Color.theme else Color.textBlack,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            maxLines = 1,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .height(30.dp)
                .padding(horizontal = 15.dp)
                .wrapContentSize()
        )
        Divider(modifier = Modifier.height(1.dp))
    }
}

/**
 * Tabbed list area. The tab flag chooses which fetch, state and table are used, and each branch
 * ends with a page index menu for that log's count.
 */
@Composable
private fun HandoverLogsContentList() {
    val viewModel = LocalHandoverLogsViewModel.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(4.dp))
    ) {
        // Maps the boolean flag to TabRow's index: true gives 0 (handover), false gives 1
        // (non-handover), which matches the order of the two Tab calls below.
        val selectedTabIndex = if (viewModel.selectedHandoverTab.value) 0 else 1
        // The fixed 400dp width keeps the two tabs and the indicator on the left instead of
        // spreading them across the panel.
        TabRow(
            selectedTabIndex = selectedTabIndex,
            backgroundColor = Color.Transparent,
            contentColor = Color.theme,
            modifier = Modifier.width(400.dp)
        ) {
            // The labels go in the icon slot; both tabs route through selectHandoverTab, so the
            // flag changes only via the view model.
            Tab(
                selected = viewModel.selectedHandoverTab.value,
                onClick = { viewModel.selectHandoverTab(true) },
                icon = {
                    Text(text = "交班日志")
                },
            )
            Tab(
                selected = !viewModel.selectedHandoverTab.value,
                onClick = { viewModel.selectHandoverTab(false) },
                icon = {
                    Text(text = "未交班日志")
                }
            )
        }
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp),
        )
        Column(modifier = Modifier.padding(10.dp)) {
            // The fetch is called from the composable body, so it runs on every composition of
            // this branch, including after tab switches and state changes.
            if (viewModel.selectedHandoverTab.value) {
                // 交班日志 显示。
                viewModel.fetchTurnLogList()
                // Delegated read of turnLog; when the state holds null, the table gets an empty
                // list and the pager gets a total of 0.
                val log by viewModel.turnLog
                val logList = log?.list ?: emptyList()

                // weight(1f) lets the table take whatever height is left after the spacer and the
                // page index menu, so the pager stays at the bottom.
                HandoverLogsTurnTable(
                    viewModel,
                    logList,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.height(10.dp))
                // Receives the view model's pageNo and pageSize holders together with the server
                // total, for example a total of 0 while nothing is loaded.
                HandoverLogsPageIndexMenu(
                    viewModel.pageNo,
                    viewModel.pageSize,
                    log?.totalCount ?: 0,
                )
            } else {
                // 未交班日志 显示
                viewModel.fetchUnTurnLogList()
                // Same pattern as the handover branch, but reading unTurnLog after its own fetch
                // and rendering the non-handover table.
                val unTurnLog by viewModel.unTurnLog
                val logList = unTurnLog?.list ?: emptyList()
                HandoverLogsUnTurnTable(
                    viewModel,
                    logList,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.height(10.dp))
                HandoverLogsPageIndexMenu(
                    viewModel.pageNo,
                    viewModel.pageSize,
                    unTurnLog?.totalCount ?: 0,
                )
            }
        }
    }
}
