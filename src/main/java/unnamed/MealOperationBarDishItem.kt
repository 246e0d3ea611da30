/*
 * Draws one lazy-list cell that shows the selected dish's count divided by its multiple, framed by
 * two thin vertical dividers. Tapping the number sends the weight-dish-count operation id to the
 * caller's callback, with isWeight set to false. The dish and callback are fixed when the object
 * is built, and the composable runs by invoking the object inside a lazy list item.
 */
package unnamed

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

class MealOperationBarDishItem(
    private val currentSelectedDish: OrderDishDetail,
    private val onClick: (optType: String, isWeight: Boolean) -> Unit,
) {
    /**
     * Declared as a LazyItemScope extension, so it can only be called from within a LazyColumn or
     * LazyRow item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        val orderDishDetail = currentSelectedDish
        Row {
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp), color = mainBackgroundColor
            )
            // For example, a count of 6 with a multiple of 2 shows "3". The multiple must be
            // non-null and must not convert to zero. Clipping comes before clickable so the ripple
            // stays inside the rounded bottom corners.
            Text(
                text = (orderDishDetail.count / orderDishDetail.multiple!!.toInt()).toString(),
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(
                            bottomEnd = 7.dp,
                            bottomStart = 7.dp
                        )
                    )
                    .clickable { onClick(MealOptType.WEIGHT_DISH_COUNT.id, false) }
                    .border(
                        1.dp,
                        mainBackgroundColor,
                        RoundedCornerShape(bottomEnd = 7.dp, bottomStart = 7.dp)
                    )
                    .fillMaxWidth()
                    .height(40.dp),
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp
            )
            // This divider matches the 40dp cell height, so the cell has an edge on both sides.
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp), color = mainBackgroundColor
            )
        }
    }
}
