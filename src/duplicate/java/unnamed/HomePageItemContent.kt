package unnamed

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import moe.tlaster.precompose.navigation.Navigator

/**
 * Content of one home page grid item: a button for the item at the given index.
 */
class HomePageItemContent(
    private val items: List<*>,
    private val navigator: Navigator
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Elements are cast to String, so any other element type throws ClassCastException. An
        // index outside items throws as well.
        val item = items[index] as String

        // remember keeps this counter, which starts at 1, per grid item across recompositions, and
        // the click handler receives it.
        val indexState = remember { mutableStateOf(1) }

        Button(onClick = HomePageClickHandler(item, navigator, indexState)) {
            Text(item)
        }
    }
}
