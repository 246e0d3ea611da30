/*
 * Runs reduceDish on the view model's own dishListVM in viewModelScope.
 */
package unnamed

import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

fun OrderMealViewModel.launchReduceDish() = viewModelScope.launch {
    reduceDish(dishListVM)
}
