/*
 * Draws one row of a reorderable list for a MealOptBean: the item's title in a fixed-size bordered
 * box, with a menu icon at the far end acting as the drag handle. The class is itself a composable
 * function of a BoxScope and a dragging flag, so it can be handed over as a row's content lambda.
 * Dragging begins only from the icon, which is bound through detectReorder to the same
 * ReorderableLazyListState that the list uses. While the flag is true, the row's shadow rises.
 */
package com.talvilia.business.setting.more

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean
import com.talvilia.business.base.util.AHEX_FFDEDEDE
import com.talvilia.business.base.util.textBlack

import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.detectReorder

/**
 * Row content of a reorderable item: the title in a bordered box and a drag handle,
 * raised with a shadow while it is being dragged.
 */
internal class ReorderableItemContent(
    private val state: ReorderableLazyListState,
    private val item: MealOptBean
) : @Composable (BoxScope, Boolean) -> Unit {

    @Composable
    override fun invoke(boxScope: BoxScope, isDragging: Boolean) {
        // Elevation animates between 0 and 8 dp whenever isDragging flips, rather than jumping, so
        // a picked-up row lifts smoothly and settles back after drop.
        val elevation = animateDpAsState(if (isDragging) 8.dp else 0.dp)
        // Shadow comes before background in the modifier chain, so the shadow is drawn around the
        // surface-coloured fill of the same bounds.
        Column(
            modifier = Modifier.shadow(elevation.value).background(MaterialTheme.colors.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // SpaceBetween pins the title box to the start and the drag handle to the end, with 7
            // dp of padding above and below.
            Row(
                Modifier
                    .fillMaxSize()
                    .padding(start = 0.dp, top = 7.dp, end = 0.dp, bottom = 7.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The box has a fixed size of 107 by 40 dp, so a long title is centred inside this
                // width instead of widening the box.
                Box(
                    Modifier
                        .width(107.dp)
                        .height(40.dp)
                        .border(
                            1.dp,
                            Color.AHEX_FFDEDEDE,
                            shape = RoundedCornerShape(size = 3.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = item.title,
                        color = Color.textBlack,
                        fontSize = 12.sp,
                        lineHeight = 17.sp
                    )
                }

                // detectReorder puts the drag gesture on this icon alone, so touching the title
                // box does not start a reorder.
                Image(
                    imageVector = Icons.Filled.Menu,
                    contentDescription = "icon",
                    modifier = Modifier.detectReorder(state)
                )
            }
        }
    }
}
