/*
 * Draws one button of a meal operation bar inside a lazy list, with a red count badge on its
 * top-end corner. A selected item shows its selected-option text on a theme-tinted fill. An
 * unselected item shows its title on white with a border. A disabled item ignores taps and uses
 * the secondary text colour. A tap calls onClick with the item's id and the value the operation
 * map holds for that id, or an empty string when either is absent.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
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

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean

/**
 * The click lambda is built during composition but reads optMap.value only when tapped, so it
 * always sends the map's value at the moment of the tap.
 */
@Composable
fun LazyItemScope.MealOperationBarItem(items: List<MealOptBean>, index: Int, onClick: (String, String) -> Unit, optMap: State<MutableMap<String, Any>?>) {
    // Throws if index is outside the range of items. The caller must pass a valid index.
    items[index].let { item ->
        Box(contentAlignment = Alignment.TopStart) {
            // The Box stacks this column under the badge, so the badge can overlap the button.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This 7dp gap pushes the button down. The badge sits 6dp from the top (4dp
                // padding plus 2dp offset), so it starts 1dp above the button's top edge.
                Spacer(modifier = Modifier.height(7.dp))
                // clip comes before clickable so the ripple keeps the rounded shape. The end
                // padding comes before background, so the last 3dp are still tappable but not
                // painted, which leaves room at the corner for the badge.
                Text(
                    text = if (item.selected) item.selectedOptText else item.title,
                    modifier = Modifier
                        .clip(RoundedCornerShape(7.dp))
                        .clickable(
                            enabled = item.enable,
                            onClick =mealOperationBarClick(onClick, item, optMap)
                        )
                        .padding(end = 3.dp)
                        .background(
                            if (item.selected) mainThemeColor.copy(alpha = 0.2f) else Color.White,
                            RoundedCornerShape(7.dp),
                        )
                        .border(
                            1.dp,
                            if (!item.selected) mainBackgroundColor else Color.Transparent, RoundedCornerShape(
                                7.dp
                            )
                        )
                        .fillMaxWidth()
                        .height(40.dp),
                    color = if (item.enable) mainTextColor else secondTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 30.sp
                )
            }
            // Badge with the red-point count in the top-end corner
            if (item.redPoint > 0) {
                // With a 20dp height and a 10dp corner radius, a one-digit count forms a circle.
                // Wider counts such as 128 grow past the 20dp minimum width into a pill.
                Text(
                    text = "${item.redPoint}",
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .height(20.dp)
                        .widthIn(min = 20.dp)
                        .background(darkRedColor, RoundedCornerShape(10.dp))
                        .align(Alignment.TopEnd)
                        .offset(y = 2.dp),
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 10.sp
                )
            }
        }
    }
}

/** The click of one configured operation: its id and the value the operation map holds for it. */
private fun mealOperationBarClick(
    onClick: (String, String) -> Unit,
    item: MealOptBean,
    optMap: State<MutableMap<String, Any>?>
): () -> Unit = { onClick(item.id, optMap.value?.get(item.id)?.toString() ?: "") }
