/*
 * Launches popOrderToCar for the intent's orderId in viewModelScope.
 */
package unnamed

import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

fun OrderMealViewModel.launchPopTempOrder(intent: OrderMealViewIntent) = viewModelScope.launch {
    // Any intent other than PopTempOrder throws ClassCastException here.
    popOrderToCar((intent as OrderMealViewIntent.PopTempOrder).orderId)
}
