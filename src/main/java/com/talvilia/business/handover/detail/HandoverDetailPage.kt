/*
 * Renders the detail screen for one handover shift, identified by turnId: a toolbar, a scrollable
 * content area and a bottom action bar, with two dialogs composed alongside them. One
 * HandoverDetailViewModel is created and remembered per page. The page reads the view model's
 * nullable detail state, its selectedDay state and its viewUiState dialog fields. Whenever
 * detail.endTime is null, the shift is treated as unfinished, which turns on the live clock, the
 * backup-amount edit link and the handover buttons. User actions never change detail directly;
 * they write selectedDay or a dialog field, or call view model methods such as fetchEndTurnDetail
 * and printerTurnDetail.
 */
package com.talvilia.business.handover.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.handover.HandoverDefault
import com.talvilia.business.handover.detail.dialog.BackupAmountSettingDialog
import com.talvilia.business.handover.detail.dialog.HandoverConfirmCfg
import com.talvilia.business.handover.detail.dialog.HandoverConfirmDialog
import com.talvilia.logging.fsLogger

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Reading this local outside the provider in HandoverDetailPage throws with "not init". The
 * composables in this file receive the view model as a parameter rather than reading it from here.
 */
private val LocalHandoverDetailViewModel = compositionLocalOf<HandoverDetailViewModel> {
    error("not init")
}

@Composable
fun HandoverDetailPage(turnId: Int, userAccount: String, isOverDay: Boolean) {
    // Because this sits in the composable body, it logs on every recomposition of the page, not
    // just once.
    fsLogger.debug("turnId = $turnId, userAccount = $userAccount")

    // The view model is built, and fetchEndTurnDetail called on it, only when the remembered value
    // is first created. Recompositions reuse the same instance and do not call fetchEndTurnDetail
    // again from here.
    val viewModel = rememberSaveable {
        HandoverDetailViewModel(turnId, userAccount, isOverDay).apply {
            fetchEndTurnDetail()
        }
    }

    CompositionLocalProvider(LocalHandoverDetailViewModel provides viewModel) {
        // Keyed on Unit, so pageLaunch runs once when the page enters the composition and not on
        // recomposition. Nothing is undone when it is disposed.
        DisposableEffect(key1 = Unit, effect = {
            viewModel.pageLaunch();
            onDispose {  }
        })

        // The content takes weight 1f, so the toolbar and bottom menu keep their natural heights
        // and the content fills the space left between them.
        Column {
            HandoverDetailToolbar()
            HandoverDetailContent(viewModel, Modifier.weight(1f))
            HandoverDetailBottomMenu(viewModel)
        }

        // Both dialogs are composed as siblings of the page column and are handed the view model
        // directly. The header and bottom menu reach them only by writing to viewUiState fields.
        BackupAmountSettingDialog(viewModel)
        HandoverConfirmDialog(viewModel)
    }
}

@Composable
private fun HandoverDetailToolbar() {
    // The back action calls goBack on the shared FSNavigatorManager navigator; the title is
    // centered in the bar's content slot.
    TopBar(
        onBack = {
            FSNavigatorManager.navigator.goBack()
        }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(text = "交班明细", fontSize = 18.sp, lineHeight = 22.sp, color = Color.textBlack)
        }
    }
}

@Composable
private fun HandoverDetailContent(viewModel: HandoverDetailViewModel, modifier: Modifier) {

    val scrollState = rememberScrollState()

    // The parameter is shadowed here. Background comes before verticalScroll, so it paints the
    // visible viewport, while the padding added below lies inside the scrolled content.
    val modifier = modifier
        .background(Color.pageBackground)
        .verticalScroll(scrollState)

    Column(modifier = modifier
        .padding(10.dp)
    ) {
        HandoverDetailContentHeader(viewModel)
        Spacer(modifier = Modifier.height(10.dp))
        // detail is read once and handed to every statistics block, so each block receives null
        // until the view model holds a value.
        val detail = viewModel.detail.value
        HandoverDetailAmountStatistics(detail = detail)
        Spacer(modifier = Modifier.height(10.dp))

        // Two columns of equal weight split the width, with a 10dp spacer between them; each
        // stacks three statistics blocks.
        Row {

            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                HandoverDetailMemberStatistics(detail = detail)
                Spacer(modifier = Modifier.height(10.dp))
                HandoverDetailDepositStatistics(detail = detail)
                Spacer(modifier = Modifier.height(10.dp))
                HandoverDetailOnCreditStatistics(detail = detail)
            }

            Spacer(modifier = Modifier.width(10.dp))

            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                HandoverDetailOrderStatistics(detail = detail)
                Spacer(modifier = Modifier.height(10.dp))
                HandoverDetailPreferentialStatistics(detail = detail)
                Spacer(modifier = Modifier.height(10.dp))
                HandoverDetailNotSettledStatistics(detail = detail)
            }

        }

    }
}

