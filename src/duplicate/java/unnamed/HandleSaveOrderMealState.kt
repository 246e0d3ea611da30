/*
 * Switches to online mode when the intent calls for it, then calls onFinished after a 200 ms
 * pause.
 */
package unnamed

import com.talvilia.localservice.ShopCarUtil
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.delay

internal suspend fun OrderMealViewModel.handleSaveOrderMealState(
    intent: OrderMealViewIntent.SaveOrderMealState
) {
    // Any one of these switches to online mode: a non-blank cart id without the offline flag, a
    // full order, reverse pay, or the global switch.
    if ((!intent.shopCarId.isNullOrBlank() && !intent.offlineFlag) ||
        intent.isFullOrder ||
        intent.reversePayFlag ||
        ShopCarUtil.forceSwitchOnline
    ) {
        (viewUiState as OrderMealViewState).offLineState.value = false
        fsLogger.debug("offlineStateFlow.send ${System.currentTimeMillis()}")
    }
    delay(200)

   intent.onFinished()
}
