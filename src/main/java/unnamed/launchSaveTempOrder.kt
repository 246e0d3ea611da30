/*
 * Runs saveTempOrder in a new viewModelScope coroutine and returns its Job.
 */
package unnamed

import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

fun OrderMealViewModel.launchSaveTempOrder() = viewModelScope.launch {
    saveTempOrder()
}
