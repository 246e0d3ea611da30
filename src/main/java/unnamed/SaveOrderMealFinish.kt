/*
 * After a menu save, this may clear the offline UI flag, then signals completion after a pause.
 */
package unnamed

import com.talvilia.localservice.ShopCarUtil
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.delay

/**
 *  保存完菜单后执行
 */
internal suspend fun OrderMealViewModel.saveOrderMealFinish(intent: OrderMealViewIntent) {
    // Any other intent type throws ClassCastException here.
    intent as OrderMealViewIntent.SaveOrderMealState
    // 断网模式
    if ((!intent.shopCarId.isNullOrBlank() && !intent.offlineFlag) || intent.isFullOrder || intent.reversePayFlag || ShopCarUtil.forceSwitchOnline) {
        // Any one condition is enough; otherwise the flag keeps its current value.
        viewUiState.offLineState.value = false
        fsLogger.debug("offlineStateFlow.send ${System.currentTimeMillis()}")
    }
    // 稍等片刻后再回调完成
    delay(200)
    intent.onFinished()
}
