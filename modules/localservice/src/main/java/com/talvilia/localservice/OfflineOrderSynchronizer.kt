/*
 * sync runs in localDateBaseScope under a mutex, so only one upload runs at a time. It reads the
 * shop's orders still to upload, builds each request item with the order's payments and sends the
 * items in chunks of BATCH. An order is marked synced only when the cloud's result for it says
 * success. progress is updated after each chunk and cleared at the end, which drives the overlay,
 * and a toast reports the outcome.
 */
package com.talvilia.localservice

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.data.model.bean.localOrderMeal.BatchSyncOfflineOrder
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.net.ApiManger
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Uploads the orders taken offline (with their payments) to the cloud, a few at a time; each order the cloud
 * takes (or already has) loses its offline flag, the others stay for the next sync. [progress] is what
 * [OfflineOrderSynchronizerProgress] shows.
 */
class OfflineOrderSynchronizer private constructor() {
    companion object {
        /**
         * For example, 23 orders go up as three requests of 10, 10 and 3.
         */
        private const val BATCH = 10
        private val instance = OfflineOrderSynchronizer()

        fun get(): OfflineOrderSynchronizer = instance
    }

    /** Orders uploaded so far and the orders to upload, while a sync runs; null otherwise. */
    val progress: MutableState<Pair<Int, Int>?> = mutableStateOf(null)

    /**
     * A second sync waits for the first to finish, then reads the orders afresh instead of reusing
     * the first one's list.
     */
    private val mutex = Mutex()

    /** The shop's orders still to upload. */
    fun getNeedSyncOrders(shopId: Int): List<CateringOrderEntity> =
        runBlocking { AppDatabase.getInstance().orderDao().selectNeedSync(shopId) }

    /** Starts uploading the shop's orders; successMsg is shown when all went up. */
    fun sync(shopId: Int, successMsg: String): Job = localDateBaseScope.launch {
        mutex.withLock {
            val db = AppDatabase.getInstance()
            val orders = db.orderDao().selectNeedSync(shopId)
            var done = 0
            var failed = 0
            // Set before the first request, so an empty list shows 0/0 until the end and then the
            // success toast.
            progress.value = 0 to orders.size
            try {
                for (chunk in orders.chunked(BATCH)) {
                    val items = chunk.map {
                        BatchSyncOfflineOrder.Item(
                            BatchSyncOfflineOrder.Order.generate(it),
                            BatchSyncOfflineOrder.Payment.generateList(db.paymentDao().selectOrderPaymentByOrdId(shopId, it.id)),
                        )
                    }
                    val rsp = ApiManger.INSTANCE.baseApiService.batchSyncOfflineOrder(BatchSyncOfflineOrder.Request(items))
                    // A refused batch aborts the whole sync: later chunks are not sent, but orders
                    // marked in earlier chunks stay marked.
                    if (rsp.code != 0) throw IllegalStateException(rsp.msg)
                    // Results are matched by the order id as a string; an order the response does
                    // not mention counts as failed and logs a null message.
                    val results = rsp.data.respList.associateBy { it.id }
                    for (order in chunk) {
                        val result = results[order.id.toString()]
                        if (result?.success == true) {
                            // Only the offline flag changes, and the changed row is written back
                            // at once, chunk by chunk.
                            order.offlineFlag = false
                            db.orderDao().updateOrder(order)
                        } else {
                            failed++
                            fsLogger.debug("离线订单 ${order.id} 上传失败: ${result?.errMsg}")
                        }
                    }
                    // done counts every order sent, failed or not, so the bar reaches the total
                    // even with failures.
                    done += chunk.size
                    progress.value = done to orders.size
                }
                // For example, 2 failed orders show the retry message with 2; no failures show
                // successMsg.
                ToastManager.showToast(if (failed == 0) successMsg else "${failed}笔订单上传失败，请稍后重试")
            } catch (e: Exception) {
                fsLogger.debug("离线订单上传失败: ${e.message}")
                ToastManager.showToast("订单上传失败：${e.message}")
            } finally {
                // Cleared on every outcome, so the overlay never stays up after a failure.
                progress.value = null
            }
        }
    }
}
