/*
 * Draws the return-dish toggle cell of the meal operation bar as a lazy-list item: a bordered,
 * full-width, 40dp-tall label framed by two 1dp dividers. Its text, fill and border all follow
 * returnDishSelected, and a tap sends the return-dish option id and that flag's current value to
 * onClick; this class only reads the flag and never writes it.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType

class MealOperationBarReturnItem(
    private val onClick: (String, Boolean) -> Unit,
    private val returnDishSelected : MutableState<Boolean>,
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called inside a lazy list item
     * block; the scope itself is not used here.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp),
                color = getMainBackgroundColor(),
            )

            // 退菜操作
            val text = if (returnDishSelected.value) "取消退菜" else "退菜"

            // Clip comes before clickable so the press ripple stays inside the rounded corners.
            Text(
                text = text,
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable(
                        onClick = remember(onClick, returnDishSelected) {
                            { onClick(MealOptType.RETURN_DISH.id, returnDishSelected.value) }
                        },
                    )
                    .background(
                        color = if (returnDishSelected.value) {
                            // When selected, the fill is a 20% alpha tint of the theme color and
                            // the border below turns transparent, so only the tint marks the
                            // state.
                            getMainThemeColor().copy(alpha = .2f)
                        } else {
                            Color.White
                        },
                        shape = RoundedCornerShape(7.dp),
                    )
                    .border(
                        width = 1.dp,
                        color = if (!returnDishSelected.value) getMainBackgroundColor() else Color.Transparent,
                        shape = RoundedCornerShape(7.dp),
                    )
                    .fillMaxWidth()
                    .height(40.dp),
                color = getMainTextColor(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp,
            )

            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp),
                color = getMainBackgroundColor(),
            )
        }
    }
}
