package com.talvilia.business.member

import androidx.compose.foundation.HorizontalScrollbar
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.Theme
import unnamed.MemberPageViewModel
import unnamed.MemberUiState

/**
 * Renders the member transaction table as two panes, a horizontally scrolling data pane and a
 * fixed 200dp action pane, which scroll vertically together so each action row stays beside its
 * data row.
 */
@Composable
fun Table(
    viewModel: MemberPageViewModel
) {
    // Only the data pane scrolls sideways, so the action column stays visible however far the
    // columns are scrolled.
    val scrollStateHorizontal = rememberScrollState()
    // One vertical state shared by both panes' row lists keeps row N on the left level with row N
    // on the right; giving each pane its own state would let them drift apart.
    val scrollStateVertical = rememberScrollState()
    var verticalOffset by remember { mutableStateOf(0f) }
    var horizontalOffset by remember { mutableStateOf(0f) }
    Row(
        modifier = Modifier
            .fillMaxSize()
            .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1 gives the data pane all width left after the fixed 200dp action pane.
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
                        // Mouse or touch dragging moves the columns as well as the scrollbar does.
                        detectHorizontalDragGestures { change, dragAmount ->
                            horizontalOffset += dragAmount
                            // Scroll is negated because dragging content rightwards must
                            // reveal columns on the left, lowering the scroll value.
                            scrollStateHorizontal.dispatchRawDelta(-dragAmount)
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                //列表头部-----------------------------------------------------------------------
                val listTableHead = listOf("交易时间", "结账时间", "手机号", "交易类型", "支付方式", "储值金额(元)", "赠送金额(元)", "等级")
                // Header and data rows use the same 10dp start padding and 210dp cell width, so
                // headers stay over their columns: 8 × 210 = 1680dp of content, plus 10dp padding.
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
                    // Header count and order must match the eight Text cells in each data row
                    // below; adding a column means changing both.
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
                            // Dragging here scrolls the shared vertical state, which also moves
                            // the action pane.
                            detectVerticalDragGestures { change, dragAmount ->
                                verticalOffset += dragAmount
                                // Negated for the same reason as the horizontal drag: dragging
                                // content down must move the view towards the top.
                                scrollStateVertical.dispatchRawDelta(-dragAmount)
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 从 ViewModel 的当前 UI 状态中读取 membership
                    val uiState = viewModel.viewUiState
                    // A missing detail object or list renders as no rows, leaving only the
                    // headers.
                    val dataList = uiState.membershipTransDetail?.vipTransDetail ?: emptyList()
                    // Rows are 50dp, the same as the action pane rows, so the two panes line up
                    // when scrolled together.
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
                            // Amounts are passed to AmountUtil.changeF2Y before display, in line
                            // with the "(元)" headers.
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
                            // A null level shows "-" rather than an empty cell.
                            Text(
                                item.vipLevel ?: "-", Modifier.width(210.dp), color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }
            }
            // The horizontal bar follows the same state as the drag handler and the
            // horizontalScroll modifier.
            val adapter = rememberScrollbarAdapter(
                scrollState = scrollStateHorizontal,
            )
            // Placed at the bottom of the data pane, over the last rows, since the Box stacks its
            // children.
            HorizontalScrollbar(
                adapter = adapter,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(15.dp)
            )
        }
        // Fixed width equal to the single "操作" header cell width.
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
                // Header height of 50dp matches the data pane header so the first rows start at
                // the same height.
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
                // Reads the same list as the data pane, so the position index here refers to the
                // same row there.
                val dataList = viewModel.viewUiState.membershipTransDetail?.vipTransDetail ?: emptyList()
                // Uses the shared vertical state, so scrolling either pane scrolls both.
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
                    // The index is stored in the UI state by the click handlers below to say which
                    // row a dialog is for.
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
                                            // Sets both the row index and the dialog in one copy,
                                            // so the dialog never shows with a stale index.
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
                                    // Only rows whose transType is exactly the string "21" get
                                    // this action; every other row shows an empty cell.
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
                                        // The click repeats the text's conditions, so an empty
                                        // cell does nothing when tapped.
                                        if (item.info != null) {
                                            if (item.transType == "21") {
                                                // 弹出撤销充值对话框
                                                viewModel.viewUiState = viewModel.viewUiState.copy(selectMembershipTrans = index)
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
            // A single vertical bar on the right edge drives the shared state, so it scrolls both
            // panes.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(
                    scrollState = scrollStateVertical,
                ),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}
