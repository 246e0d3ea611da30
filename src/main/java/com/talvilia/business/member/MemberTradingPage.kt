/*
 * Shows a member's transaction records as a paged table, with a dialog for picking a date range.
 * Every value on screen comes from viewModel.viewUiState. Paging, page-size and date-range actions
 * each write a copy of that state with new fields, then call membershipTransDetail() to load the
 * page again. The row buttons write the selected row index together with a dialog choice instead.
 * Table splits each record into a horizontally scrolling pane of data columns and a fixed pane of
 * actions. Both panes share one vertical ScrollState, so their rows stay lined up.
 */
package com.talvilia.business.member

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.material3.ExperimentalMaterial3Api
import unnamed.MemberUserIntent
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FF72818D
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.DateUtil
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.views.toast.ToastManager
import unnamed.MemberPageViewModel
import unnamed.MemberUiState
import androidx.compose.foundation.HorizontalScrollbar
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.input.pointer.pointerInput
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.Theme
import androidx.compose.runtime.MutableState

/**
 * Draws one page-size choice as a full-width label, 24dp high and indented 10dp. Its own onClick
 * would send MemberUserIntent.Reload with the size, but enabled = false keeps it inert. The choice
 * therefore takes effect only through the DropdownMenuItem that wraps this label in
 * MemberTradingPage.
 */
@Composable
fun ColumnScope.pageSizeItemText(
    item: Int,
    viewModel: MemberPageViewModel
) {
    Text(
        text = "$item",
        modifier = Modifier
            .fillMaxWidth()
            .height(24.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                enabled = false,
                onClick = {
                    viewModel.onAction(intent = MemberUserIntent.Reload, item)
                })
            .wrapContentHeight()
            .padding(start = 10.dp)
            .wrapContentHeight()
    )
}

