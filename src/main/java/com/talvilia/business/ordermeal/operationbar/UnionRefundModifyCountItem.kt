/*
 * Renders one row of a lazy list where the user sets how many portions of a dish to return for one
 * table, with minus and plus buttons around the current count. The class holds the whole list and
 * is called once per row with an index. It never changes a count itself. It reports the tapped
 * row's index to onReduce or onPlus, and the owner must update the item and supply new data for
 * the row to show it. Button enablement keeps the count between 1 and originCount.
 */
package com.talvilia.business.ordermeal.operationbar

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
import org.jetbrains.compose.resources.painterResource

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white

/**
 * The index passed to invoke is used directly on items, so every index the list asks for must
 * exist in it.
 */
class UnionRefundModifyCountItem(
    private val items: List<DishAllocationInfo>,
    private val onReduce: (Int) -> Unit,
    private val onPlus: (Int) -> Unit
) {

    @Composable
    fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        Row(
            modifier = Modifier
                .height(47.dp)
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bold label shows the item's table number.
            Text(
                text = "桌台${item.tableNo}退菜数量",
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp
            )
            // The weighted spacer takes the free width, pushing the counter controls to the row's
            // right end.
            Spacer(modifier = Modifier.weight(1F))
            // Minus is allowed only above 1, so this row cannot take the count to 0. For example,
            // a count of 1 disables the button and gives its tile the background colour.
            val minusEnable = remember(item) {
                derivedStateOf { item.count > 1 }
            }
            // Plus is allowed only below originCount. With originCount 3, a count of 3 disables it
            // and a count of 2 enables it; both states are rebuilt when item changes.
            val plusEnable = remember(item) {
                derivedStateOf { item.count < item.originCount }
            }
            Image(
                painter = painterResource(Res.drawable.ic_minus_white),
                contentDescription = "minus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(size = 3.dp))
                    .clickable(enabled = minusEnable.value, onClick = remember(onReduce, index) {
                        {
                            // The lambda is remembered per callback and index, so recomposition
                            // keeps the same click handler; it reports the row index, not the
                            // item.
                            onReduce.invoke(index)
                        }
                    })
                    .background(
                        color = if (minusEnable.value) mainThemeColor else mainBackgroundColor,
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(3.dp)
            )
            Text(
                text = item.count.toString(),
                modifier = Modifier.padding(horizontal = 5.dp),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp
            )
            Image(
                painter = painterResource(Res.drawable.ic_plus_white),
                contentDescription = "plus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(size = 3.dp))
                    .clickable(enabled = plusEnable.value, onClick = remember(onPlus, index) {
                        {
                            // Mirrors the minus button, reporting this row's index to onPlus.
                            onPlus.invoke(index)
                        }
                    })
                    .background(
                        color = if (plusEnable.value) mainThemeColor else mainBackgroundColor,
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(3.dp)
            )
        }
    }
}
