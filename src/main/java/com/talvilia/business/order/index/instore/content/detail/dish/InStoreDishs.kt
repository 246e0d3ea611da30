/*
 * Renders the dish section of an in-store order detail, either for the whole order or for one
 * sub-order, depending on whether OrderSelected carries a sub. InStoreDetailDish picks the
 * matching dish list, draws the title row and a divider, then passes a copy of the detail, holding
 * only that list, to InStoreDetailDishList. That function shows an empty layout or hands the
 * detail to OrderDefault.DishList. DetailDishListItem draws one dish with its flags, flavors,
 * sides and set-meal components, and buildFlagRowScope supplies the flag icons and tag.
 */
package com.talvilia.business.order.index.instore.content.detail.dish

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.order.OrderDefault
import com.talvilia.business.order.index.composable.DishListItem
import com.talvilia.business.order.index.composable.DishListItemDefaults
import com.talvilia.business.order.index.composable.MealSetItem
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_tag_bao
import com.talvilia.order.generated.resources.order_tui
import org.jetbrains.compose.resources.painterResource

@Composable
fun InStoreDetailDish(
    orderSelected: OrderSelected?,
    detail: OrderDetailBean,
    modifier: Modifier
) {
    // 区分总单(order!=null, sub==null) 和子单(order!=null, sub!=null)
    val order = orderSelected?.order
    val sub = orderSelected?.sub

    Column(modifier = modifier) {
        // With a sub selected, the list comes from that sub's entry in the detail; if
        // findSubDetail finds none, or the list is null, an empty list is used, so the empty
        // layout is shown.
        val dishList =
            (if (sub == null) detail.dishList
            else detail.findSubDetail(sub.orderId)?.dishList) ?: emptyList()
        // The title gets the original detail, not the copy, because it works out its own count and
        // amounts from the full detail.
        InStoreDetailDishTitle(order, sub, detail)
        Divider(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The list shows the dishList computed above; the rest of the detail stays the whole order's.
        InStoreDetailDishList(detail.copy(dishList = dishList))
    }
}

@Composable
fun InStoreDetailDishTitle(order: Order?, sub: SubOrder?, detail: OrderDetailBean) {
    // 区分总单(order!=null, sub==null) 和子单(order!=null, sub!=null)
    Column(modifier = Modifier.padding(10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Same total-versus-sub split as the caller: the sub's takeNo wins when a sub is
            // selected, and "-" is shown when the chosen value is null.
            val takeNo = (if (sub == null) order?.takeNo else sub.takeNo) ?: "-"
            val dishList = if (sub == null) {
                detail.dishList
            } else {
                detail.findSubDetail(sub.orderId)?.dishList
            }
            // For the whole order, the headline total excludes the service fee, with nulls read as
            // 0. For example, shouldReceiveAmount 4800 and serviceFee 200 give 4600. For a sub, it
            // is that sub's originalAmount, which stays null if the sub is not found.
            val amount = if (sub == null) {
                (detail.shouldReceiveAmount ?: 0) - (detail.serviceFee ?: 0)
            } else {
                detail.findSubDetail(sub.orderId)?.originalAmount
            }
            Text(
                text = "$takeNo-菜品信息",
                color = Color.TextBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp
            )
            Text(
                text = "共${dishList?.size ?: 0}项，",
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp),
                color = Color.TextLightGray,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
                lineHeight = 14.sp
            )
            Text(
                text = "合计¥${AmountUtil.changeF2Y(amount)}",
                color = Color.TextBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp
            )
        }
        val originalAmount = detail.originalAmount ?: 0
        val orderShouldReceiveAmount = detail.shouldReceiveAmount ?: 0
        val orderServiceFee = detail.serviceFee ?: 0
        // The struck-through original price appears only on the whole-order view, and only when it
        // differs from the net total above. With originalAmount 5000 against 4800 − 200 = 4600,
        // 5000 is shown crossed out; with originalAmount 4600 nothing extra is drawn.
        val showOriginalAmount =
            sub == null && originalAmount != orderShouldReceiveAmount - orderServiceFee
        if (showOriginalAmount) {
            Text(
                text = AmountUtil.changeF2Y(originalAmount),
                modifier = Modifier.align(Alignment.End),
                color = Color.TextLightGray,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                textDecoration = TextDecoration.LineThrough,
                lineHeight = 12.sp
            )
        }
    }
}

