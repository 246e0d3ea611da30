/*
 * Builds the Compose pieces of an order screen: a scrollable stack of order detail sections, a
 * centered empty-state text, a dish header with count and totals, and a dish list that shows
 * regular dishes before discounted ones. DetailList and DishList each remember one ScrollState and
 * share it between a scrolling Column and a VerticalScrollbar laid over the right edge. DishList
 * also moves that same state from its own vertical drag handler. Integer amounts are shown only
 * after passing through AmountUtil.changeF2Y.
 */
package com.talvilia.business.order

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray

object OrderDefault {

    @Composable
    fun DetailList(modifier: Modifier, detail: OrderDetailBean) {
        Column(modifier = modifier) {
            // Weight 1f gives this Box the height left in the outer Column, so the inner scrolling
            // Column gets a finite viewport to scroll within.
            Box(
                Modifier.weight(1f)
            ) {
                // The same state drives both the Column and the scrollbar, so the thumb follows
                // the content position.
                val state = rememberScrollState()
                // Sections render top to bottom in call order, and each receives the whole detail
                // bean.
                Column(Modifier.verticalScroll(state)) {
                    OrderDetailListDefault.OrderStatusItem(detail)
                    OrderDetailListDefault.TableInfoItem(detail)
                    OrderDetailListDefault.PaymentInfoItem(detail)
                    OrderDetailListDefault.RefundInfoItem(detail)
                    OrderDetailListDefault.ChangeBackInfoItem(detail)
                    OrderDetailListDefault.VipInfoItem(detail)
                    OrderDetailListDefault.OnCreditItem(detail)
                    OrderDetailListDefault.LogInfoItem(detail)
                }
                // Aligned to CenterEnd inside the Box, the scrollbar overlays the right edge of
                // the content rather than taking layout width.
                VerticalScrollbar(
                    adapter = rememberScrollbarAdapter(state),
                    modifier = Modifier.align(Alignment.CenterEnd)
                )
            }
        }
    }

    @Composable
    fun EmptyLayout(
        modifier: Modifier = Modifier,
        text: String = "暂无数据！",
    ) {
        // fillMaxSize followed by wrapContentSize lets the text take its natural size and be
        // centered in all the space it is given.
        Text(
            text = text,
            modifier = modifier
                .fillMaxSize()
                .wrapContentSize(),
            fontSize = 14.sp,
            color = Color.textLightGray
        )
    }

    @Composable
    fun DishesTitle(
        orderNumber: String,
        dishCount: Int,
        totalPrice: Int,
        originalPrice: Int?
    ) {
        Column(Modifier.padding(10.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "$orderNumber-菜品信息",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.textBlack,
                    lineHeight = 14.sp
                )
                // Weight 1f makes this text absorb the free width, so with end alignment the count
                // sits just left of the total and the total is pushed to the row's end.
                Text(
                    text = "共${dishCount}项，",
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 10.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.textLightGray,
                    textAlign = TextAlign.End,
                    lineHeight = 14.sp
                )
                Text(
                    text = "合计¥${AmountUtil.changeF2Y(totalPrice)}",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.textBlack,
                    lineHeight = 14.sp
                )
            }
            // The struck-through original amount appears only when it exists and differs from the
            // total, e.g. total 1800 with original 2000 shows both, while original 1800 or null
            // shows none.
            if (originalPrice != null && originalPrice != totalPrice) {
                Text(
                    text = AmountUtil.changeF2Y(originalPrice),
                    modifier = Modifier.align(Alignment.End),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.textLightGray,
                    textDecoration = TextDecoration.LineThrough,
                    lineHeight = 12.sp
                )
            }
        }
    }

    @Composable
    fun DishList(modifier: Modifier = Modifier, detail: OrderDetailBean? = null) {
        // A null detail or null dishList gives an empty list, so only the empty column and
        // scrollbar are drawn.
        val dishes = detail?.dishList ?: listOf()
        Box(modifier.fillMaxSize()) {
            val state = rememberScrollState()
            // Offset holds the target scroll position in pixels, kept across drag steps apart from
            // state.value.
            var offset by remember { mutableStateOf(0f) }
            val dragHandler = remember<suspend PointerInputScope.() -> Unit>(state) {
                {
                    // On drag start offset syncs to the current position; each step subtracts the
                    // drag amount, clamps to 0..maxValue and dispatches the difference, e.g. value
                    // 100 with a 30 px downward drag gives offset 70 and a delta of -30, scrolling
                    // up.
                    detectVerticalDragGestures(
                        onDragStart = { offset = state.value.toFloat() },
                        onVerticalDrag = { change, dragAmount ->
                            change.consume()
                            offset = (offset - dragAmount).coerceIn(0f, state.maxValue.toFloat())
                            state.dispatchRawDelta(offset - state.value)
                        }
                    )
                }
            } //记录位置
            // A null cutPriceFlag counts as false; a key exists in the map only when at least one
            // dish falls in that group.
            val itemGroupByIsDiscount = dishes.groupBy { it.cutPriceFlag ?: false }
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(state)
                    .pointerInput(Unit, dragHandler)
            ) {
                // Non-discounted dishes come first, in their original list order.
                itemGroupByIsDiscount[false]?.forEach { OrderDishListDefault.Item(detail, it) }
                // The label and divider row appears only when at least one discounted dish exists.
                itemGroupByIsDiscount[true]?.takeIf { it.isNotEmpty() }?.let {
                    Row(
                        Modifier.padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "以下为优惠菜品",
                            fontSize = 10.sp,
                            color = Color.textLightGray,
                            lineHeight = 10.sp
                        )
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                        )
                    }
                }
                // Discounted dishes follow the label row, keeping their original relative order.
                itemGroupByIsDiscount[true]?.forEach { OrderDishListDefault.Item(detail, it) }
            }
            // This scrollbar reads the same state that the drag handler moves, so it also follows
            // drags.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(state),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}
