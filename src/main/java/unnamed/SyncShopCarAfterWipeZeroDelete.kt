/*
 * Deletes the local order and its payment for the given id, then switches to Dispatchers.Default
 * and repeats the backend wipe-zero through syncShopCarAfterWipeZeroSuccess, which calls onSuccess
 * only after that request succeeds.
 */
package unnamed

import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.localservice.service.ShopCarService
import com.talvilia.logging.fsLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *同步购物车后，删除原本地订单，再次去抹零
 */
internal suspend fun syncShopCarAfterWipeZeroDelete(
    orderId: Long?,
    viewModel: OrderMealViewModel,
    wipeZeroAmount: Int,
    onSuccess: () -> Unit
) {
    try {
        ShopCarService.INSTANCE.deleteOrderAndPayment(orderId)
        fsLogger.debug("同步购物车后，删除原本地订单")
    } catch (e: LocalDishException) {
        // A failed delete is only logged and the wipe-zero retry still runs; exceptions other than
        // LocalDishException propagate and skip the retry.
        fsLogger.debug("同步购物车后，删除原本地订单失败\n${e.message}")
    }
    withContext(Dispatchers.Default){
        syncShopCarAfterWipeZeroSuccess(viewModel, wipeZeroAmount, onSuccess)
    }
}
