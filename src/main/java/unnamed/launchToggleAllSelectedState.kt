/*
 * Runs toggleAllSelectedState in a new viewModelScope coroutine, returning its Job.
 */
package unnamed

import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

fun OrderMealViewModel.launchToggleAllSelectedState() = viewModelScope.launch {
    toggleAllSelectedState()
}
