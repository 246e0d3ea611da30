/*
 * Builds the deposit management page: a search card on top and, below it, a paged list of deposit
 * tickets beside a detail card for the selected ticket. All page state is read from
 * DepositManageViewModel: the search values, selectedInfoId, detail, viewEvents and ticketPager.
 * The list panel drives reloading in two ways, when any of five search values changes and when a
 * view event arrives, and the same paging items feed both paths. The list and detail contents are
 * built by outside functions that receive this page, while the internal composables here draw
 * single tickets and the dish and log tables. Each of those two tables pairs a header row with
 * item rows whose column weights and padding match it.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Companion.getDisplayCount
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Companion.getOperatorTypeStr
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Dish
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.SimpleLog
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Ticket
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.TicketDetail
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.base.util.theme20
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.verticalDraggable
import com.talvilia.business.base.view.FsLazyColumn
import com.talvilia.business.deposit.index.DepositIndexSubPage
import moe.tlaster.precompose.navigation.Navigator

/**
 * 寄存管理-主页面
 *
 */
class DepositManageSubPage(
    internal val viewModel: DepositManageViewModel = DepositManageViewModel(),
) : DepositIndexSubPage {

    override val name: String = "寄存管理"

    /**
     * selectedInfoId and detail are read with .value during composition, so any change to either
     * in the view model recomposes this body and passes fresh values to both panels.
     */
    @Composable
    override fun content(navigator: Navigator) {
        // The pager is collected here, above both panels, so the list and the reload effects
        // inside TicketListPanel share one set of paging items.
        val pager = viewModel.ticketPager.collectAsLazyPagingItems()

        // The outer padding and the spacing between children are both 10dp, so the gap between the
        // search card and the row equals the margin around the page.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.pageBackground)
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            /* 搜索条 */
            SearchPanel(
                modifier = Modifier,
                viewModel = viewModel,
            )

            // List and detail share the row in a 1 to 2 ratio, so with a detail shown the list
            // takes a third of the width.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {

                /* 寄存单列表 */
                TicketListPanel(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    items = pager,
                    selected = viewModel.selectedInfoId.value,
                ) {
                    // Selection goes through the view model, which updates selectedInfoId and
                    // detail; both are read as state above, so the list highlight and the detail
                    // panel recompose from the same source.
                    viewModel.selected(it)
                }

                /* 寄存单详情 */
                TicketDetailPanel(
                    modifier = Modifier.weight(2f).fillMaxHeight(),
                    infoId = viewModel.selectedInfoId.value,
                    detail = viewModel.detail.value,
                )
            }

        }
    }

    /**
     * Wraps SearchPanelContent in the card style shared by all three panels: white, 4dp corners
     * and 1dp elevation.
     */
    @Composable
    private fun SearchPanel(
        modifier: Modifier,
        viewModel: DepositManageViewModel,
    ) = Card(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(Color.White),
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = 1.dp,
        ),
    ) { SearchPanelContent(viewModel) }

    /**
     * Besides drawing the card, this panel holds the two effects that keep the paging items in
     * step with the view model. The search effect also runs once on first composition, so the
     * first load goes through loadTicketList as well. A change to any of its five keys cancels a
     * load that is still running and starts a new one with the current values.
     */
    @Composable
    private fun TicketListPanel(
        modifier: Modifier,
        items: LazyPagingItems<Ticket>,
        selected: Long?,
        onClickItem: (Ticket) -> Unit,
    ) {

        /* 搜索条件变更后, 重新加载数据 */
        LaunchedEffect(
            viewModel.searchKey.value,
            viewModel.timeType.value,
            viewModel.startTime.value,
            viewModel.endTime.value,
            viewModel.statusType.value,
        ) { loadTicketList(items) }

        /* 刷新事件订阅 */
        LaunchedEffect(viewModel.viewEvents) {
            // collect suspends for as long as the effect lives, so the collector stays subscribed
            // until the panel leaves composition. If viewEvents itself is replaced, the key
            // changes and the effect restarts with a new collector on the new flow.
            viewModel.viewEvents.collect(ticketViewEventCollector(items))
        }

        // TicketListPanelContent returns a function, which is called at once with the card's
        // column scope as its receiver through (this).
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(4.dp),
            colors = CardDefaults.cardColors(Color.White),
            elevation = CardDefaults.elevatedCardElevation(
                defaultElevation = 1.dp,
            ),
        ) {
            // The page instance is passed down so the content can call back into the internal item
            // composables defined on this class.
            TicketListPanelContent(
                items = items,
                page = this@DepositManageSubPage,
                selected = selected,
                onClickItem = onClickItem,
            )(this)
        }
    }

    /**
     * Draws one ticket in three lines: customer and status, then deposit time and number, then
     * expiry time.
     */
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    internal fun TicketListItem(
        item: Ticket,
        selected: Boolean,
        onClick: () -> Unit,
    ) {
        // clickable comes before background and padding, so the click area and the selected tint
        // both cover the padded area. An unselected item gets Color.Unspecified, which draws no
        // background.
        Column(
            modifier = Modifier.clickable(onClick = onClick).background(
                color = if (selected) Color.theme20 else Color.Unspecified,
                shape = RoundedCornerShape(4.dp),
            ).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null name or phone becomes an empty string. A ticket with neither shows a
                // single space, not the text "null". Weight 1f takes the free width and pushes the
                // status to the right edge.
                Text(
                    modifier = Modifier.weight(1f),
                    text = "${item.customerName ?: ""} ${item.customerPhone ?: ""}",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = item.getDepositStatusStr(),
                    color = Color.theme,
                    fontSize = 14.sp,
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weighted time text fills the line, so the deposit number sits at the right,
                // under the status.
                Text(
                    modifier = Modifier.weight(1f),
                    text = "寄存时间 ${item.depositTime}",
                    color = Color.textDarkGray,
                    fontSize = 14.sp,
                )
                Text(
                    text = "寄存单号 ${item.depositId}",
                    color = Color.textLightGray,
                    fontSize = 14.sp,
                )
            }
            Text(
                text = "到期时间 ${item.expireTime}",
                color = Color.textDarkGray,
                fontSize = 14.sp,
            )
        }
    }

    @Composable
    private fun TicketDetailPanel(
        modifier: Modifier,
        infoId: Long?,
        detail: TicketDetail?,
    ) {
        // Nothing is drawn until both a ticket is selected and its detail has loaded, so the
        // detail card and its space in the row disappear while either is null; the list card keeps
        // its weight alone.
        if (infoId == null || detail == null) return

        // Past the guard, both values go with the page to DepositManageSubPageTicketDetailPanel3.
        // Its result is called with the card's column scope in the same way as the list content.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(4.dp),
            colors = CardDefaults.cardColors(Color.White),
            elevation = CardDefaults.elevatedCardElevation(
                defaultElevation = 1.dp,
            ),
        ) {
            // infoId and detail are both non-null past the guard above, so the content can use
            // them without further checks.
            DepositManageSubPageTicketDetailPanel3(
                detail = detail,
                page = this@DepositManageSubPage,
                infoId = infoId,
            )(this)
        }

    }

    /**
     * 寄存菜品表头
     */
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    internal fun DepositDishLabel() {
        // Header columns use equal weights and start, center and end alignment to line up with the
        // three columns of DepositDishItem; changing one requires changing the other.
        Row(
            modifier = Modifier
                .background(Color.theme10, RoundedCornerShape(4.dp))
                .padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // lineHeight equals fontSize (16sp) here and in DepositDishItem, so header and rows
            // have the same text height as well as the same column widths.
            Text(
                modifier = Modifier.weight(1f),
                text = "物品名称",
                color = Color.textDarkGray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            Text(
                modifier = Modifier.weight(1f),
                text = "可取数量",
                textAlign = TextAlign.Center,
                color = Color.textDarkGray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            Text(
                modifier = Modifier.weight(1f),
                text = "单位",
                textAlign = TextAlign.End,
                color = Color.textDarkGray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
        }
    }


    /**
     * 寄存菜品列表
     */
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    internal fun DepositDishList(
        modifier: Modifier = Modifier,
        items: List<Dish>,
    ) {
        // The list state is remembered here and shared by the drag modifier and the column, so
        // dragging scrolls the same list that is displayed.
        val listState = rememberLazyListState()
        // The caller's modifier is extended rather than replaced, so any size or padding it
        // carries still applies alongside the drag handling.
        FsLazyColumn(
            modifier = modifier.verticalDraggable(listState),
            state = listState,
            content = { depositDishItems(items) },
        )
    }

    /**
     * 寄存菜品列表Item
     */
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    internal fun DepositDishItem(item: Dish) {
        // The horizontal padding of 15dp matches DepositDishLabel, so each column starts at the
        // same x as its header.
        Row(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = item.dishName,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            // The count shown comes from getDisplayCount with both dishState and count, so it
            // depends on the dish state and is not always the raw count. The result is turned into
            // text with toString.
            Text(
                modifier = Modifier.weight(1f),
                text = getDisplayCount(item.dishState, item.count).toString(),
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            Text(
                modifier = Modifier.weight(1f),
                text = item.unitName,
                textAlign = TextAlign.End,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
        }
    }


    /* 寄存记录表项相关 */

    /**
     * 寄存记录列表
     */
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    internal fun DepositLogList(items: List<SimpleLog>) {
        // Same pattern as DepositDishList, but without a modifier parameter, so the caller cannot
        // size or pad the list.
        val listState = rememberLazyListState()
        FsLazyColumn(
            modifier = Modifier.verticalDraggable(listState),
            state = listState,
            content = { depositLogItems(items) },
        )
    }

    /**
     * 寄存记录表头
     */
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    internal fun DepositLogLabel() {
        // Supplies the dark gray as the default content color, so header texts that set no color
        // of their own inherit it.
        CompositionLocalProvider(LocalContentColor provides Color.textDarkGray) {
            DepositLogLabelContent()
        }
    }

    /**
     * 寄存记录列表Item
     */
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    internal fun DepositFetchItem(item: SimpleLog) {
        // Six columns weighted 2, 2, 1, 1, 1, 1 (total 8). In a row with 800dp left after the 15dp
        // padding on each side, the name and time columns get 200dp each and the other four get
        // 100dp each. The name column joins name, count and unit: if getDisplayCount returns 3 for
        // "Tea" in "cup", it reads "Tea*3cup". An empty or null waiter or remark shows "-". Only
        // the remark column is aligned to the end.
        Row(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            /*物品名称*/
            Text(
                modifier = Modifier.weight(2f),
                text = "${item.dishName}*${getDisplayCount(item.dishState, item.operateDishCount)}${item.unitName}",
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            /*操作时间*/
            Text(
                modifier = Modifier.weight(2f),
                text = item.operateTime,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            /*操作类型*/
            Text(
                modifier = Modifier.weight(1f),
                text = getOperatorTypeStr(item.operatorType),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            /*操作人员*/
            Text(
                modifier = Modifier.weight(1f),
                text = item.operatorName,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            /*服务人员*/
            Text(
                modifier = Modifier.weight(1f),
                text = item.waiterName.let { if (it.isNullOrEmpty()) "-" else it },
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
            /*备注*/
            Text(
                modifier = Modifier.weight(1f),
                text = item.operatorRemark.let { if (it.isNullOrEmpty()) "-" else it },
                textAlign = TextAlign.End,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
        }
    }

    /** Rows of the deposited dishes. */
    private fun LazyListScope.depositDishItems(items: List<Dish>) {
        // items is called without a key, so rows are tracked by position. Each row is drawn by
        // DepositDishItem.
        items(items) { DepositDishItem(it) }
    }

    /** Rows of the deposit/withdraw log. */
    private fun LazyListScope.depositLogItems(items: List<SimpleLog>) {
        // Each log entry becomes one DepositFetchItem row. As with the dish rows, there is no key,
        // so rows are tracked by position.
        items(items) { DepositFetchItem(it) }
    }

    /** Header row of the log list; its weights match DepositFetchItem's columns. */
    @Composable
    private fun DepositLogLabelContent() {
        // The background, corners and padding are the same as in DepositDishLabel, so both table
        // headers look alike.
        Row(
            modifier = Modifier
                .background(Color.theme10, RoundedCornerShape(4.dp))
                .padding(horizontal = 15.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The pairs must keep the order and weights of DepositFetchItem's six texts. Index 5
            // is the remark column, the only one aligned to the end, matching the item row. No
            // color is set here, so when shown through DepositLogLabel the titles take the dark
            // gray it provides.
            listOf("物品名称" to 2f, "操作时间" to 2f, "操作类型" to 1f, "操作人员" to 1f, "服务人员" to 1f, "备注" to 1f)
                .forEachIndexed { index, (title, weight) ->
                    Text(
                        modifier = Modifier.weight(weight),
                        text = title,
                        textAlign = if (index == 5) TextAlign.End else TextAlign.Start,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 16.sp,
                    )
                }
        }
    }
}
