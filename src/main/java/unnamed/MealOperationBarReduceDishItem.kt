/*
 * Draws a bold, centered "-" cell for a lazy list. The cell is 40 dp high, fills the width and has
 * rounded top corners. A click, debounced to 500 ms, calls onClick with the reduce-dish option id
 * and false, but only when a dish is selected, batch mode is off and the dish is not a child dish.
 * The same three conditions choose mainTextColor over secondTextColor, so the color tells whether
 * a click will act.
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

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.debouncedClickable
import com.talvilia.logging.fsLogger

/**
 * All three values are fixed per instance, so a change of selection or batch mode needs a new
 * instance before color and click follow it.
 */
internal class MealOperationBarReduceDishItem(
    private val currentSelectedDish: OrderDishDetail?,
    private val isBatchMode: Boolean,
    private val onClick: (mealOptType: String, op: Boolean) -> Unit
) {

    @Composable
    fun invoke(item: LazyItemScope) {
        // Clip comes before clickable, so the ripple is cut to the rounded top corners; the border
        // is drawn on the same shape.
        Text(
            modifier = Modifier
                .clip(RoundedCornerShape(topStart = 7.dp, topEnd = 7.dp))
                .debouncedClickable(500) {
                    fsLogger.debug("click -")
                    // Only a single, non-child dish outside batch mode can be reduced
                    if (!isBatchMode && currentSelectedDish != null && !currentSelectedDish.childDishFlag) {
                        // The flag is always false here, unlike the return button, which passes
                        // its current state.
                        onClick.invoke(MealOptType.REDUCE_DISH.id, false)
                    }
                }
                .border(
                    1.dp,
                    mainBackgroundColor,
                    RoundedCornerShape(topStart = 7.dp, topEnd = 7.dp)
                )
                .fillMaxWidth()
                .height(40.dp),
            text = "-",
            color = if (currentSelectedDish != null && !isBatchMode && !currentSelectedDish.childDishFlag) {
                mainTextColor
            } else {
                secondTextColor
            },
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 30.sp
        )
    }

}
