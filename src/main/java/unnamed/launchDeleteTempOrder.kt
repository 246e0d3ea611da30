/*
 * Launches deleteTempOrder for the intent's orderId in viewModelScope.
 */
package unnamed

import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

fun OrderMealViewModel.launchDeleteTempOrder(intent: OrderMealViewIntent) = viewModelScope.launch {
    // Any intent other than DeleteTempOrder throws ClassCastException here.
    deleteTempOrder((intent as OrderMealViewIntent.DeleteTempOrder).orderId)
}
