/*
 * Draws a return-dish toggle cell for a lazy list: a 40 dp text button placed in a Row between two
 * 1 dp vertical dividers. Its label, background and border all come from the shared
 * returnDishSelected state. When the state is true, the background is mainThemeColor at 20% alpha
 * and the border is transparent; otherwise the background is white with a mainBackgroundColor
 * border. A click passes the return-dish option id and the current state to onClick. This class
 * only reads the state, so toggling it is left to onClick or another holder of it.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType

/**
 * Reading returnDishSelected.value during composition subscribes this cell, so a change made
 * elsewhere redraws label, background and border together.
 */
internal class MealOperationBarReturnDishItem(
    private val onClick: (mealOptType: String, op: Boolean) -> Unit,
    private val returnDishSelected: MutableState<Boolean>
) {

    @Composable
    fun invoke(item: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            //分割线
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp),
                color = mainBackgroundColor,
            )

            Text(
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable {
                        onClick.invoke(
                            MealOptType.RETURN_DISH.id, returnDishSelected.value
                        )
                    }
                    .padding(end = 3.dp)
                    .background(
                        color =
                        if (returnDishSelected.value) mainThemeColor.copy(alpha = 0.2f) else Color.White,
                        RoundedCornerShape(7.dp)
                    )
                    .border(
                        1.dp,
                        if (!returnDishSelected.value) mainBackgroundColor else Color.Transparent,
                        RoundedCornerShape(7.dp)
                    )
                    .fillMaxWidth()
                    .height(40.dp),
                text = if (returnDishSelected.value) "取消退菜" else "退菜",
                color = mainTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp
            )

            //分割线
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp),
                color = mainBackgroundColor,
            )
        }
    }
}
