/*
 * Renders the sell-out dish list inside a card: a header row with the total count and a cancel-all
 * action, a divider, a column-label row, and a scrollable lazy list with a scrollbar.
 * `SelloutList` owns the layout and passes each non-null paged item to `SelloutListItem`.
 * `SelloutListLabel` and `SelloutListItem` use the same 2:1:1:1 column weights, so headers line up
 * with row values. User actions do not call methods; they write into `viewModel.viewUiState` flags
 * and values that other code observes to open dialogs.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.util.Black10
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme

@Composable
fun SelloutList(
    modifier: Modifier,
    listState: LazyListState,
    viewModel: SelloutPageViewModel,
    totalCount: Int,
    lazyItems: LazyPagingItems<SellOutDishDetail>,
) {
    // Both `totalCount` and `lazyItems` come from the caller, so the number in the header is not
    // derived from the number of loaded items.
    Card(modifier = modifier) {
        Column(modifier = Modifier.fillMaxSize()) {
            // A count of zero or less counts as empty; this one flag controls both the cancel-all
            // action and the placeholder hint.
            val selloutListIsEmpty = lazyItems.itemCount <= 0
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(horizontal = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "设置沽清菜品数：",
                    color = Color.TextBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = "$totalCount",
                    color = Color.Theme,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )

                // The weighted spacer takes all leftover width, pushing the cancel-all text to the
                // right edge of the header row.
                Spacer(modifier = Modifier.weight(1f))

                if (!selloutListIsEmpty) {
                    Text(
                        modifier = Modifier.clickable {
                            // This only raises the dialog flag; whatever observes
                            // `selloutCancelAllDialog` does the actual cancelling.
                            viewModel.viewUiState.selloutCancelAllDialog.value = true
                        },
                        text = "全部取消沽清",
                        color = Color.TextLightGray,
                        fontSize = 14.sp,
                    )
                }
            }
            // Padding comes before `background`, so the 1dp grey line is drawn inset 10dp from
            // each side instead of spanning the full card width.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .padding(horizontal = 10.dp)
                    .background(Color.Black10)
            )
            Column() {
                // `fillMaxSize` followed by `wrapContentSize` centres the hint text in the space
                // the hint is given.
                if (selloutListIsEmpty) {
                    Text(
                        modifier = Modifier
                            .fillMaxSize()
                            .wrapContentSize(),
                        text = "请选择菜品并设置剩余份数",
                        color = Color.TextLightGray,
                        fontSize = 15.sp,
                    )
                }
                //列表头
                SelloutListLabel()

                // The Box lets the scrollbar overlay the list's right edge instead of taking its
                // own column of width.
                Box(contentAlignment = Alignment.TopStart) {
                    // 记住 CoroutineScope
                    val coroutineScope = rememberCoroutineScope()

                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(Unit) {
                                // With key `Unit`, the gesture block is not restarted on
                                // recomposition; it gets the remembered scope and the same
                                // `listState` the list uses, so any scrolling it does moves this
                                // list.
                                detectSelloutListGestures(coroutineScope , listState)
                            },
                        state = listState,
                    ) {
                        // A null entry at an index renders nothing for that row.
                        items(lazyItems.itemCount) { index ->
                            lazyItems[index]?.let { SelloutListItem(it) }
                        }
                    }
                    // The adapter reads the same `listState` as the `LazyColumn`, so the scrollbar
                    // thumb follows the list's scroll position.
                    val adapter = rememberScrollbarAdapter(scrollState = listState)
                    VerticalScrollbar(
                        modifier = Modifier.align(Alignment.CenterEnd)
                            .padding(horizontal = 2.dp), adapter = adapter
                    )
                }
            }
        }
    }
}

/**
 * Draws the fixed column headers; the weights 2, 1, 1 and 1 must stay equal to those in
 * `SelloutListItem`, or headers and values drift apart.
 */
@Composable
fun SelloutListLabel() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(start = 20.dp, end = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(2f),
            text = "菜品名称",
            color = Color.TextLightGray,
            fontSize = 16.sp,
            textAlign = TextAlign.Left,
        )
        Text(
            modifier = Modifier.weight(1f),
            text = "单位",
            color = Color.TextLightGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
        Text(
            modifier = Modifier.weight(1f),
            text = "总数量",
            color = Color.TextLightGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
        Text(
            modifier = Modifier.weight(1f),
            text = "今日剩余",
            color = Color.TextLightGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Right,
        )
    }
}

@Composable
fun SelloutListItem(item: SellOutDishDetail) {
    // The view model is read from the composition local rather than passed in, so the value
    // supplied by the nearest provider above this item is the one that gets written.
    val viewModel = LocalSelloutPageViewModel.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Tapping a row stores this item's edit config in `selloutEditDialog`; this
                // assignment is the only link between a row and the edit dialog.
                viewModel.viewUiState.selloutEditDialog.value = item.toSelloutEditConfig()
            }
            .padding(horizontal = 15.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shows the dish and size together, so dishName "A" with sizeName "B" reads "A(B)".
        Text(
            modifier = Modifier.weight(2f),
            text = "${item.dishName}(${item.sizeName})",
            color = Color.TextBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Left,
        )
        Text(
            modifier = Modifier.weight(1f),
            text = item.unitName,
            color = Color.TextBlack,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
        // stockType 1 or 3 shows the total count, 2 or 3 shows the per-day count
        val count = if (item.stockType == 1 || item.stockType == 3) {
            // Weighed dishes format their count through `getWeighCount`; all other dishes print
            // the raw number.
            if (item.weighDishFlag) {
                item.getWeighCount(item.newSellOutCount)
            } else {
                "${item.newSellOutCount}"
            }
        } else {
            "-"
        }
        // For example, with stockType 2, newSellOutCount 5 and sellOutPerDayCount 3 on a
        // non-weighed dish, the total column shows "-" and this column shows "3". With stockType 3
        // both columns show numbers. Any stockType other than 1, 2 or 3 shows "-" in both.
        val perDayCount =
            if (item.stockType == 2 || item.stockType == 3) {
                if (item.weighDishFlag) {
                    item.getWeighCount(item.sellOutPerDayCount)
                } else {
                    "${item.sellOutPerDayCount}"
                }
            } else {
                "-"
            }
        // The two count columns share bold 14sp styling and differ only in alignment, matching the
        // centred and right-aligned headers above them.
        Text(
            modifier = Modifier.weight(1f),
            text = count,
            color = Color.TextBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Text(
            modifier = Modifier.weight(1f),
            text = perDayCount,
            color = Color.TextBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Right,
        )
    }
}
