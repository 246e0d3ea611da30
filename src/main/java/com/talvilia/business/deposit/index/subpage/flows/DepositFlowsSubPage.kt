/*
 * Shows the deposit flow records as a sub page of the deposit index, laid out as a filter search
 * bar, a table header, a scrolling list of rows and a paging bar. All filter and paging values
 * live in DepositFlowListViewModel and are read through .value. The bar's callbacks write new
 * values, and a LaunchedEffect keyed on all seven of them calls fetchFlowList whenever any one
 * changes. Every filter callback and the reset set pageNo back to 1 first, so a new query starts
 * on its first page. The fetched flowList supplies both the table rows and the total count used
 * for paging.
 */
package com.talvilia.business.deposit.index.subpage.flows

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.verticalDraggable
import com.talvilia.business.base.view.FsLazyColumn
import com.talvilia.business.deposit.index.DepositIndexSubPage
import com.talvilia.business.deposit.index.DepositSearchBar
import com.talvilia.business.deposit.index.DepositStatusFilter
import com.talvilia.business.deposit.index.DepositTimeTypeFilter
import com.talvilia.business.view.FsPageIndexBottomBar

import moe.tlaster.precompose.navigation.Navigator

/**
 * @description:  寄存 - 流水明细 - 二级内嵌页面
 */
class DepositFlowsSubPage(
    private val viewModel: DepositFlowListViewModel = DepositFlowListViewModel()
) : DepositIndexSubPage {
    /**
     * Fixed label that the DepositIndexSubPage contract requires this page to supply.
     */
    override val name: String = "寄存流水明细"

    /**
     * Reading each view model value during composition ties this page to that state, so a write
     * from any callback recomposes it and, through the effect keys, starts a new fetch.
     */
    @Composable
    override fun content(navigator: Navigator) {
        // 任一筛选条件或分页变化时重新拉取流水
        LaunchedEffect(
            viewModel.searchKey.value,
            viewModel.timeType.value,
            viewModel.startTime.value,
            viewModel.endTime.value,
            viewModel.statusType.value,
            viewModel.pageNo.value,
            viewModel.pageSize.value,
        ) {
            // Runs whenever any key above changes. fetchFlowList only starts the request, so an
            // older one still in flight is not cancelled here; the view model keeps only the latest
            // answer. Editing the search key therefore refetches on every keystroke, because
            // onSearch does nothing.
            viewModel.fetchFlowList()
        }


        Box(
            modifier = Modifier.background(Color.pageBackground),
            contentAlignment = Alignment.TopStart
        ) {

            Card(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxSize(),
                shape = RoundedCornerShape(4.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                ),
                elevation = CardDefaults.elevatedCardElevation(1.dp),
            ) {

                // Stacks the search bar, the table and the paging bar with 10 dp between them.
                // Callbacks that change several values, such as the time range or a page size
                // change, write them all in one lambda, so the next recomposition sees them
                // together and the effect fetches with the full set rather than a half-updated
                // one.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Read once per composition, so the rows and the paging total come from the
                    // same result. The value may be null, and both uses fall back: to an empty
                    // list and to a total of 0.
                    val flows = viewModel.flowList.value
                    // 顶部搜索栏
                    DepositSearchBar(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp),

                        searchKey = viewModel.searchKey.value,
                        onSearchKeyChange = {
                            viewModel.pageNo.value = 1
                            viewModel.searchKey.value = it
                        },

                        timeType = viewModel.timeType.value,
                        timeTypes = listOf(DepositTimeTypeFilter.BUSINESS, DepositTimeTypeFilter.EXPRIE),
                        onTimeTypeChange = {
                            viewModel.pageNo.value = 1
                            viewModel.timeType.value = it
                        },

                        startTimeMillis = viewModel.startTime.value,
                        endTimeMillis = viewModel.endTime.value,
                        onTimeMillisChange = { start, end ->
                            viewModel.pageNo.value = 1
                            viewModel.startTime.value = start
                            viewModel.endTime.value = end
                        },

                        statusType = viewModel.statusType.value,
                        statusTypes = listOf(
                            DepositStatusFilter.ALL,
                            DepositStatusFilter("存入", 1),
                            DepositStatusFilter("取出", 2),
                            DepositStatusFilter("过期", 3)
                        ),
                        onStatusChange = {
                            viewModel.pageNo.value = 1
                            viewModel.statusType.value = it
                        },

                        onClickReset = {
                            viewModel.pageNo.value = 1
                            viewModel.reset()
                        },
                        onClickSearch = {

                        }
                    )

                    // weight(1f) gives the table all the height the search bar and paging bar
                    // leave over, so the paging bar stays at the bottom while only the rows
                    // scroll.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .roundedBorder(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The same remembered state is passed to verticalDraggable and to
                        // FsLazyColumn, so both act on one scroll position, and that position
                        // survives recomposition.
                        val titleListState = rememberLazyListState()
                        FlowLabel()
                        FsLazyColumn(
                            modifier = Modifier
                                .weight(1f)
                                .verticalDraggable(titleListState),
                            state = titleListState,
                        ) {
                            // An absent result shows as an empty table rather than failing.
                            val list = flows?.list ?: emptyList()
                            // Rows are built by index with no key, so each row is identified by
                            // its position in the current page.
                            items(
                                count = list.size
                            ) { index ->
                                val item = list[index]
                                FlowItem(item = item)
                            }
                        }
                    }



                    // A page size change resets pageNo to 1, but a page number change does not.
                    // For example, at page 5 with size 10 the view shows items 41 to 50. Switching
                    // to size 50 while keeping page 5 would ask for items 201 to 250, which may
                    // not exist.
                    FsPageIndexBottomBar(
                        pageNo = viewModel.pageNo.value,
                        pageSize = viewModel.pageSize.value,
                        totalCount = flows?.total ?: 0,
                        onPageNoChange = { viewModel.pageNo.value = it },
                        onPageSizeChange = {
                            viewModel.pageNo.value = 1
                            viewModel.pageSize.value = it
                        }
                    )
                }
            }
        }
    }

    /**
     * Provides the header style through LocalTextStyle, so any text inside that reads the local
     * style shows in dark gray, 16 sp and medium weight without taking a style parameter.
     */
    @Composable
    private fun FlowLabel() {
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle(
                color = Color.textDarkGray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp
            ),
            content = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xfff5f5f5))
                        .padding(10.dp)
                ) {
                    // The header uses fixed widths: 45 + 183 + 4 × 100 + 160 + 60 = 848 dp, plus
                    // 20 dp of row padding. A column added or widened here changes that total.
                    FsColumn("年份", 45.dp)
                    FsColumn("会员信息", 183.dp)
                    FsColumn("寄存总数", 100.dp)
                    FsColumn("存入数量", 100.dp)
                    FsColumn("取出数量", 100.dp)
                    FsColumn("剩余数量", 100.dp)
                    FsColumn("备注", 160.dp)
                    FsColumn("操作", 60.dp)
                }
            }
        )
    }

    /**
     * Uses the header's size and weight but sets no color, so row text takes its color from the
     * surrounding default rather than the header gray.
     */
    @Composable
    private fun FlowItem(item: ObjectDeposit.Flow) {
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp
            ),
            content = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp)
                ) {
                    Text(text = item.toString())
                }
            }
        )
    }
}