/**
 * Lays out TopMenuBar above a white rounded panel. The panel holds the table and pager when there
 * are records, or an empty-data message when there are none. The date-range dialog sits outside
 * that Column, so it appears over the page whenever isShowDatePickerDialog is true, whichever
 * branch the panel took.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberTradingPage(
    viewModel: MemberPageViewModel
) {
    // The 13dp padding frames both TopMenuBar and the panel below it.
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(13.dp), verticalArrangement = Arrangement.Top) {
        TopMenuBar(viewModel)
        // weight(1f) gives the panel all the height TopMenuBar leaves, so the empty-data Box's
        // fillMaxSize fills exactly that area.
        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .padding(top = 10.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp, vertical = 10.dp)) {
            // A null detail and a null totalSize both count as 0, so the table and pager appear
            // only when the reported total is at least 1. Otherwise the message branch is shown.
            if ((viewModel.viewUiState.membershipTransDetail?.totalSize?:0)>0){
                // weight(1f) gives the table whatever height is left after the 20dp spacer and the
                // pager row. The pager therefore stays at the bottom of the panel however many
                // rows are loaded.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f), contentAlignment = Alignment.TopStart) {
                    Table(viewModel)
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The total falls back to "-", although this branch is reached only with a
                    // positive total. The shown range is computed from pageNo and pageSize alone,
                    // not from the rows actually loaded. For example, pageNo 2 with pageSize 10
                    // reads 11-20.
                    Text(
                        text = "共${viewModel.viewUiState.membershipTransDetail?.totalSize?:"-"}条记录，本页展示${(viewModel.viewUiState.pageNo-1)*viewModel.viewUiState.pageSize+1}-${viewModel.viewUiState.pageNo*viewModel.viewUiState.pageSize} 每页展示条数:",
                        modifier = Modifier.height(20.dp),
                        lineHeight = 20.sp,
                        fontSize = 11.sp,
                        color = Color.textLightGray,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // The menu's open flag is local remembered state, not part of viewUiState.
                        // Tapping the size label sets it to true, and dismissing the menu or
                        // picking an option sets it back to false.
                        var expanded by remember {
                            mutableStateOf(false)
                        }
                        Text(
                            text = "${viewModel.viewUiState.pageSize}",
                            modifier = Modifier
                                .height(20.dp)
                                .clickable(onClick = {
                                    expanded = true
                                }),
                            lineHeight = 20.sp,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color.Black,
                        )
                        // 下拉菜单项
                        val options = listOf(10, 20, 30, 50)
                        // The menu is placed inside the same Column as the size label, so it opens
                        // anchored to that label.
                        DropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false }
                        ) {
                            // Each option closes the menu and writes pageNo = 1 together with the
                            // new pageSize, and only then reloads. Take 60 records viewed on page
                            // 5 at size 10, rows 41-50. Switching to size 50 while keeping page 5
                            // would ask for a page starting at row 201, so the reset returns to
                            // the first page.
                            options.forEachIndexed { index, item ->
                                DropdownMenuItem(onClick = {
                                    expanded = false
                                    viewModel.viewUiState =
                                        viewModel.viewUiState.copy(
                                            pageNo = 1,
                                            pageSize = item
                                        )
                                    viewModel.membershipTransDetail()
                                }) {
                                    // The item text's own click handler is disabled, so a tap
                                    // reaches the menu item's onClick, which closes the menu and
                                    // resets pageNo.
                                    Column { pageSizeItemText(item, viewModel) }
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // "上一页" moves back one page.
                    Text(
                        text = "上一页",
                        modifier = Modifier
                            .size(50.dp, 20.dp)
                            .background(Color.theme, RoundedCornerShape(4.dp))
                            .clickable(onClick = {
                                if (viewModel.viewUiState.pageNo > 1) {
                                    // The page number drops only while pageNo > 1, and the reload
                                    // runs after the new state is written. On page 1 a toast is
                                    // shown and no request is made.
                                    viewModel.viewUiState =
                                        viewModel.viewUiState.copy(pageNo = viewModel.viewUiState.pageNo - 1)
                                    viewModel.membershipTransDetail()
                                } else {
                                    ToastManager.showToast("已经是第一页了")
                                }
                            }),
                        lineHeight = 20.sp,
                        fontSize = 13.sp,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // "下一页" moves forward one page.
                    Text(
                        text = "下一页",
                        modifier = Modifier
                            .size(50.dp, 20.dp)
                            .background(Color.theme, RoundedCornerShape(4.dp))
                            .clickable(onClick = {
                                if (viewModel.viewUiState.pageNo * viewModel.viewUiState.pageSize < (viewModel.viewUiState.membershipTransDetail?.totalSize?:0)
                                ) {
                                    // A next page exists while pageNo * pageSize < totalSize. With
                                    // 25 records and size 10, page 2 passes because 20 < 25 and
                                    // moves to page 3. On page 3, 30 < 25 fails, so the toast
                                    // appears and nothing reloads.
                                    viewModel.viewUiState =
                                        viewModel.viewUiState.copy(pageNo = viewModel.viewUiState.pageNo + 1)
                                    viewModel.membershipTransDetail()
                                } else {
                                    ToastManager.showToast("没有更多了")
                                }
                            }),
                        lineHeight = 20.sp,
                        fontSize = 13.sp,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                    // The weighted spacer takes all remaining row width, pushing the store-only
                    // note to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "仅支持查看本店消费明细",
                        modifier = Modifier.height(20.dp),
                        lineHeight = 20.sp,
                        fontSize = 11.sp,
                        color = Color.textLightGray,
                    )

                }
            }else{
                // Shown when the total is null or 0, centred in the panel's full area.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "暂无数据！", color = Color.AHEX_FF999999)
                }
            }
        }
    }
    // The flag is read from viewUiState, so anything that writes isShowDatePickerDialog = true
    // opens the dialog. Every button and dismiss path below writes it back to false.
    if (viewModel.viewUiState.isShowDatePickerDialog) {
        // The picker state is remembered inside this if block, so it is discarded when the dialog
        // closes. A reopened dialog starts with no range selected.
        val datePickerState = rememberDateRangePickerState()
        // Confirm formats the selected start through DateUtil.timeToStryyyyMMDD. If no end is
        // picked, the end falls back to the start, giving a single day; if nothing is picked at
        // all, both use 0 millis. One copy also resets pageNo to 1, closes the dialog and sets
        // selectTimeFlag to -1, before membershipTransDetail() reloads. Cancel and an outside tap
        // only hide the dialog, so startTime and endTime keep their earlier values.
        DatePickerDialog( // 弹窗
            onDismissRequest = { // 关闭弹窗
                viewModel.viewUiState =
                    viewModel.viewUiState.copy(
                        isShowDatePickerDialog = false
                    ) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.viewUiState =
                            viewModel.viewUiState.copy(
                                startTime = DateUtil.timeToStryyyyMMDD(
                                    datePickerState.selectedStartDateMillis ?: 0
                                ),
                                endTime = DateUtil.timeToStryyyyMMDD(
                                    datePickerState.selectedEndDateMillis ?: datePickerState.selectedStartDateMillis ?: 0
                                ),
                                pageNo = 1,
                                isShowDatePickerDialog = false,
                                selectTimeFlag = -1
                            )
                        viewModel.membershipTransDetail()
                      },
                    modifier = Modifier.size(80.dp, 43.dp),
                    shape = RoundedCornerShape(7.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.theme,
                        contentColor = Color.theme,
                    )
                ) { Text("确定", style = MaterialTheme.typography.labelLarge, color = Color.White) }
            },
            modifier = Modifier.wrapContentHeight(),
            dismissButton = {
                TextButton(
                    onClick = {
                        viewModel.viewUiState =
                            viewModel.viewUiState.copy(
                                isShowDatePickerDialog = false
                            ) },
                    modifier = Modifier.size(80.dp, 43.dp), // 设置按钮大小
                    shape = RoundedCornerShape(7.dp),
                    border = BorderStroke(
                        width = 1.dp,
                        color = Color.AHEX_FF72818D
                    )) { Text("取消") }
            }, // 关闭按钮
            shape = RoundedCornerShape(7.dp) // 设置弹窗圆角大小
        ) {
            // The picker is fixed at 500dp high. With showModeToggle = false it offers only the
            // calendar, never text entry. Its headline comes from dateRangePickerHeadline, which
            // reads the same datePickerState as the confirm button.
            DateRangePicker(
                state = datePickerState,
                modifier = Modifier.height(500.dp),
                title = { Text("请选择时间范围") },
                headline = {dateRangePickerHeadline(datePickerState)},
                showModeToggle = false
            )
        }
    }
}

/**
 * Splits each record across two side-by-side panes. The left pane takes the leftover width and
 * holds eight 210dp data columns inside a horizontal scroll. The right pane is fixed at 200dp and
 * holds the action column. Both body columns use scrollStateVertical and 50dp rows, so row i of
 * one pane stays level with row i of the other. Drag handlers on the bodies move the scroll states
 * directly and add each drag to remembered offset totals.
 */
