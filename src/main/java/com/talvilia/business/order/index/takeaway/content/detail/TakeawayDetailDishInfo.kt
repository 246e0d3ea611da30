/*
 * Renders the dish section of a takeaway order detail as a column: a title row, a divider, then
 * either a placeholder or a scrollable dish list. A null detail is allowed throughout: the title
 * falls back to "-", a count of 0 and a total of 0, and the list becomes empty so the placeholder
 * shows. The list pairs a LazyColumn with a VerticalScrollbar through one shared list state, and
 * adds drag-to-scroll on top of it.
 */
package com.talvilia.business.order.index.takeaway.content.detail

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Divider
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

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.order.index.composable.DishListItem

import kotlinx.coroutines.launch

/**
 * 外卖详情 菜品信息
 *
 */
@Composable
fun TakeawayDetailDishInfo(modifier: Modifier, detail: Takeaway.OrderDetail?) {
    Column(modifier = modifier) {
        // 标题
        TakeawayDetailDishTitle(detail)
        // 分割线
        Divider(modifier = Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(1.dp))
        // 菜品列表
        val dishInfo = detail?.dishInfo ?: emptyList()
        // A null detail or null dishInfo arrives here as an empty list, which takes the
        // placeholder branch.
        TakeawayDetailDishList(dishInfo)
    }
}

/**
 * 外卖详情 菜品信息 标题
 *
 */
@Composable
private fun TakeawayDetailDishTitle(detail: Takeaway.OrderDetail?) {
    Row(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "${detail?.orderInfo?.daySeq ?: "-"}-菜品信息",
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 14.sp,
        )
        val size = detail?.dishInfo?.size ?: 0
        // Weight 1f lets this text take all space left between the two fixed texts, and End
        // alignment pushes it against the total price.
        Text(
            text = "共${size}项，",
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = Color.textLightGray,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
        // Passes 0 to AmountUtil.changeF2Y when the price is missing, so the total is still
        // formatted rather than left blank.
        val dishTotalPrice = detail?.orderInfo?.dishTotalPrice ?: 0
        Text(
            text = "合计¥${AmountUtil.changeF2Y(dishTotalPrice)}",
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 14.sp,
        )
    }
}

/**
 * 外卖详情 菜品信息 菜品列表
 *
 */
@Composable
private fun TakeawayDetailDishList(dishes: List<Takeaway.OrderDetail.DishInfo>) {
    // fillMaxSize followed by wrapContentSize centers the placeholder text within the whole
    // remaining area.
    if (dishes.isEmpty()) {
        // 暂无数据
        Text(
            text = "暂无数据！",
            modifier = Modifier
                .fillMaxSize()
                .wrapContentSize(),
            color = Color.textLightGray,
            fontSize = 16.sp,
        )
    } else {
        // The Box lets the scrollbar overlay the list at its right edge instead of taking a row of
        // its own.
        Box(modifier = Modifier.fillMaxSize()) {
            // One state drives the list, the drag handler and the scrollbar, so a scroll from any
            // of them moves the other two as well.
            val state = rememberLazyListState()
            // scrollBy is a suspend function, so the drag callback needs a composition-bound scope
            // to launch it from.
            val coroutineScope = rememberCoroutineScope()
            // 可滚动列表
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // dragAmount is the pointer's vertical movement, so it is negated:
                        // dragging down by 30px calls scrollBy(-30), which moves the list back
                        // toward its first item, just as the content follows the finger.
                        detectVerticalDragGestures { change, dragAmount ->
                            // 接收触摸屏事件，实现用手指对列表滚动
                            coroutineScope.launch { state.scrollBy(-dragAmount) }
                        }
                    },
                state = state,
            ) {
                // 菜品列表
                itemsIndexed(items = dishes) { index, item ->
                    TakeawayDetailDishListItem(item)
                }
            }
            // 滚动条
            VerticalScrollbar(
                rememberScrollbarAdapter(state),
                Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}

/**
 * Maps one DishInfo onto the shared DishListItem; countUnit, flags and side have no source here
 * and are always passed as null.
 */
@Composable
private fun TakeawayDetailDishListItem(item: Takeaway.OrderDetail.DishInfo) {
    DishListItem(
        dishName = item.goodsName,
        sizeName = item.spec,
        count = item.quantity,
        countUnit = null,
        totalPrice = item.price,
        originalTotalPrice = item.originalPrice,
        flags = null,
        flavor = item.flavour,
        side = null
    )
}
