/*
 * Draws one sale activity from items, chosen by grid index, as a rounded, clickable text cell. The
 * cell counts as selected when its activityId is in currentSelectIds, and that flag sets the text,
 * background and border colours. Each tap goes to a MorePaySaleActivityClickAction built from the
 * same item, the same flag, the listener and the shared containsOverAllActivity state, so the
 * action sees the selection as it was at the last composition.
 */
package com.talvilia.business.ordermeal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.ordermeal.dialog.OnSaleActivityPopupListener

class MorePayItemContent(
    private val items: List<SaleActivity>,
    private val currentSelectIds: State<List<String>>,
    private val clickListener: OnSaleActivityPopupListener?,
    private val containsOverAllActivity: MutableState<Boolean>,
) {

    /**
     * Takes the grid item scope and an index, so an instance can be passed where lazy grid item
     * content is expected.
     */
    @Composable
    operator fun invoke(lazyGridItemScope: LazyGridItemScope, index: Int) {
        // The index must be within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        // Reading the State value during composition makes this cell recompose whenever the
        // selected id list changes.
        val selectedState = currentSelectIds.value.contains(item.activityId)
        val name = item.activityName
        val fontColor = if (selectedState) getMainThemeColor() else getMainTextColor()
        val backgroundColor =
            if (selectedState) {
                // A selected cell gets a light tint of the theme colour, at 20% opacity, instead
                // of plain white.
                getMainThemeColor().copy(alpha = 0.2f)
            } else {
                Color.White
            }
        val borderColor = if (selectedState) getMainThemeColor() else getMainBackgroundColor()

        // Clip comes before clickable so the press ripple stays inside the 3dp corners. Padding is
        // applied last, so the 19dp top and 16dp bottom space sits inside the border.
        Text(
            text = name,
            modifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable(
                    onClick =
                        MorePaySaleActivityClickAction(
                            item,
                            selectedState,
                            clickListener,
                            containsOverAllActivity
                        )
                )
                .background(backgroundColor, RoundedCornerShape(3.dp))
                .border(1.dp, borderColor, RoundedCornerShape(3.dp))
                .padding(PaddingValues(top = 19.dp, bottom = 16.dp)),
            color = fontColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }

}