@Composable
fun Table(
    viewModel: MemberPageViewModel
) {
    // Only the left pane reads this state, so the action pane never scrolls sideways.
    val scrollStateHorizontal = rememberScrollState()
    // This state is shared by both body columns and by the VerticalScrollbar, so moving any one of
    // them moves all three.
    val scrollStateVertical = rememberScrollState()
    // A running sum of vertical drag amounts in pixels, remembered across recompositions. Both
    // vertical drag handlers add to it.
    var verticalOffset by remember { mutableStateOf(0f) }
    // A running sum of horizontal drag amounts in pixels, added to by the header-and-body drag
    // handler.
    var horizontalOffset by remember { mutableStateOf(0f) }
    // The 1dp border with 4dp corners outlines both panes together as one table.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) leaves exactly 200dp for the action pane, so the data pane shrinks or grows
        // with the window.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            // 可横向滚动的表格区域
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .horizontalScroll(scrollStateHorizontal)
                    .pointerInput(Unit) {
                        // The drag amount is negated before it is dispatched. Dragging the finger
                        // 30px to the right scrolls by -30px, back toward the first column, so the
                        // content follows the finger.
                        detectHorizontalDragGestures { change, dragAmount ->
                            horizontalOffset += dragAmount
                            scrollStateHorizontal.dispatchRawDelta(-dragAmount)
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                //列表头部-----------------------------------------------------------------------
                val listTableHead = listOf("交易时间", "结账时间", "手机号", "交易类型", "支付方式", "储值金额(元)", "赠送金额(元)", "等级")
                // The header sits inside the horizontal scroll, so it moves sideways with the
                // data. It is outside the vertically scrolling Column, so it stays fixed at the
                // top. Its width is eight times 210dp plus 10dp padding, 1690dp in all, which is
                // what makes the pane scroll sideways on narrower windows.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(
                            color = Color.AHEX_FFF6F6F6,
                            shape = RoundedCornerShape(topStart = 4.dp)
                        )
                        .padding(start = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Every header cell is 210dp wide, the same width used by each data cell
                    // below, so header and data columns line up.
                    for (itemHead in listTableHead) {
                        Text(
                            itemHead, Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start
                        )
                    }
                }
                //列表数据-----------------------------------------------------------------------
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 10.dp)
                        .verticalScroll(scrollStateVertical)
                        .pointerInput(Unit) {
                            // This works like the horizontal handler but on scrollStateVertical.
                            // Because the action pane's handler dispatches to the same state, a
                            // drag on either pane scrolls both.
                            detectVerticalDragGestures { change, dragAmount ->
                                verticalOffset += dragAmount
                                scrollStateVertical.dispatchRawDelta(-dragAmount)
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 从 ViewModel 的当前 UI 状态中读取 membership
                    val uiState = viewModel.viewUiState
                    // A null detail or a null list yields no rows, leaving only the header
                    // visible.
                    val dataList = uiState.membershipTransDetail?.vipTransDetail ?: emptyList()
                    for ((index,item) in dataList.withIndex()) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(50.dp)
                                .border(0.5.dp, Color.AHEX_FFEEEEEE)
                                .padding(start = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The cell order follows listTableHead, so adding, removing or
                            // reordering a column means changing both lists to keep the headers
                            // right.
                            Text(
                                item.transTime, Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            Text(
                                item.settleTime, Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            Text(
                                item.phone, Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            Text(
                                item.transTypeString, Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            Text(
                                item.payMethodString, Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            // The stored and bonus amounts are read from item.info and passed
                            // through AmountUtil.changeF2Y before display.
                            Text(
                                AmountUtil.changeF2Y(item.info.realAmount),
                                Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            Text(
                                AmountUtil.changeF2Y(item.info.givingAmount),
                                Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                            // A missing member level is shown as "-".
                            Text(
                                item.vipLevel ?: "-", Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }
            }
            // The adapter is tied to the horizontal state, so the scrollbar reflects the full
            // header-and-data width.
            val adapter = rememberScrollbarAdapter(
                scrollState = scrollStateHorizontal,
            )
            // The 15dp scrollbar is aligned to the bottom of the Box, so it overlays the lowest
            // part of the data pane rather than taking a separate strip.
            HorizontalScrollbar(
                adapter = adapter,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(15.dp)
            )
        }
        // The action pane sits outside the horizontal scroll, so its buttons stay visible however
        // far the data columns are scrolled.
        Box(
            modifier = Modifier
                .width(200.dp)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Its 50dp height matches the data pane's header, so the two body columns start at
                // the same vertical offset.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(
                            color = Color.AHEX_FFF6F6F6,
                            shape = RoundedCornerShape(topEnd = 4.dp)
                        )
                        .border(
                            1.dp,
                            Color.AHEX_FFEEEEEE,
                            shape = RoundedCornerShape(topEnd = 4.dp)
                        )
                        .padding(start = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "操作", Modifier.width(200.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }
                // This reads the same list as the data pane, so both panes have the same row count
                // and order.
                val dataList = viewModel.viewUiState.membershipTransDetail?.vipTransDetail ?: emptyList()
                // Using scrollStateVertical here, rather than a state of its own, keeps each
                // action row beside its data row.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 10.dp)
                        .verticalScroll(scrollStateVertical)
                        .pointerInput(Unit) {
                            detectVerticalDragGestures { change, dragAmount ->
                                verticalOffset += dragAmount
                                scrollStateVertical.dispatchRawDelta(-dragAmount)
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The index is the row's position within the currently loaded page's list.
                    // That position is what gets stored as selectMembershipTrans.
                    dataList.forEachIndexed { index, item ->

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(50.dp)
                                .border(0.5.dp, Color.AHEX_FFEEEEEE)
                                .padding(start = 10.dp, end = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 第一列：交易详情按钮
                            Text(
                                text = if (item.info != null && item.isShowDetail) {
                                    "详情"
                                } else {
                                    "-"
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // 点击时更新 UI 状态以显示交易详情对话框
                                        if (item.info != null && item.isShowDetail) {
                                            // The selected row and the transaction-info dialog are
                                            // set in a single state copy. When info is null or
                                            // isShowDetail is false, the cell shows "-" and a tap
                                            // does nothing.
                                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                                selectMembershipTrans = index,
                                                showDialog = viewModel.DIALOG_TRANS_INFO
                                            )
                                        }
                                    },
                                color = Color.Theme,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )

                            // 第二列：撤销充值按钮
                            Text(
                                text = if (item.info != null) {
                                    // The label appears only when info is present and transType
                                    // equals "21". Otherwise the cell shows empty text, yet it
                                    // still takes half the row width and stays clickable.
                                    if (item.transType == "21") {
                                        "撤销充值"
                                    } else {
                                        "" // 不显示文字
                                    }
                                } else {
                                    ""
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // The label's condition is checked again here because the
                                        // empty cell still receives taps. Without this check, a
                                        // tap on a blank cell would start the cancellation flow.
                                        if (item.info != null) {
                                            if (item.transType == "21") {
                                                // 弹出撤销充值对话框
                                                viewModel.viewUiState = viewModel.viewUiState.copy(selectMembershipTrans = index)
                                                // The selected index is written to state first, so
                                                // viewUiState already holds this row when
                                                // rechargeInfo is called with
                                                // DIALOG_RECHARGE_CANCELLATION.
                                                viewModel.rechargeInfo(viewModel.DIALOG_RECHARGE_CANCELLATION)
                                            }
                                        }
                                    },
                                color = Color.Theme,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
            // This scrollbar sits on the action pane's right edge but drives the shared vertical
            // state, so dragging it scrolls the data pane as well.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(
                    scrollState = scrollStateVertical,
                ),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}

// Runs MemberTradingPage again when its recompose scope is invalidated.
@Composable
private fun memberTradingPageRestart(viewModel: MemberPageViewModel) {
    MemberTradingPage(viewModel)
}

/**
 * Returns the state's current value. A read of .value made during composition subscribes that
 * composition to later writes.
 */
private fun getTableVerticalOffset(verticalOffset: MutableState<Float>): Float {
    return verticalOffset.value
}

/**
 * Writing .value invalidates every composition that read this state, so those parts recompose with
 * the new offset.
 */
private fun setTableVerticalOffset(verticalOffset: MutableState<Float>, value: Float) {
    verticalOffset.value = value
}

/**
 * Returns the state's current value, with the same read tracking as the vertical getter.
 */
private fun getTableHorizontalOffset(horizontalOffset: MutableState<Float>): Float {
    return horizontalOffset.value
}

/**
 * Replaces the stored value, so any composition that read it recomposes.
 */
private fun setTableHorizontalOffset(horizontalOffset: MutableState<Float>, value: Float) {
    horizontalOffset.value = value
}

// Runs Table again when its recompose scope is invalidated.
@Composable
private fun tableRestart(viewModel: MemberPageViewModel) {
    Table(viewModel)
}

/**
 * The typed text is stored exactly as given, with no trimming or length check. No reload is
 * started here, so the list changes only after something later calls membershipTransDetail().
 */
private fun topMenuBarOnTextChange(viewModel: MemberPageViewModel, text: String) {
    // Replaces the whole state with a copy that differs only in phoneLast4MembershipTransDetail, so
    // every other field of MemberUiState is kept.
    viewModel.viewUiState = viewModel.viewUiState.copy(phoneLast4MembershipTransDetail = text)
}

// Runs TopMenuBar again when its recompose scope is invalidated.
@Composable
private fun topMenuBarRestart(viewModel: MemberPageViewModel) {
    TopMenuBar(viewModel)
}
