/*
 * Deletes the locally created order and its payment after online payment, with no cart sync
 * afterwards.
 */
package unnamed

import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.localservice.service.ShopCarService
import com.talvilia.logging.fsLogger

/**
 * 在线支付后，删除本地创建的订单
 */
suspend fun deleteLocalOrderAfterPay(orderId: Long?) {
    try {
        //删除本地订单
        ShopCarService.INSTANCE.deleteOrderAndPayment(orderId)
        fsLogger.debug("在线支付后，删除原本地订单")
    } catch (e: LocalDishException) {
        // A failure is only logged, and the caller carries on.
        fsLogger.debug("在线支付后，删除原本地订单失败\n${e.message}")
    }
}
