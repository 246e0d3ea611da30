/*
 * Draws a return-dish toggle button between two thin 1 dp by 40 dp dividers, for use inside a lazy
 * list. The shared returnDishSelected state sets the button's label, fill and border. A click
 * passes the return-dish option id and the current value of that state to onClick. This class
 * never writes the state itself.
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
import androidx.compose.runtime.remember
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
 * The caller owns both constructor values, and whatever changes returnDishSelected also changes
 * how the button looks.
 */
class ReturnDishItem constructor(
    private val onClick: (String,Boolean) -> Unit,
    private val returnDishSelected: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(item:LazyItemScope) {
        // The lambda is kept for as long as both captured objects stay the same, so recompositions
        // reuse it. It reads returnDishSelected.value when clicked, so it always reports the
        // latest value.
        val onReturnClick = remember(onClick,returnDishSelected) {
            { onClick.invoke(MealOptType.RETURN_DISH.id,returnDishSelected.value) }
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp),
                color = mainBackgroundColor,
            )

            // When selected, the label offers to cancel the return; otherwise it offers to start
            // one.
            val text = if (returnDishSelected.value) "取消退菜" else "退菜"
            // Selected gives a theme fill at 20% alpha with a transparent border. Unselected gives
            // a white fill with a background-coloured border.
            val backgroundColor =
                if (returnDishSelected.value) mainThemeColor.copy(alpha = 0.2f) else Color.White
            val borderColor = if (returnDishSelected.value) Color.Transparent else mainBackgroundColor

            // Clip comes before clickable, so the click ripple stays inside the rounded corners.
            // The end padding comes before background and border, so both are drawn 3 dp short of
            // the right edge, yet that gap can still be clicked.
            Text(
                text = text,
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .clickable(
                        onClick = onReturnClick
                    )
                    .padding(end = 3.dp)
                    .background(backgroundColor, RoundedCornerShape(7.dp))
                    .border(1.dp, borderColor, RoundedCornerShape(7.dp))
                    .fillMaxWidth()
                    .height(40.dp),


                color = mainTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp,
            )

            // This divider mirrors the leading one, so the button is framed on both sides.
            Divider(
                modifier = Modifier
                    .width(1.dp)
                    .height(40.dp),
                color = mainBackgroundColor,
            )
        }
    }
}
