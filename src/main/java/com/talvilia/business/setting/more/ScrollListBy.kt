package com.talvilia.business.setting.more

import androidx.compose.foundation.gestures.scrollBy
import org.burnoutcrew.reorderable.ReorderableLazyListState

// Scrolls the list by the negated offset.
suspend fun scrollListBy(state: ReorderableLazyListState, offset: Float) {
    // Negating makes a positive offset move the visible content toward the start; passing offset
    // unchanged would scroll the opposite way.
    state.listState.scrollBy(-offset)
}
