/*
 * Switches the order screen back to online when the saved state calls for it, then pauses and
 * reports completion.
 */
package unnamed

import com.talvilia.localservice.ShopCarUtil
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.delay

suspend fun OrderMealViewModel.handleSaveOrderMealState(intent: OrderMealViewIntent) {
    // Because && binds before ||, online is set for a non-blank shop car id that is not offline,
    // or a full order, a reverse payment, or the global force switch.
    if (!(intent as OrderMealViewIntent.SaveOrderMealState).shopCarId.isNullOrBlank() && !intent.offlineFlag ||
        intent.isFullOrder ||
        intent.reversePayFlag ||
        ShopCarUtil.forceSwitchOnline
    ) {
      //再修改为在线
        viewUiState.offLineState.value = false
         fsLogger.debug("offlineStateFlow.send "+ System.currentTimeMillis())
    }
    delay(200)
    intent.onFinished()
}
