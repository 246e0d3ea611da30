/*
 * Renders one order dish as a list entry: a DishListItem with its name, size, count, prices and
 * joined flavor and side text, followed by one MealSetItem per set component. Item first decides
 * whether any flag could apply and only then asks buildFlagRowScope for a RowScope lambda that
 * draws the pack and exit image tags and the discount, reduction and sale text tags. The order
 * detail is read only for its whole-order activity type and value.
 */
package com.talvilia.business.order

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.order.index.composable.DishListItem
import com.talvilia.business.order.index.composable.DishListItemDefaults
import com.talvilia.business.order.index.composable.MealSetItem
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_tag_bao
import com.talvilia.order.generated.resources.order_tui
import org.jetbrains.compose.resources.painterResource

object OrderDishListDefault {

    @Composable
    fun Item(
        detail: OrderDetailBean?,
        item: Dish,
    ) {
        // The flag row is passed only when a shown flag could apply; saleFlag counts when it is
        // set at all, even false, so the row may render empty.
        val hasFlags = item.packFlag == true || item.exitFlag == true || item.saleFlag != null ||
            item.overallDiscountFlag || detail?.overallActivityType == 1

        // The dish row and its meal-set rows stack vertically in one full-width column, so
        // meal-set rows always sit below the dish they belong to.
        Column (
            modifier = Modifier.fillMaxWidth()
        ) {
            // Passing null flags lets DishListItem skip the flag row entirely; flavors and sides
            // use joinToString's default comma-space separator, each side reading like "name x2
            // ¥amount" with the amount passed through changeF2Y.
            DishListItem(
                dishName = item.dishName,
                sizeName = item.sizeName,
                count = item.displayCount,
                countUnit = item.unitName,
                totalPrice = item.totalPrice,
                originalTotalPrice = item.originalTotalPrice,
                flags = if (hasFlags) buildFlagRowScope(detail,item) else null,
                flavor = item.flavorDetailList?.joinToString { it.detailName },
                side = item.sideList?.joinToString { side ->
                    "${side.sideName} x${side.count} ¥${AmountUtil.changeF2Y(side.sideTotalPrice)}"
                }
            )
            // Meal-set components render in list order; a null list adds no rows, and a
            // component's add-on price is shown only when addPriceFlag is true and a price exists.
            item.mealSetInfoList?.forEach { mealSet ->
                MealSetItem(
                    dishName = mealSet.dishName,
                    sizeName = mealSet.sizeName ?: "-",
                    count = mealSet.count,
                    price = if (mealSet.addPriceFlag == true && mealSet.addPrice != null) mealSet.addPrice else null,
                    flavor = mealSet.flavorDetailList?.let { list ->
                        list.joinToString(prefix = "做法：") { it.detailName }
                    }
                )
            }
        }
    }

    /**
     * The returned lambda captures detail and item, so the flag checks run when the row is
     * composed rather than when this function is called.
     */
    private fun buildFlagRowScope(
        detail: OrderDetailBean?,
        item: Dish,
    ): (@Composable RowScope.() -> Unit){

        // Tags are drawn left to right in the order checked below, each with 5 dp of end padding.
        @Composable
        fun RowScope.row(){
            if (item.packFlag == true) {
                DishListItemDefaults.ImageFlag(
                    modifier = Modifier.padding(end = 5.dp),
                    painter = painterResource(Res.drawable.order_tag_bao)
                )
            }

            if (item.exitFlag == true) {
                DishListItemDefaults.ImageFlag(
                    modifier = Modifier.padding(end = 5.dp),
                    painter = painterResource(Res.drawable.order_tui),
                )
            }

            // The whole-order discount and the whole-order reduction are exclusive: when the dish
            // carries the discount, the order reduction is never shown for it.
            if (item.overallDiscountFlag){
                DishListItemDefaults.TextFlag(
                    modifier = Modifier.padding(end = 5.dp),
                    text = "整单打折${item.overallDiscountValue /10}折"
                )
            }else detail?.takeIf {
                // The whole-order reduction tag shows only when the dish has no whole-order
                // discount and the order's activity type is 1; a null detail shows neither.
                it.overallActivityType == 1
            }?.apply {
                // Inside apply, overallActivityValue resolves to the detail's value.
                DishListItemDefaults.TextFlag(
                    modifier = Modifier.padding(end = 5.dp),
                    text = "整单减免${AmountUtil.changeF2Y(overallActivityValue)}元"
                )
            }

            item.saleTag?.takeIf {
                // A sale tag shows only when saleFlag is true and the tag text is non-empty.
                item.saleFlag == true && it.isNotEmpty()
            }?.apply {
                // Here this is the non-empty sale tag text itself.
                DishListItemDefaults.TextFlag(
                    modifier = Modifier.padding(end = 5.dp),
                    text = this
                )
            }
        }

        // The local row function is wrapped so callers get a plain composable RowScope lambda.
        return (@Composable { row() })
    }
}