@Composable
fun InStoreDetailDishList(detail: OrderDetailBean) {
    // A null list counts as empty, so both null and zero dishes lead to OrderDefault.EmptyLayout.
    val dishes = detail.dishList ?: emptyList()
    if (dishes.isEmpty()) {
        OrderDefault.EmptyLayout()
    } else {
        OrderDefault.DishList(detail = detail)
    }
}

@Composable
fun DetailDishListItem(item: Dish){
    val isPackFlag = item.packFlag == true
    val isExitFlag = item.exitFlag == true
    val isSaleFlag = item.saleFlag != null

    // When no flag applies, flags is passed as null instead of a lambda, so DishListItem receives
    // nothing to draw in the flag row.
    val hasFlags = isPackFlag || isExitFlag || isSaleFlag

    Column(modifier = Modifier.fillMaxWidth()) {
        DishListItem(
            dishName = item.dishName,
            sizeName = item.sizeName,
            count = item.displayCount,
            countUnit = item.unitName,
            totalPrice = item.totalPrice,
            originalTotalPrice = item.originalTotalPrice,
            flags = if (hasFlags) buildFlagRowScope(item) else null,
            flavor = item.flavorDetailList?.joinToString {
                it.detailName
            },
            side = item.sideList?.joinToString {
                // Each side reads as name, " x", count, then the formatted sideTotalPrice after ¥.
                // Sides are joined with ", ".
                it.sideName + " x" + it.count + " " + "¥${AmountUtil.changeF2Y(it.sideTotalPrice)}"
            },
        )
        // Each set-meal component is drawn as its own MealSetItem under the dish. A missing
        // sizeName shows as "-".
        item.mealSetInfoList?.forEach { mealSetInfo ->
            MealSetItem(
                dishName = mealSetInfo.dishName,
                sizeName = mealSetInfo.sizeName ?: "-",
                count = mealSetInfo.count,
                price = if (mealSetInfo.addPriceFlag == true && mealSetInfo.addPrice != null) {
                    // The add-on price is passed only when addPriceFlag is true and addPrice is
                    // present; otherwise price is null.
                    mealSetInfo.addPrice
                } else {
                    null
                },
                flavor = "做法：" + mealSetInfo.flavorDetailList?.joinToString {
                    it.detailName
                },
            )
        }
    }
}

// Tags shown with the dish: packed, returned and a non-empty sale tag
private fun buildFlagRowScope(item: Dish): @Composable RowScope.() -> Unit = {
    if (item.packFlag == true) {
        // Flags are drawn in a fixed order, packed icon, then returned icon, then sale text, each
        // with 5dp end padding.
        DishListItemDefaults.ImageFlag(
            modifier = Modifier.padding(end = 5.dp),
            painter = painterResource(Res.drawable.order_tag_bao)
        )
    }
    if (item.exitFlag == true) {
        DishListItemDefaults.ImageFlag(
            modifier = Modifier.padding(end = 5.dp),
            painter = painterResource(Res.drawable.order_tui)
        )
    }
    val saleTag = item.saleTag
    if (item.saleFlag == true && !saleTag.isNullOrEmpty()) {
        // The sale tag is shown only when saleFlag is exactly true and the tag text is neither
        // null nor empty.
        DishListItemDefaults.TextFlag(
            modifier = Modifier.padding(end = 5.dp),
            text = saleTag
        )
    }
}
