/*
 * Draws a full-width, 40dp-tall "+" button whose bottom corners are rounded by 7dp and outlined in
 * the main background color. It applies the same check as the count cell: a dish is selected,
 * batch mode is off and it is not a child dish. That check picks the text color and gates the tap,
 * which logs a debug line and reports PLUS_DISH with false.
 */
package unnamed

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.talvilia.logging.getFsLogger

@Composable
fun LazyItemScope.MealPlusButton(
    currentSelectedDish: OrderDishDetail?,
    isBatchMode: Boolean,
    onClick: (String, Boolean) -> Unit
) {
    // The color follows the exact condition that gates the click below, so a greyed + never
    // responds.
    val textColor = if (currentSelectedDish != null && !isBatchMode && currentSelectedDish.childDishFlag.not()) {
        getMainTextColor()
    } else {
        getSecondTextColor()
    }
    // clip precedes debouncedClickable so the click indication is clipped to the rounded bottom
    // corners, and the border reuses the same shape so outline and clip line up.
    Text(
        "+",
        modifier = Modifier
            .clip(RoundedCornerShape(0.dp, 0.dp, 7.dp, 7.dp))
            .debouncedClickable(500L) {
                // Taps that fail the check are dropped before logging, so the debug line appears
                // only for taps that reach onClick.
                if (!isBatchMode && currentSelectedDish != null && currentSelectedDish.childDishFlag.not()) {
                    getFsLogger().debug("click +")
                    onClick(MealOptType.PLUS_DISH.id, false)
                }
            }
            .border(1.dp, getMainBackgroundColor(), RoundedCornerShape(0.dp, 0.dp, 7.dp, 7.dp))
            .fillMaxWidth()
            .height(40.dp),
        color = textColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        lineHeight = 30.sp
    )
}