/**
 * Shared by the live clock in the header. The pattern gives 24-hour time, and the default locale
 * is captured once, when the file's properties are initialized.
 */
private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

/**
 * Header card with a fixed height of 220dp, holding the day strip, the start and end times, and
 * four amount figures.
 */
@Composable
private fun HandoverDetailContentHeader(viewModel: HandoverDetailViewModel) {
    Column(
        modifier = Modifier
            .height(220.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {

        // The hint depends only on the isOverDay argument given when the page was opened, not on
        // detail.
        if (viewModel.isOverDay) {
            HandoverDefault.OverDayHint()
        }

        Spacer(modifier = Modifier.height(20.dp))

        val detail = viewModel.detail.value
        // True both for a loaded shift with no end time and while detail is still null, so an
        // unloaded page shows the open-shift controls.
        val isUnTurn = detail?.endTime == null

        Row(
            modifier = Modifier
                .height(30.dp)
        ) {
            // The two arrow buttons and the LazyRow share this list state, so the arrows move the
            // day strip. scrollBack and scrollForward are launched in the remembered scope, which
            // belongs to this composition.
            val rowState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()

            OutlinedButton(
                onClick = {
                    coroutineScope.launch {
                        rowState.scrollBack()
                    }
                },
                modifier = Modifier.size(30.dp),
                contentPadding = PaddingValues(end = 0.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowLeft,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }

            Spacer(modifier = Modifier.width(10.dp))

            Row(
                modifier = Modifier
                    .weight(1f)
            ) {
                LazyRow(
                    modifier = Modifier
                        .fillMaxHeight()
                        .border(1.dp, Color.black10, RoundedCornerShape(8.dp)),
                    state = rowState,
                ) {
                    // The one-argument HandoverDetailDayItem call builds an item from one day of
                    // detail, while the named four-argument call below is the composable of the
                    // same name. This list is rebuilt each time the LazyRow content lambda runs.
                    val days: MutableList<HandoverDetailDayItem> =
                        (detail?.days ?: emptyList())
                            .map {
                                HandoverDetailDayItem(it)
                            }
                            .toMutableList()

                    // The "all days" entry always comes first
                    days.add(0, HandoverDetailDayItem.ALL)

                    val selectedDay = viewModel.selectedDay
                    // For example, with days d1 and d2 the list is ALL, d1, d2 and count is 3.
                    // Only index 0 gets firstItem, so dividers appear before d1 and d2 only. A
                    // click writes selectedDay before calling fetchEndTurnDetail, so the call runs
                    // after the new day is set. Highlighting compares selectedDay.value with each
                    // item by equality.
                    items(
                        count = days.size,
                        itemContent = { index ->
                            val day = days[index]
                            HandoverDetailDayItem(
                                item = day,
                                isSelected = selectedDay.value == day,
                                firstItem = index == 0,
                                onClick = {
                                    selectedDay.value = day
                                    viewModel.fetchEndTurnDetail()
                                }
                            )
                        },
                    )
                }
            }

            Spacer(modifier = Modifier.width(10.dp))

            OutlinedButton(
                onClick = {
                    coroutineScope.launch {
                        rowState.scrollForward()
                    }
                },
                modifier = Modifier.size(30.dp),
                contentPadding = PaddingValues(end = 0.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(15.dp))

        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
        ) {
            // The start text has weight 1 against 3 for the end text, so it gets a quarter of the
            // row width after padding. While detail is null, the template prints null.
            Text(
                modifier = Modifier
                    .weight(1f),
                text = "开班时间：${detail?.startTime}",
                fontSize = 14.sp,
                lineHeight = 14.sp,
                color = Color.textBlack
            )
            // For an open shift, HandoverClock is given a 1000 ms interval, and its content lambda
            // receives the value that DATE_FORMAT renders as the current end time. A closed shift
            // shows endTime exactly as stored.
            if (detail?.endTime == null) {
                HandoverClock(interval = 1 * 1000L) {
                    Text(
                        modifier = Modifier.weight(3f),
                        text = "交班时间：${DATE_FORMAT.format(it)}（当前时间）",
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                        color = Color.textBlack
                    )
                }
            } else {
                Text(
                    modifier = Modifier.weight(3f),
                    text = "交班时间：${detail?.endTime}",
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                    color = Color.textBlack
                )
            }
        }


        // fillMaxHeight takes whatever height the 220dp card has left after the rows above, which
        // is less when the over-day hint is shown.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = 20.dp)
        ) {
            // A missing amount falls back to 0.0 before changeF2Y converts it. The backup amount
            // further down instead passes its nullable value straight to changeF2Y.
            HandoverDetailAccountItem(
                label = "本班次收款（元）",
                text = "${(AmountUtil.changeF2Y(detail?.settledAmount ?: 0.0))}",
                modifier = Modifier.weight(1f),
            )
            HandoverDetailAccountItem(
                label = "现金收款（元）",
                text = "${(AmountUtil.changeF2Y(detail?.cashAmount ?: 0.0))}",
                modifier = Modifier.weight(1f),
            )
            // Kept in a val because the same string is both displayed and, when the edit link is
            // tapped, written into showBackupAmountSettingDialog.
            val backupAmountStr = AmountUtil.changeF2Y(detail?.backupAmount)
            HandoverDetailAccountItem(
                label = "备用金（元）",
                text = backupAmountStr,
                modifier = Modifier.weight(1f),
                action = {
                    Row(
                        modifier = Modifier.height(30.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The edit link appears only for an unfinished shift; otherwise the empty
                        // 30dp Row is still composed, so the item keeps the same layout.
                        if (isUnTurn) {
                            Spacer(modifier = Modifier.width(20.dp))
                            Text(
                                modifier = Modifier.clickable {
                                    viewModel.viewUiState.showBackupAmountSettingDialog.value =
                                        backupAmountStr
                                },
                                text = "修改", fontSize = 14.sp,
                                lineHeight = 14.sp,
                                color = Color.theme
                            )
                        }
                    }
                }
            )
            HandoverDetailAccountItem(
                label = "上交现金（元）",
                text = "${(AmountUtil.changeF2Y(detail?.handCash ?: 0.0))}",
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * One cell of the day strip; it draws an item's showText and reports taps through onClick.
 */
@Composable
internal fun HandoverDetailDayItem(
    item: HandoverDetailDayItem,
    isSelected: Boolean,
    firstItem: Boolean,
    onClick: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every cell except the first gets a 1dp divider on its left, so cells are separated
        // without a leading line.
        if (!firstItem)
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
            )

        // clickable comes after background and before padding, so the whole padded cell, at least
        // 100dp wide, responds to taps. wrapContentSize centers the text within that cell.
        // Selected cells use the theme color for the text and theme10 for the background.
        Text(
            text = item.showText, fontSize = 14.sp, lineHeight = 14.sp,
            color = if (isSelected) Color.theme else Color.textBlack,
            modifier = Modifier
                .defaultMinSize(minWidth = 100.dp)
                .fillMaxHeight()
                .background(if (isSelected) Color.theme10 else Color.Transparent)
                .clickable(onClick = onClick)
                .padding(horizontal = 30.dp)
                .wrapContentSize(),
            fontWeight = FontWeight.SemiBold
        )
    }

}

/**
 * Shows a light-gray label above a large bold value, centered vertically in the full height of the
 * parent row.
 */
@Composable
private fun HandoverDetailAccountItem(
    label: String,
    text: String,
    modifier: Modifier,
    action: (@Composable () -> Unit)? = null,
) {
    Column(
        modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = label,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            color = Color.textLightGray
        )
        Spacer(modifier = Modifier.height(15.dp))
        // Bottom alignment keeps the optional action level with the bottom of the 26sp value. In
        // this file, only the backup amount passes an action.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = text,
                fontSize = 26.sp,
                lineHeight = 26.sp,
                color = Color.textBlack,
                fontWeight = FontWeight.Bold
            )
            action?.invoke()
        }

    }

}

/**
 * Bottom bar whose buttons depend on whether the shift is unfinished, using the same endTime check
 * as the header.
 */
@Composable
private fun HandoverDetailBottomMenu(viewModel: HandoverDetailViewModel) {
    val detail = viewModel.detail.value
    val isUnTurn = detail?.endTime == null
    Card(
        elevation = 10.dp
    ) {
        Row(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The outlined button opens the confirm dialog with printerFlag false. It is absent
            // for a finished shift, though the spacer after it is still added.
            if (isUnTurn) {
                OutlinedButton(
                    onClick = {
                        viewModel.viewUiState.showHandoverConfirmDialog.value =
                            HandoverConfirmCfg(
                                printerFlag = false,
                                crossSevenDays = detail?.crossSevenDays ?: false
                            )
                    },
                    modifier = Modifier
                        .width(200.dp)
                        .height(40.dp)
                ) {
                    Text(text = "保存当前班次数据", fontSize = 14.sp)
                }
            }

            Spacer(modifier = Modifier.width(10.dp))
            // For an unfinished shift, this button opens the same dialog with printerFlag true.
            // For a finished one, it calls printerTurnDetail directly, with no dialog. In both
            // dialog configurations, crossSevenDays falls back to false while detail is null.
            Button(
                onClick = {
                    if (isUnTurn) {
                        viewModel.viewUiState.showHandoverConfirmDialog.value =
                            HandoverConfirmCfg(
                                printerFlag = true,
                                crossSevenDays = detail?.crossSevenDays ?: false
                            )
                    } else {
                        viewModel.printerTurnDetail()
                    }
                },
                modifier = Modifier
                    .width(200.dp)
                    .height(40.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme)
            ) {
                Text(text = if (isUnTurn) "交班" else "打印交班单", fontSize = 14.sp)
            }
        }

    }

}
