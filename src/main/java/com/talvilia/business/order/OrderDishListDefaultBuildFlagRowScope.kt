/*
 * Shows a dish's small flags in a fixed order: the packing image, the return image, then at most
 * one whole-order discount or reduction text, then the dish's sale tag. Each flag has 5dp end
 * padding. The whole-order reduction comes from the optional order detail, so a null detail allows
 * only the dish's own flags.
 */
package com.talvilia.business.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.order.index.composable.DishListItemDefaults
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_tag_bao
import com.talvilia.order.generated.resources.order_tui
import org.jetbrains.compose.resources.painterResource

@Composable
fun RowScope.OrderDishListDefaultBuildFlagRowScope(
    item: Dish,
    detail: OrderDetailBean?,
) {
    item.run {
        // Both null and false hide the flag.
        if (packFlag == true) {
            DishListItemDefaults.ImageFlag(
                modifier = Modifier.padding(end = 5.dp),
                painter = painterResource(Res.drawable.order_tag_bao)
            )
        }

        if (exitFlag == true) {
            DishListItemDefaults.ImageFlag(
                modifier = Modifier.padding(end = 5.dp),
                painter = painterResource(Res.drawable.order_tui),
            )
        }

        // The discount text wins; the reduction text is considered only when this flag is false.
        if (overallDiscountFlag) {
            DishListItemDefaults.TextFlag(
                modifier = Modifier.padding(end = 5.dp),
                text = "整单打折" + overallDiscountValue.toFloat() / 10 + "折",
            )
        } else if (detail?.overallActivityType == 1) {
            // The condition above only passes for a non-null detail, so it can be read directly
            // here.
            DishListItemDefaults.TextFlag(
                modifier = Modifier.padding(end = 5.dp),
                text = "整单减免" + AmountUtil.changeF2Y(detail.overallActivityValue) + "元",
            )
        }

        // A local val can be smart-cast to non-null after the check, which a property read may not
        // allow.
        val finalSaleTag = saleTag
        if (saleFlag == true && !finalSaleTag.isNullOrEmpty()) {
            DishListItemDefaults.TextFlag(
                modifier = Modifier.padding(end = 5.dp),
                text = finalSaleTag,
            )
        }
    }
}
