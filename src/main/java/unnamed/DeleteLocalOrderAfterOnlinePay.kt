/*
 * Deletes the locally created order and its payment after online payment. A LocalDishException is
 * logged, not rethrown. Then syncs the cart and reports success on Dispatchers.Default.
 */
package unnamed

import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.localservice.service.ShopCarService
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在线支付后，删除本地创建的订单，再在默认调度器上更新购物车
 */
suspend fun deleteLocalOrderAfterOnlinePay(
    orderId: Long?,
    viewModel: OrderMealViewModel,
    wipeZeroAmount: Int,
    syncSuccess: () -> Unit,
) {
    try {
        //删除本地订单
        ShopCarService.INSTANCE.deleteOrderAndPayment(orderId)
        fsLogger.debug("在线支付后，删除原本地订单")
    } catch (e: LocalDishException) {
        fsLogger.debug("在线支付后，删除原本地订单失败\n${e.message}")
    }
    // This step runs even if the deletion failed, so the cart sync and the syncSuccess callback
    // always happen.
    withContext(Dispatchers.Default) {
        syncShoppCarAndOrderPaySuccess(viewModel, wipeZeroAmount, syncSuccess)
    }
}
