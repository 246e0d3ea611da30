/*
 * Shared Compose modifiers: a standard rounded border, plus drag handlers that turn pointer drags
 * into list scrolling.
 */
package com.talvilia.business.base

import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.util.Black10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A 1dp border with 4dp rounded corners, light grey unless [color] is given. */
fun Modifier.roundedBorder(color: Color = Color.Black10): Modifier =
    border(1.dp, color, RoundedCornerShape(4.dp))

/** Lets a mouse drag scroll a vertical list or column, as a finger does on the touch screen. */
fun Modifier.verticalDraggable(state: ScrollableState): Modifier = composed {
    // composed is needed because rememberDraggableState must run in composition. The delta is
    // negated so the content follows the pointer, and dispatchRawDelta applies it at once, without
    // a coroutine.
    draggable(
        orientation = Orientation.Vertical,
        state = rememberDraggableState { delta -> state.dispatchRawDelta(-delta) },
    )
}

/** Lets a mouse drag scroll a horizontal list, the scroll running in [coroutineScope]. */
fun Modifier.horizontalDraggable(state: ScrollableState, coroutineScope: CoroutineScope): Modifier = composed {
    // scrollBy suspends, so each drag delta launches its own coroutine in coroutineScope.
    draggable(
        orientation = Orientation.Horizontal,
        state = rememberDraggableState { delta -> coroutineScope.launch { state.scrollBy(-delta) } },
    )
}
