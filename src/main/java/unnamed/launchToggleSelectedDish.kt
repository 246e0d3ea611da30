/*
 * Launches toggleSelectedDish for the intent's dish in viewModelScope.
 */
package unnamed

import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

fun OrderMealViewModel.launchToggleSelectedDish(intent: OrderMealViewIntent) = viewModelScope.launch {
    // Any intent other than ToggleBatchDishCheckState throws ClassCastException here.
    toggleSelectedDish((intent as OrderMealViewIntent.ToggleBatchDishCheckState).dish)
}
