/*
 * Renders one rounded meal-operation button for each lazy-list index, as a LazyItem. Content looks
 * up the bean at that index and picks the text from its selected flag: selectedOptText when
 * selected, title otherwise. The bean's selected and enable flags also set the fill, border and
 * text colour. Clicks go to a MealOptClickAction built from the item, the outer ClickAction and
 * both State holders. Content itself never reads those states, so reading this item does not
 * subscribe to them. A count badge is overlaid in the top-end corner of the Box when redPoint is
 * positive.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getDarkRedColor
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean

private class MealOperationBarItem(
    private val items: List<MealOptBean>,
    private val onClick: ClickAction,
    private val grouponPreVerifyEnableState: State<Boolean?>,
    private val optMapState: State<Map<Int, String?>?>
) : LazyItem {

    @Composable
    override fun LazyItemScope.Content(index: Int) {
        // The list's item count must not exceed items.size, because Content indexes the list
        // directly and an index out of range throws IndexOutOfBoundsException.
        val item = items[index]
        Box {
            Column {
                // The 7.dp spacer pushes the button down so the badge overlaps the button's upper
                // edge instead of sitting entirely above it. The badge is aligned to the Box's
                // top-end corner with 4.dp of top padding.
                Spacer(modifier = Modifier.height(7.dp))
                // Clip comes before clickable so the ripple stays inside the 7.dp rounded corners.
                // When enable is false the click is switched off and the text falls back to the
                // secondary colour. Selected items get a theme tint at 20% alpha with a
                // transparent border. Unselected items are white with a 1.dp border.
                Text(
                    text = if (item.selected) item.selectedOptText else item.title,
                    modifier = Modifier
                        .clip(RoundedCornerShape(7.dp))
                        .clickable(
                            enabled = item.enable,
                            onClick = MealOptClickAction(item, onClick, grouponPreVerifyEnableState, optMapState)
                        )
                        .background(
                            color = if (item.selected) getMainThemeColor().copy(alpha = 0.2f) else Color.White,
                            shape = RoundedCornerShape(7.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = if (!item.selected) getMainBackgroundColor() else Color.Transparent,
                            shape = RoundedCornerShape(7.dp)
                        )
                        .fillMaxWidth()
                        .height(40.dp),
                    textAlign = TextAlign.Center,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (item.enable) getMainTextColor() else getSecondTextColor(),
                    lineHeight = 30.sp,
                )
            }
            // Red point count badge in the top-end corner
            if (item.redPoint > 0) {
                // With widthIn(min = 20.dp), height 20.dp and a 10.dp corner radius, a one-digit
                // count such as 3 draws as a 20 by 20 circle. Longer counts such as 128 widen it
                // into a pill.
                Text(
                    text = "${item.redPoint}",
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .height(20.dp)
                        .widthIn(min = 20.dp)
                        .background(
                            color = getDarkRedColor(),
                            shape = RoundedCornerShape(10.dp)
                        )
                        .align(Alignment.TopEnd)
                        .offset(y = 2.dp),
                    textAlign = TextAlign.Center,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.White,
                    lineHeight = 10.sp,
                )
            }
        }
    }

}
