/*
 * Keeps a list of takeaway order notifications in a persisted store and mirrors it into a Compose
 * state that the UI can observe. `init` loads the saved list into memory and `close` drops it.
 * `add`, `remove` and `clear` each read or replace the stored JSON, then update both the in-memory
 * state and a separately stored count equal to the list size. The order actions send network
 * requests on a single-thread coroutine scope and, on success, remove that order's notifications
 * through the same remove path.
 */
package com.talvilia.business.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.data.model.bean.WaimaiNotificationList
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.otherUncaughtExceptionHandler
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object WaimaiNotificationManager {

    /**
     * 外卖订单通知数据
     */
    var globalWaimaiNotificationList: MutableState<WaimaiNotificationList?> = mutableStateOf(null)

    /**
     * Coroutines launched here all run on one thread, so their non-suspending steps do not
     * interleave with each other; uncaught failures go to `otherUncaughtExceptionHandler`.
     */
    private val coroutineScope =
        CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + otherUncaughtExceptionHandler)

    /**
     * With nothing saved, the default empty string makes Gson return null, so the elvis yields an
     * empty list rather than leaving the state null.
     */
    fun init() {
        //获取上次保存的本地的外卖订单通知数据
        val waimaiNotificationList: WaimaiNotificationList = Gson().fromJson(
            DataStoreUtils.getSyncData("KEY_WAIMAI_NOTIFICATION", ""),
            object : TypeToken<WaimaiNotificationList>() {}.type
        ) ?: WaimaiNotificationList(arrayListOf())

        //记录到全局内存中
        globalWaimaiNotificationList.value = waimaiNotificationList
    }

    fun close() {
        // Only the in-memory copy is dropped; the stored JSON and count stay, so a later `init`
        // restores them.
        globalWaimaiNotificationList.value = null
    }

    fun addWmNotificationBean(wmNotificationBean: WaimaiNotificationBean) {
        // The stored JSON is the base, not the in-memory state, so a bean is appended to whatever
        // was last persisted.
        val waimaiNotificationList: WaimaiNotificationList = Gson().fromJson(
            DataStoreUtils.getSyncData(
                "KEY_WAIMAI_NOTIFICATION",
                ""
            ),
            object : TypeToken<WaimaiNotificationList>() {}.type
        )
            ?: WaimaiNotificationList(arrayListOf())
        waimaiNotificationList.data.add(wmNotificationBean)
        // A freshly parsed object replaces the state value, so observers get a new instance.
        globalWaimaiNotificationList.value = waimaiNotificationList
        // The list and its count are written separately, so both keys must be updated together to
        // stay equal.
        DataStoreUtils.putSyncData(
            "KEY_WAIMAI_NOTIFICATION",
            Gson().toJson(waimaiNotificationList)
        )
        //增加外卖订单通知数
        DataStoreUtils.saveSyncIntData(
            "KEY_WAIMAI_NOTIFICATION_COUNT",
            waimaiNotificationList.data.size
        )
    }

    /**
     * 只删除本地记录的通知: 订单id相同, 且给出订单状态时订单状态也相同.
     *
     * @param orderId 外卖订单id
     * @param orderStatus 外卖订单状态
     */
    fun removeWmNotificationBean(orderId: String?, orderStatus: Int? = null) {
        // A null id matches nothing, so the call leaves memory and storage unchanged.
        if (orderId == null) return
        val waimaiNotificationList: WaimaiNotificationList = Gson().fromJson(
            DataStoreUtils.getSyncData(
                "KEY_WAIMAI_NOTIFICATION",
                ""
            ),
            object : TypeToken<WaimaiNotificationList>() {}.type
        )
            ?: WaimaiNotificationList(arrayListOf())
        if (waimaiNotificationList.data.isEmpty()) return
        var removeBeanFlag = false
        // All matching entries are removed, not just the first. With stored entries (A,1), (A,2)
        // and (B,1), `remove("A", 2)` leaves two entries, while `remove("A")` drops both A entries
        // and leaves one.
        waimaiNotificationList.data.iterator().apply {
            while (hasNext()) {
                val it = next()
                if (it.orderId == orderId && (orderStatus == null || orderStatus == it.orderStatus)) {
                    remove()
                    removeBeanFlag = true
                }
            }
        }
        // Memory and storage are written only when at least one entry was removed.
        if (removeBeanFlag) {
            globalWaimaiNotificationList.value = waimaiNotificationList
            DataStoreUtils.putSyncData(
                "KEY_WAIMAI_NOTIFICATION",
                Gson().toJson(waimaiNotificationList)
            )
            //保存外卖订单通知数
            DataStoreUtils.saveSyncIntData(
                "KEY_WAIMAI_NOTIFICATION_COUNT",
                waimaiNotificationList.data.size
            )
        }
    }

    /**
     * Unlike `close`, this also persists an empty list and a count of zero.
     */
    fun clearWaimaiNotification() {
        val waimaiNotificationList = WaimaiNotificationList(arrayListOf())
        globalWaimaiNotificationList.value = waimaiNotificationList
        DataStoreUtils.putSyncData(
            "KEY_WAIMAI_NOTIFICATION",
            Gson().toJson(waimaiNotificationList)
        )
        //清零外卖订单通知数
        DataStoreUtils.saveSyncIntData("KEY_WAIMAI_NOTIFICATION_COUNT", 0)
    }

    fun getWaimaiNotificationBean(): WaimaiNotificationList {
        return globalWaimaiNotificationList.value?: WaimaiNotificationList(arrayListOf())
    }

    fun getWaimaiNotificationCount(): Int {
        return globalWaimaiNotificationList.value?.data?.size?: 0
    }

    fun confirmOrder(waimaiNotificationBean: WaimaiNotificationBean) {
        // Returns at once; the request runs later on the manager's thread.
        coroutineScope.launch {
            val waimaiConfirmOrder = async {
                try {
                    // A missing order id is sent as an empty string and a missing source as 1.
                    val channelOrder = Takeaway.ChannelOrder(
                        waimaiNotificationBean.orderId ?: "",
                        waimaiNotificationBean.orderSource ?: 1
                    )
                    ApiManger.INSTANCE.baseApiService.waimaiConfirmOrder(channelOrder)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A thrown request yields null, so the `let` below is skipped: no toast and no
                    // removal.
                    null
                }
            }
            waimaiConfirmOrder.await()?.let {
                if (it.isSuccess()) {
                    // No status is passed, so every notification for this order is removed.
                    removeWmNotificationBean(waimaiNotificationBean.orderId)
                } else {
                    ToastManager.showToast(it.msg)
                }
            }
        }
    }

    fun orderRefund(
        waimaiNotificationBean: WaimaiNotificationBean,
        agree: Boolean,
        reason: String?
    ) {
        // Only schedules `refundWaimaiOrder` on the manager's scope; the caller gets no result.
        coroutineScope.launch {
            refundWaimaiOrder(waimaiNotificationBean,agree,reason)
        }
    }

    fun cancelOrder(waimaiNotificationBean: WaimaiNotificationBean, reason: String) {
        // Only schedules `cancelOrderRequest` on the manager's scope; the caller gets no result.
        coroutineScope.launch {
            cancelOrderRequest(waimaiNotificationBean,reason)
        }
    }

    fun elemeCancelDelivery(waimaiNotificationBean: WaimaiNotificationBean) {
        coroutineScope.launch {
            val response = async {
                try {
                    val requestBody = RequestBodyBuilder()
                        .put("orderId", waimaiNotificationBean.orderId ?: "")
                        .put("waimaiChannelCode", 2)
                        .build()
                    ApiManger.INSTANCE.baseApiService.cancelWhenDeliveryLack(requestBody)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // Any response removes the order's notifications, but a thrown request, seen here as
            // null, removes nothing.
            response.await()?.let {
                if (it.isSuccess()) {
                    removeWmNotificationBean(waimaiNotificationBean.orderId)
                } else {
                    //请求不成功也删除本地通知, 并提示错误信息
                    removeWmNotificationBean(waimaiNotificationBean.orderId)
                    ToastManager.showToast(it.msg)
                }
            }
        }
    }

    /**
     * Same request shape as `elemeCancelDelivery`, but a failed response keeps the notification
     * and only shows the message.
     */
    fun elemeSelfDelivery(waimaiNotificationBean: WaimaiNotificationBean) {
        coroutineScope.launch {
            val response = async {
                try {
                    val requestBody = RequestBodyBuilder()
                        .put("orderId", waimaiNotificationBean.orderId ?: "")
                        .put("waimaiChannelCode", 2)
                        .build()
                    ApiManger.INSTANCE.baseApiService.selfDeliveryWhenDeliveryLack(requestBody)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            response.await()?.let {
                if (it.isSuccess()) {
                    removeWmNotificationBean(waimaiNotificationBean.orderId)
                } else {
                    ToastManager.showToast(it.msg)
                }
            }
        }
    }

}
