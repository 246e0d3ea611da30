/*
 * Draws the middle count cell of a dish row: a Row with the selected dish's count between two
 * 1dp-wide, 40dp-tall dividers in the main background color. One check decides both the text color
 * and whether a tap reaches the caller. That check is that a dish is selected, batch mode is off
 * and the dish is not a child dish. So the count shows in the main text color exactly when tapping
 * it reports NORMAL_DISH_COUNT.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.debouncedClickable

@Composable
fun LazyItemScope.MealCountCell(
    currentSelectedDish: OrderDishDetail?,
    isBatchMode: Boolean,
    onClick: (String, Boolean) -> Unit
) {
    Row {
        Divider(
            modifier = Modifier
                .width(1.dp)
                .height(40.dp),
            color = getMainBackgroundColor(),
        )

        // With no dish selected the cell still renders and shows 0 rather than skipping the text.
        val countStr = if (currentSelectedDish == null) "0" else "${currentSelectedDish.count}"
        // Any failed part of the check, such as a child dish outside batch mode, falls to the
        // secondary text color, marking the count as inactive.
        val textColor = if (currentSelectedDish != null && !isBatchMode && currentSelectedDish.childDishFlag.not()) {
            getMainTextColor()
        } else {
            getSecondTextColor()
        }
        // weight(1f) gives the count all width left after the two fixed 1dp dividers; lineHeight
        // 30sp inside the 40dp height sets where the digits sit vertically.
        Text(
            countStr,
            modifier = Modifier
                .debouncedClickable(500L) {
                    // A tap failing the same check as the color is dropped, so a greyed count
                    // never calls onClick.
                    if (!isBatchMode && currentSelectedDish != null && currentSelectedDish.childDishFlag.not()) {
                        onClick(MealOptType.NORMAL_DISH_COUNT.id, false)
                    }
                }
                .weight(1f)
                .height(40.dp),
            color = textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 30.sp
        )

        Divider(
            modifier = Modifier
                .width(1.dp)
                .height(40.dp),
            color = getMainBackgroundColor(),
        )
    }

}
