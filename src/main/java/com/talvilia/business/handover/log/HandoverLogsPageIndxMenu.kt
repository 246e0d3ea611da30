/*
 * Renders a pagination bar for handover logs: previous/next arrows, a scrollable strip of page
 * numbers, first/last shortcuts when there are more than two pages, a total-count label and a
 * page-size dropdown. The caller owns pageNo and pageSize as MutableState, and both composables
 * write into them directly, so the caller sees every change through recomposition. The arrows and
 * the first/last shortcuts go through selectedPage, which also scrolls the number strip to the
 * chosen page. Tapping a number only sets the page.
 */
package com.talvilia.business.handover.log

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 页索引菜单
 */
@Composable
fun HandoverLogsPageIndexMenu(pageNo: MutableState<Int>, pageSize: MutableState<Int>, totalCount: Int) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        // Rounds up, so a partial last page still counts. For example, 45 entries at 20 per page
        // gives 2.25, which becomes 3 pages. With no entries the count is 0 and the number strip
        // is empty.
        val pages = ceil(totalCount.toFloat() / pageSize.value).toInt()
        HandoverLogsPageIndex(pageNo, pages)
        Spacer(Modifier.width(10.dp))
        Text(text = "共${totalCount}条", color = Color.textLightGray, fontSize = 14.sp, lineHeight = 14.sp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val expanded = remember { mutableStateOf(false) }
            val pageSizes = listOf(10, 20, 50, 100)
            // The dismiss lambda is remembered, so the same instance is passed on each
            // recomposition.
            DropdownMenu(expanded = expanded.value, onDismissRequest = remember { { expanded.value = false } }, modifier = Modifier.width(100.dp)) {
                pageSizes.forEach {
                    // The current size is compared here only to mark its item as selected.
                    val selected = it == pageSize.value
                    // The keys are the MutableState holders, not their values, so the lambda is
                    // rebuilt only if the caller passes different holders. pageNo is reset to 1
                    // because the old page may lie beyond the new page count.
                    val onClick = remember(pageSize, it, pageNo) {
                        { expanded.value = false; pageSize.value = it; pageNo.value = 1 }
                    }
                    HandoverLogsMenuDropDownItem("${it}条/页", selected, onClick)
                }
            }
            val text = "${pageSize.value}条/页"
            // Opening the menu only flips expanded. The items above reset it to false when one is
            // chosen.
            val onClick = remember { { expanded.value = true } }
            HandoverLogsMenuDropDownText(text, Icons.Filled.KeyboardArrowUp, onClick, modifier = Modifier
                .width(100.dp)
                .height(30.dp)
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp)))
        }
    }
}

/**
 * 页索引
 */
@Composable
fun HandoverLogsPageIndex(pageNo: MutableState<Int>, pages: Int) {
    // This list state is shared by the number strip and selectedPage, which uses it to scroll
    // programmatically.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // max keeps the target at 1 or more. On the first page the arrow is greyed but still
    // clickable, and it re-selects page 1.
    Icon(Icons.Filled.KeyboardArrowLeft, null, Modifier.clickable { selectedPage(pageNo, scope, listState, max(1, pageNo.value - 1)) }, tint = if (pageNo.value <= 1) Color.textLightGray else Color.textBlack)
    Spacer(Modifier.width(15.dp))
    // The fixed 100dp width shows only a few numbers at once, which is why navigation scrolls the
    // strip.
    LazyRow(modifier = Modifier.width(100.dp), state = listState, horizontalArrangement = Arrangement.Center) {
        items(count = pages) { index ->
            // One clickable page number per item
            val page = index + 1
            Text("$page", modifier = Modifier
                .clickable { pageNo.value = page }
                .padding(5.dp), color = if (pageNo.value == page) Color.theme else Color.textBlack, fontSize = 14.sp)
        }
    }
    Spacer(Modifier.width(15.dp))
    // Capped at pages, so the arrow never goes past the last page. With 0 pages it stays on
    // the first page.
    Icon(Icons.Filled.KeyboardArrowRight, null, Modifier.clickable { selectedPage(pageNo, scope, listState, max(1, min(pages, pageNo.value + 1))) }, tint = if (pageNo.value >= pages) Color.textLightGray else Color.textBlack)
    // With two or fewer pages the arrows already reach both ends, so the shortcuts are hidden.
    if (pages > 2) {
        Spacer(Modifier.width(10.dp))
        Text("首页", modifier = Modifier
            .clickable { selectedPage(pageNo, scope, listState, 1) }
            .padding(10.dp, 5.dp), color = if (pageNo.value == 1) Color.theme else Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
        Text("末页", modifier = Modifier
            .clickable { selectedPage(pageNo, scope, listState, pages) }
            .padding(10.dp, 5.dp), color = if (pageNo.value == pages) Color.theme else Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
    }
}

/**
 * Sets the page, then scrolls the page strip to match. Page numbers are 1-based and item indexes
 * are 0-based, so page 5 scrolls to item 4.
 */
private fun selectedPage(pageNo: MutableState<Int>, scope: CoroutineScope, listState: LazyListState, page: Int) {
    pageNo.value = page
    // The state change takes effect at once. The scroll animates afterwards in the composition's
    // coroutine scope.
    scope.launch { listState.animateScrollToItem(page - 1, 0) }
}
