/*
 * Runs when the effect leaves composition: asks the current view model to check offline state and
 * save the cart, then resets the customer display.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.talvilia.device.ClientDisplayManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

class OrderMealDisposeEffect(
    val topViewModel: MutableState<OrderMealViewModel>
) : DisposableEffectResult {
    override fun dispose() {
        topViewModel.value.dispatch(OrderMealViewIntent.CheckOfflineStateAndSaveShopCar)
        // Reset the customer-facing display
        ClientDisplayManager.instance?.clear()
        // The price is set to zero after clearing; both calls are skipped when no display instance
        // exists.
        ClientDisplayManager.instance?.showPrice("0.00")
    }
}
