/*
 * Draws one row of a refund list where the user sets how many dishes to return for a table: a bold
 * label with the table number, a weighted gap, then minus, count and plus controls. The row never
 * changes the count itself. Taps only call onReduce or onPlus with the row index, and the shown
 * count and button states come from item.count as read during recomposition. Minus is active while
 * the count is above zero, and plus is active while it is below originCount. An inactive button
 * gets the background color instead of the theme color.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white

import org.jetbrains.compose.resources.painterResource

class ReturnDishUnionRefundModifyCountItemsIndexed3(
    private val items: List<DishAllocationInfo>,
    private val onReduce: (index: Int) -> Unit,
    private val onPlus: (index: Int) -> Unit,
) {
    /**
     * The LazyItemScope argument is accepted but never used, which is why the warning is
     * suppressed.
     */
    @Composable
    @Suppress("UNUSED_PARAMETER")
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws if index lies outside items, so callers must pass indices from the same list.
        val item = items[index]
        Row(
            modifier = Modifier
                .height(47.dp)
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keyed on item and item.count, so the state is rebuilt whenever recomposition sees a
            // different count, for example 2 becoming 1.
            val itemCountState = remember(item, item.count) { derivedStateOf { item.count } }
            Text(
                text = "桌台" + item.tableNo + "退菜数量",
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp
            )
            // The weighted spacer takes all the free width and pushes the counter controls to the
            // row's right end.
            Spacer(modifier = Modifier.weight(1f))

            // With originCount 3, a count of 0 disables minus and enables plus, while a count of 3
            // enables minus and disables plus.
            val minusEnableState = remember(item, item, item.count) { derivedStateOf { item.count > 0 } }
            val plusEnableState = remember(item, item, item.count) { derivedStateOf { item.count < item.originCount } }
            // The click lambda is remembered by onReduce and index, so the same instance is reused
            // until either changes, and a disabled button ignores taps.
            Image(
                painter = painterResource(Res.drawable.ic_minus_white),
                contentDescription = "minus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable(
                        enabled = minusEnableState.value,
                        onClick = remember(onReduce, index) { { onReduce(index) } }
                    )
                    .background(if (minusEnableState.value) mainThemeColor else mainBackgroundColor, shape = RoundedCornerShape(3.dp))
                    .padding(3.dp)
            )
            // Shows the remembered count, which changes only when recomposition sees a new
            // item.count.
            Text(
                text = itemCountState.value.toString(),
                modifier = Modifier.padding(horizontal = 5.dp),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp
            )
            // Works the same way as the minus button, but is gated by originCount and calls
            // onPlus.
            Image(
                painter = painterResource(Res.drawable.ic_plus_white),
                contentDescription = "plus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable(
                        enabled = plusEnableState.value,
                        onClick = remember(onPlus, index) { { onPlus(index) } }
                    )
                    .background(if (plusEnableState.value) mainThemeColor else mainBackgroundColor, shape = RoundedCornerShape(3.dp))
                    .padding(3.dp)
            )
        }
    }
}
