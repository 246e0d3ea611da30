/*
 * Renders a bottom-centered card holding a state switcher, feeds it per-state counts for the
 * selected region, and dispatches each picked state to the table view model as an intent.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.table.BottomTabStateSwitcher
import com.talvilia.business.table.LocalTableViewModel

@Composable
internal fun TableBottomStateSwitcher() {
  val tableViewModel = LocalTableViewModel.current

  val tableViewState = tableViewModel.viewUiState

  // Per-state table counts of the currently selected region
  val stateCountList by remember(tableViewState) {
    // The remember key is the viewUiState object, so a new state instance rebuilds this
    // derivation.
    derivedStateOf {
      // With no region names the switcher gets an empty list; otherwise the selected region's
      // regionalName picks the counts.
      if (tableViewModel.viewUiState.allTableData.getRegionNameList().isNotEmpty()) {
        tableViewModel.viewUiState.allTableData.getAllStateCount(
          tableViewModel.viewUiState.regionList[tableViewModel.viewUiState.currentSelectedRegionIndex].regionalName
        )
      } else {
        arrayListOf()
      }
    }
  }

  // Fills the available space with content aligned to the bottom, then shifts it 40dp upward.
  Row(
    modifier = Modifier
      .fillMaxSize()
      .background(Color.Transparent)
      .offset(y = (-40).dp),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.Bottom
  ) {
    Card(elevation = 3.dp) {
      // Remembering the callback keyed on the view model keeps the same lambda across
      // recompositions.
      BottomTabStateSwitcher(remember(tableViewModel){{ state: TableSelectedState -> tableViewModel.dispatch(TableViewIntent.SwitchSelectedState(state)) }}, stateCountList)
    }
  }
}
