/*
 * Renders the dish section of a self-run takeaway order detail: a title row, a divider and a
 * scrollable dish list. The list renders dishes with no cut-price flag first. When any cut-price
 * dishes exist, it adds a separator label and then those dishes. Each dish is a DishListItem with
 * optional flag badges, followed by its meal-set sub-items. One ScrollState is shared by
 * verticalScroll, a vertical drag handler and the scrollbar, so all three move the same offset.
 */
package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Selfrun.Dish
import com.talvilia.business.base.data.model.bean.Selfrun.Order
import com.talvilia.business.base.data.model.bean.Selfrun.OrderDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.order.index.composable.DishListItem
import com.talvilia.business.order.index.composable.DishListItemDefaults
import com.talvilia.business.order.index.composable.MealSetItem
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_tag_bao
import com.talvilia.order.generated.resources.order_tui
import org.jetbrains.compose.resources.painterResource

/**
 * 拖动
 *
 */
fun ScrollState.scrollByDrag(dragAmount: Float) {
    // Subtracts the drag delta, so dragging down (positive) scrolls toward the top; value 300 with
    // drag 40 goes to 260. ScrollState clamps it to 0..maxValue. Applied at once, so a drag
    // callback calls this without blocking or suspending.
    dispatchRawDelta(-dragAmount)
}

/**
 * Both arguments may be null: a null detail yields an empty list, which shows the placeholder text
 * instead of the list.
 */
@Composable
fun SelfTakeawayDetailDishInfo(
    modifier: Modifier,
    order: Order?,
    detail: OrderDetail?,
) = Column(modifier = modifier) {
    SelfTakeawayDetailDishTitle(order, detail)
    Divider(modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth())
    SelfTakeawayDetailDishList(detail?.dishList ?: emptyList())
}

@Composable
private fun SelfTakeawayDetailDishTitle(
    order: Order?,
    detail: OrderDetail?,
) = Row(
    modifier = Modifier.padding(10.dp).fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically,
) {
    // A null order prints "-" as the take number, so the title still renders, for example "-菜品信息".
    Text(
        text = "${order?.takeNo ?: "-"}-菜品信息",
        color = Color.textBlack,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 14.sp,
    )
    // weight(1f) lets this text fill the space between the title and the total, and TextAlign.End
    // pushes it against the total on the right.
    Text(
        text = "共${detail?.dishCount ?: 0}项，",
        color = Color.textLightGray,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 10.dp),
        textAlign = TextAlign.End,
        lineHeight = 14.sp,
    )
    // A null detail or dishPrice passes 0 to AmountUtil.changeF2Y, so the total still renders
    // rather than failing.
    Text(
        text = "合计¥${AmountUtil.changeF2Y(detail?.dishPrice ?: 0)}",
        color = Color.textBlack,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 14.sp,
    )
}

/**
 * The empty case is checked first so that the scroll state, gesture handler and scrollbar are only
 * created when there is something to scroll.
 */
