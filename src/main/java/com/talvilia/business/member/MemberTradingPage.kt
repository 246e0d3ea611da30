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

/**
 * One row in the page size menu showing the number it stands for.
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
 * Transaction list page: top menu bar, a table of records with paging controls, and a date range
 * dialog driven by MemberUiState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberTradingPage(
    viewModel: MemberPageViewModel
) {
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(13.dp), verticalArrangement = Arrangement.Top) {
        TopMenuBar(viewModel)
        // weight(1f) lets this panel take the height left under the top bar, so the table area can
        // grow and the pager stays at the bottom.
        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .padding(top = 10.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp, vertical = 10.dp)) {
            // An absent detail or a null totalSize counts as 0, so the pager and table show only
            // when there is at least one record; otherwise the empty-data message fills the panel.
            if (((viewModel.viewUiState as MemberUiState).membershipTransDetail?.totalSize?:0)>0){
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f), contentAlignment = Alignment.TopStart) {
                    Table(viewModel)
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The shown range is computed from pageNo and pageSize alone, not capped at
                    // totalSize: with pageNo 3, pageSize 20 and 45 records it reads 41-60. A
                    // missing totalSize prints "-".
                    Text(
                        text = "共${(viewModel.viewUiState as MemberUiState).membershipTransDetail?.totalSize?:"-"}条记录，本页展示${((viewModel.viewUiState as MemberUiState).pageNo-1)*(viewModel.viewUiState as MemberUiState).pageSize+1}-${(viewModel.viewUiState as MemberUiState).pageNo*(viewModel.viewUiState as MemberUiState).pageSize} 每页展示条数:",
                        modifier = Modifier.height(20.dp),
                        lineHeight = 20.sp,
                        fontSize = 11.sp,
                        color = Color.textLightGray,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // Menu open state is local to this composition and is not kept in
                        // MemberUiState, so it resets whenever this part leaves the composition.
                        var expanded by remember {
                            mutableStateOf(false)
                        }
                        Text(
                            text = "${(viewModel.viewUiState as MemberUiState).pageSize}",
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
                        DropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false }
                        ) {
                            // Choosing a size resets pageNo to 1 before reloading, so the old page
                            // number cannot point past the end under the new size.
                            options.forEachIndexed { index, item ->
                                DropdownMenuItem(onClick = {
                                    expanded = false
                                    viewModel.viewUiState =
                                        (viewModel.viewUiState as MemberUiState).copy(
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
                    Text(
                        text = "上一页",
                        modifier = Modifier
                            .size(50.dp, 20.dp)
                            .background(Color.theme, RoundedCornerShape(4.dp))
                            .clickable(onClick = {
                                if ((viewModel.viewUiState as MemberUiState).pageNo > 1) {
                                    // State is updated before membershipTransDetail() is called,
                                    // so the load reads the new page number.
                                    viewModel.viewUiState =
                                        (viewModel.viewUiState as MemberUiState).copy(pageNo = (viewModel.viewUiState as MemberUiState).pageNo - 1)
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
                    Text(
                        text = "下一页",
                        modifier = Modifier
                            .size(50.dp, 20.dp)
                            .background(Color.theme, RoundedCornerShape(4.dp))
                            .clickable(onClick = {
                                if ((viewModel.viewUiState as MemberUiState).pageNo * (viewModel.viewUiState as MemberUiState).pageSize < ((viewModel.viewUiState as MemberUiState).membershipTransDetail?.totalSize?:0)
                                ) {
                                    viewModel.viewUiState =
                                        (viewModel.viewUiState as MemberUiState).copy(pageNo = (viewModel.viewUiState as MemberUiState).pageNo + 1)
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
                    // The weighted spacer pushes the store-only note to the right end of the pager
                    // row.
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
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "暂无数据！", color = Color.AHEX_FF999999)
                }
            }
        }
    }
    // The dialog sits outside the main Column so it draws over the whole page; it is shown or
    // hidden only through isShowDatePickerDialog.
    if ((viewModel.viewUiState as MemberUiState).isShowDatePickerDialog) {
        // The picker state is remembered only while the dialog is shown, so each reopening starts
        // with no range selected.
        val datePickerState = rememberDateRangePickerState()
        DatePickerDialog( // 弹窗
            onDismissRequest = { // 关闭弹窗
                viewModel.viewUiState =
                    (viewModel.viewUiState as MemberUiState).copy(
                        isShowDatePickerDialog = false
                    ) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.viewUiState =
                            (viewModel.viewUiState as MemberUiState).copy(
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
                            (viewModel.viewUiState as MemberUiState).copy(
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
            // The mode toggle is hidden, so the range can only be picked from the calendar, not
            // typed.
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
