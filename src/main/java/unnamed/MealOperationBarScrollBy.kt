package unnamed

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps a single drag step so a gesture handler can turn it into one list scroll.
 */
class MealOperationBarScrollBy(
    private val scrollState:LazyListState,
    private val dragAmount:Float
) {
    /**
     * The scope argument is unused; scrolling runs in the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Scroll against the drag direction so the list follows the finger
        scrollState.scrollBy(-dragAmount)
    }
}
