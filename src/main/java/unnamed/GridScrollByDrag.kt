/*
 * Scrolls a lazy grid opposite to a drag delta; invoke suspends, so it must run inside a
 * coroutine.
 */
package unnamed

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * 拖拽滚动网格的逻辑。
 *
 * 将拖拽偏移量取反作为网格滚动量。
 */
internal class GridScrollByDrag(
    private val gridState: LazyGridState,
    private val dragAmount: Float
) {
    suspend operator fun invoke() {
        // A drag of +30 px scrolls the grid by -30 px.
        gridState.scrollBy(-dragAmount)
    }
}
