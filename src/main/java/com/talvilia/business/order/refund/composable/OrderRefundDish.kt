/*
 * Draws the dish table of a partial-refund screen as a white rounded card, with a bold header row
 * over a scrollable list. OrderRefundDishList splits the order's dishes by exitFlag into
 * refundable rows, an optional service-fee row and already-refunded rows. Every row goes through
 * OrderRefundDishListItem, whose five weighted cells (2,1,2,2,1) line up with the header's
 * columns. Chosen counts come from the counts map and refund amounts from partRefundResult. The
 * plus and minus buttons only pass a new count to OrderRefundViewModel.editRefundDish, so a row
 * changes only when the caller recomposes with updated counts or results.
 */
package com.talvilia.business.order.refund.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.request.PartRefund
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.textRed
import com.talvilia.business.base.util.theme
import com.talvilia.business.order.refund.OrderRefundViewModel
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_op_plus
import com.talvilia.order.generated.resources.order_op_reduce
import org.jetbrains.compose.resources.painterResource

/**
 * 菜品列表inc
 * */
@Composable
fun OrderRefundDish(
    modifier: Modifier,
    viewModel: OrderRefundViewModel,
    detail: OrderDetailBean?,
    counts: Map<Dish, Int>,
    partRefundResult: PartRefund.Edit.Result?,
) {
    // The caller's modifier sizes the card, and the white rounded background is added on top of
    // it.
    Column(
        modifier = modifier.background(Color.White, RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header is drawn outside the scrolling column, so it stays in place while the list
        // scrolls.
        OrderRefundDishLabel()

        // The divider is 1dp high, and its horizontal padding insets it by 10dp on each side.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .padding(horizontal = 10.dp)
        )

        // The list receives the caller's data unchanged and does all of the grouping and lookups
        // itself.
        OrderRefundDishList(viewModel, detail, counts, partRefundResult)
    }
}

/**
 * 菜品列表标签栏
 * */