@Composable
private fun SelfTakeawayDetailDishList(dishes: List<Dish>) = when {
    // wrapContentSize after fillMaxSize centers the placeholder within all the space given to the
    // list.
    dishes.isEmpty() -> Text(
        text = "暂无数据！",
        modifier = Modifier.fillMaxSize().wrapContentSize(),
        color = Color.textLightGray,
        fontSize = 16.sp,
    )

    else -> Box(modifier = Modifier.fillMaxSize()) {
        // This single remembered state keeps the drag handler, verticalScroll and the scrollbar on
        // the same scroll offset across recompositions.
        val state = rememberScrollState()
        var dragPoint by remember { mutableStateOf(0f) }
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(state)
                .pointerInput(Unit) {
                    // The Unit key keeps this gesture detector running across recompositions
                    // instead of restarting it each time.
                    detectVerticalDragGestures { _, dragAmount ->
                        dragPoint += dragAmount
                        // The drag delta is negated because dragging down (positive) must move
                        // content toward the top, i.e. scroll backwards; dispatchRawDelta applies
                        // it directly without suspending the gesture callback.
                        state.dispatchRawDelta(-dragAmount)
                    }
                }
        ) {
            // groupBy treats a null cutPriceFlag as false and keeps the input order within each
            // group. For example, A(false), B(true), C(null) renders A, C, the separator, then B.
            with(dishes.groupBy { it.cutPriceFlag ?: false }) {
                this[false]?.forEach { SelfTakeawayDetailDishListItem(it) }
                val cutGroup = this[true]
                // The separator row is only added when at least one cut-price dish exists, so a
                // list with none shows no empty header.
                if (!cutGroup.isNullOrEmpty()) Row(
                    modifier = Modifier.padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "以下为优惠菜品",
                        color = Color.textLightGray,
                        fontSize = 10.sp,
                        lineHeight = 10.sp,
                    )
                    // Placed after the label, the divider's fillMaxWidth takes the rest of the
                    // row's width.
                    Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
                }
                this[true]?.forEach { SelfTakeawayDetailDishListItem(it) }
            }
        }
        // Aligned to the Box's center-end, the scrollbar overlays the list's right edge instead of
        // taking layout space.
        VerticalScrollbar(rememberScrollbarAdapter(state), Modifier.align(Alignment.CenterEnd))
    }
}

/**
 * with(item) lets the Dish fields below be read directly by name.
 */
@Composable
private fun SelfTakeawayDetailDishListItem(item: Dish) = with(item) {
    // When none of these conditions hold, flags is passed as null rather than as an empty lambda.
    val hasFlags = item.packFlag == true || item.exitFlag == true || item.saleFlag != null
    Column(Modifier.fillMaxWidth()) {
        // A null flavor or side list becomes null. Otherwise the entries are joined with
        // joinToString's default ", ", and each side reads as name, "x" count and the changeF2Y
        // price.
        DishListItem(
            dishName = dishName,
            sizeName = sizeName,
            count = displayCount,
            totalPrice = totalPrice,
            countUnit = unitName,
            originalTotalPrice = originalTotalPrice,
            flags = if (hasFlags) buildFlagRowScope(item) else null,
            flavor = flavorDetailList?.joinToString { it.detailName },
            side = sideList?.joinToString { "${it.sideName} x${it.count} ¥${AmountUtil.changeF2Y(it.sideTotalPrice)}" }
        )
        // Meal-set sub-items follow the dish row in list order. A null sizeName shows "-", and a
        // price appears only when addPriceFlag is true and addPrice is present.
        mealSetInfoList?.forEach {
            MealSetItem(
                dishName = it.dishName,
                sizeName = it.sizeName ?: "-",
                count = it.count,
                price = if (it.addPriceFlag == true && it.addPrice != null) it.addPrice else null,
                flavor = it.flavorDetailList?.let { fs -> "做法：${fs.joinToString { f -> f.detailName }}" }
            )
        }
    }
}

/**
 * The returned lambda is built outside composition but runs inside the DishListItem's flag row.
 * Badges appear in a fixed order: pack, then exit, then the sale text, each with 5dp end padding.
 * The sale text is only shown when saleFlag is true and saleTag is non-empty.
 */
private fun buildFlagRowScope(item: Dish): @Composable RowScope.() -> Unit = { // 标志
    if (item.packFlag == true) DishListItemDefaults.ImageFlag(
        modifier = Modifier.padding(end = 5.dp),
        painter = painterResource(Res.drawable.order_tag_bao),
    )
    if (item.exitFlag == true) DishListItemDefaults.ImageFlag(
        modifier = Modifier.padding(end = 5.dp),
        painter = painterResource(Res.drawable.order_tui),
    )
    val tag = item.saleTag
    if (item.saleFlag == true && !tag.isNullOrEmpty()) DishListItemDefaults.TextFlag(
        modifier = Modifier.padding(end = 5.dp),
        text = tag
    )
}