@Composable
private fun OrderRefundDishLabel() {
    // The column weights here must match those in OrderRefundDishListItem (2,1,2,2,1), or the
    // header will drift away from the row cells below it.
    Row(
        modifier = Modifier.padding(start = 10.dp, end = 10.dp, top = 20.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The name column has weight 2 and is start-aligned, as the dish name is in each row.
        Text(
            modifier = Modifier.weight(2f),
            text = "菜品名称",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 16.sp,
        )
        // This column matches the maxCount cell, which shows "x" followed by the refundable count
        // for each normal dish.
        Text(
            modifier = Modifier.weight(1f),
            text = "可退数量",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
        // This column matches the totalPrice cell. The service-fee and refunded rows leave that
        // cell empty.
        Text(
            modifier = Modifier.weight(2f),
            text = "菜品总价",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
        // This column sits over the stepper slot, which is a nested Row that the count lambda
        // fills.
        Text(
            modifier = Modifier.weight(2f),
            text = "退菜数量",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp,
        )
        // The last column is end-aligned, like the refundPrice text in each row.
        Text(
            modifier = Modifier.weight(1f),
            text = "退款金额",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 16.sp,
        )
    }
}

/**
 * 菜品列表
 * */
@Composable
fun OrderRefundDishList(
    viewModel: OrderRefundViewModel,
    detail: OrderDetailBean?,
    counts: Map<Dish, Int>,
    partRefundResult: PartRefund.Edit.Result?,
) {
    // A null detail gives an empty list. The Box and scrollbar are still drawn, and the
    // service-fee and refunded sections are skipped.
    val dishList = detail?.dishList ?: listOf()

    // The Box lets the scrollbar overlay the column's right edge instead of taking a width of its
    // own.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The column and the scrollbar adapter share one state, so the scrollbar follows the
        // content's scroll position.
        val scrollState = rememberScrollState()
        // Normal dishes come first, then the service fee, then refunded dishes, because of the
        // order of the three blocks below.
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This is null until an edit result exists. Every lookup below then falls back to a
            // refund amount of 0.
            val refundDishList = partRefundResult?.refundDishList

            // A null exitFlag counts as false, so dishes without the flag are listed as
            // refundable.
            val group = dishList.groupBy { it.exitFlag ?: false }

            /* 正常菜品的数量 */
            group[false]?.forEach { dish ->
                val count = counts[dish] ?: 0
                // The refund line is matched by sourceId against dish.id. If no line matches, for
                // example a dish whose count is still 0, 0 is shown in the default style.
                val refundPrice = refundDishList?.find { it.sourceId == dish.id }?.totalPrice ?: 0L
                // The count shown comes from the counts map that the caller supplies; a dish
                // missing from it shows 0. The lookup depends on Dish equality.
                OrderRefundDishListItemNormal(viewModel, dish, count, refundPrice)
            }

            /* 退服务费的数量 */
            if (detail?.serviceFee != null && detail.serviceFeeType != null) {
                // Type 1 gives the per-order label. Any other non-null value gives the per-table
                // label.
                val name = if (detail.serviceFeeType == 1) "服务费 按订单" else "服务费 按桌台"
                // This style matches the one used by the normal rows, so the service-fee row looks
                // the same.
                val textStyle = TextStyle(
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 14.sp,
                )
                // The refund amount for the service fee comes only from the edit result, not from
                // detail.serviceFee.
                val serviceFeeAmount = partRefundResult?.serviceFeeAmount
                // The count cells are empty and the count slot is a no-op lambda, so the service
                // fee has no stepper here and cannot be edited in this row.
                OrderRefundDishListItem(
                    name = name,
                    nameStyle = textStyle,
                    maxCount = "",
                    maxCountStyle = textStyle,
                    totalPrice = "",
                    totalPriceStyle = textStyle,
                    refundPrice = "¥${AmountUtil.changeF2Y(serviceFeeAmount ?: 0L)}",
                    refundPriceStyle = if ((serviceFeeAmount ?: 0L) > 0L) {
                        // A refund above zero is shown in red, the same rule the dish rows use.
                        textStyle.copy(color = Color.textRed)
                    } else {
                        // When there is no result, or the amount is 0, the text stays black and
                        // reads ¥ followed by the formatted 0.
                        textStyle
                    },
                    count = { },
                )
            }

            /* 已退款菜品的数量 */
            group[true].let {
                // `let` on a nullable list plus isNullOrEmpty covers both "no true group" and an
                // empty group, so the caption never appears on its own.
                if (!it.isNullOrEmpty()) {
                    // This caption separates the refunded section. It appears only when at least
                    // one dish has exitFlag true.
                    Text(
                        modifier = Modifier.padding(10.dp),
                        text = "以下是已退款菜品",
                        color = Color.textLightGray,
                        fontSize = 14.sp,
                        lineHeight = 14.sp,
                    )
                    // Refunded rows show only their recorded data. They take no viewModel and
                    // cannot be edited.
                    it.forEach { dish ->
                        OrderRefundDishListItemExited(dish)
                    }
                }
            }
        }
        // The scrollbar is aligned CenterEnd inside the full-size Box, so it runs along the right
        // edge of the list area.
        VerticalScrollbar(
            rememberScrollbarAdapter(scrollState),
            Modifier.align(Alignment.CenterEnd)
        )
    }
}

/**
 * 菜品
 * */
@Composable
private fun OrderRefundDishListItem(
    name: String,
    nameStyle: TextStyle,
    maxCount: String,
    maxCountStyle: TextStyle,
    totalPrice: String,
    totalPriceStyle: TextStyle,
    refundPrice: String,
    refundPriceStyle: TextStyle,
    count: @Composable RowScope.() -> Unit
) {
    // Each row gets 10dp padding. The Top alignment keeps a name that wraps onto several lines
    // aligned with the first line of the other cells.
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The styles are passed in by the caller, so the same layout serves normal, service-fee
        // and refunded rows in black, red or light grey.
        Text(
            modifier = Modifier.weight(2f),
            text = name,
            textAlign = TextAlign.Start,
            style = nameStyle
        )
        // An empty string still takes up its weighted width, which keeps the later cells in their
        // columns.
        Text(
            modifier = Modifier.weight(1f),
            text = maxCount,
            textAlign = TextAlign.Center,
            style = maxCountStyle
        )
        // As with maxCount, an empty totalPrice keeps the column slot empty without shifting the
        // cells after it.
        Text(
            modifier = Modifier.weight(2f),
            text = totalPrice,
            textAlign = TextAlign.Center,
            style = totalPriceStyle
        )
        // The nested Row gives the count lambda a RowScope, so the stepper controls or the "x"
        // label are centred horizontally within the weight-2 slot.
        Row(
            modifier = Modifier.weight(2f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) { count() }
        // The refund amount is end-aligned to sit under the last header column.
        Text(
            modifier = Modifier.weight(1f),
            text = refundPrice,
            textAlign = TextAlign.End,
            style = refundPriceStyle,
        )
    }
}

/**
 * 正常菜品
 * */
@Composable
private fun OrderRefundDishListItemNormal(
    viewModel: OrderRefundViewModel, dish: Dish, count: Int, refundPrice: Long
) {
    // This style is shared by every cell of a normal row. Only the refund amount switches to red.
    val textStyle = TextStyle(
        color = Color.textBlack,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 14.sp,
    )
    // A weighed dish can only be refunded as a whole. A recorded count gives a maximum of 1,
    // whatever its value, and no count gives 0.
    val canRefundCount = if (dish.weighDishFlag == true) {
        // Example: a weighed dish with count 3 gets a maximum of 1, so the plus button turns off
        // once 1 is chosen.
        if (dish.count != null) 1 else 0
    } else {
        // Example: a non-weighed dish with count 3 can be stepped through 0, 1, 2 and 3. A null
        // count gives 0, which keeps plus disabled.
        dish.count ?: 0
    } // 重量菜不支持部分退款
    // The name cell reads dishName(sizeName). The total price is the whole line price, not a price
    // per unit.
    OrderRefundDishListItem(
        name = "${dish.dishName}(${dish.sizeName})",
        nameStyle = textStyle,
        maxCount = "x$canRefundCount",
        maxCountStyle = textStyle,
        totalPrice = "¥${AmountUtil.changeF2Y(dish.totalPrice)}",
        totalPriceStyle = textStyle,
        refundPrice = "¥${AmountUtil.changeF2Y(refundPrice)}",
        refundPriceStyle = if (refundPrice <= 0) textStyle else textStyle.copy(color = Color.textRed),
        count = {
            val minEnable = count > 0
            Image(
                modifier = Modifier
                    .size(15.dp)
                    .alpha(if (minEnable) 1f else .5f)
                    .background(Color(0xFFDDDDDD), RoundedCornerShape(2.dp))
                    .clickable(minEnable) {
                        // Minus is clickable only while count > 0, so it never asks for a negative
                        // count. The new value is count - 1 from this composition.
                        viewModel.editRefundDish(dish, count - 1)
                    }
                    .padding(3.dp),
                painter = painterResource(Res.drawable.order_op_reduce),
                contentDescription = null,
                alpha = if (minEnable) 1f else .5f
            )
            Text(
                modifier = Modifier.width(50.dp),
                text = "$count",
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
            )
            val maxEnabled = count < canRefundCount
            Image(
                modifier = Modifier
                    .size(15.dp)
                    .alpha(if (maxEnabled) 1f else .5f)
                    .background(Color.theme, RoundedCornerShape(2.dp))
                    .clickable(maxEnabled) {
                        // Plus is clickable only while count < canRefundCount, so no request goes
                        // above the refundable maximum. A disabled button is dimmed to 0.5 alpha.
                        viewModel.editRefundDish(dish, count + 1)
                    }
                    .padding(3.dp), painter = painterResource(Res.drawable.order_op_plus),
                contentDescription = null,
                alpha = if (maxEnabled) 1f else .5f
            )
        },
    )
}

/**
 * 已退款菜品
 * */
@Composable
private fun OrderRefundDishListItemExited(dish: Dish) {
    // The refunded quantity shown follows the same weighed-dish rule as the normal rows: 1 for a
    // weighed dish, otherwise the dish's count.
    val count = if (dish.weighDishFlag == true) {
        if (dish.count != null) 1 else null
    } else {
        dish.count
    } // 重量菜不支持部分退款
    // Light grey text marks the whole row as already refunded.
    val textStyle = TextStyle(
        color = Color.textLightGray,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 14.sp,
    )
    // The price of the refunded dish is shown in the refund-amount column, and the quantity is
    // shown in the stepper slot as a plain "x" label.
    OrderRefundDishListItem(
        name = "${dish.dishName}(${dish.sizeName})",
        nameStyle = textStyle,
        maxCount = "",
        maxCountStyle = textStyle,
        totalPrice = "",
        totalPriceStyle = textStyle,
        refundPrice = "¥${AmountUtil.changeF2Y(dish.totalPrice)}",
        refundPriceStyle = textStyle,
        count = {
            Text(
                modifier = Modifier.width(50.dp),
                text = "x${count}",
                textAlign = TextAlign.Center,
                style = textStyle
            )
        }
    )
}
