/*
 * Keeps pending takeaway-order notifications as a JSON list in DataStoreUtils under one key, with
 * the list size under a second key, and mirrors the list into a Compose MutableState that the UI
 * can observe. init loads the stored list into that state. The add and remove methods re-read
 * storage, edit the list, then write the state, JSON and count together. confirmOrder and
 * cancelOrder call the order API in a single-thread coroutine scope and drop the order's entries
 * when the response allows it. close clears only the state, while clearWaimaiNotification empties
 * storage too.
 */
package com.talvilia.business.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.data.model.bean.WaimaiNotificationList
import com.talvilia.business.base.data.request.CancelOrder
import com.talvilia.business.base.net.ApiManger
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson

import java.util.ArrayList
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object WaimaiNotificationManager {
    // Order requests run one at a time on a dedicated single thread
    private val coroutineScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * Null means the list has not been loaded or has been closed; the two getters below treat null
     * as an empty list.
     */
    var globalWaimaiNotificationList: MutableState<WaimaiNotificationList?> = mutableStateOf(null)

    fun init() {
        var notification = Gson().fromJson<WaimaiNotificationList>(
            DataStoreUtils.getSyncData(
                "KEY_WAIMAI_NOTIFICATION",
                ""
            ), object : com.google.gson.reflect.TypeToken<WaimaiNotificationList?>() {}.type
        )
        // A null parse result becomes an empty list, so the state is non-null after init.
        if (notification == null) {
            notification = WaimaiNotificationList(ArrayList())
        }
        globalWaimaiNotificationList.value = notification
    }

    fun close() {
        globalWaimaiNotificationList.value = null
    }

    fun addWmNotificationBean(wmNotificationBean: WaimaiNotificationBean) {
        // The list is rebuilt from storage, not from the state. Duplicates are not checked, so
        // adding the same bean twice stores it twice.
        var notification = Gson().fromJson<WaimaiNotificationList>(
            DataStoreUtils.getSyncData(
                "KEY_WAIMAI_NOTIFICATION",
                ""
            ), object : com.google.gson.reflect.TypeToken<WaimaiNotificationList?>() {}.type
        )
        if (notification == null) {
            notification = WaimaiNotificationList(ArrayList())
        }
        notification.data.add(wmNotificationBean)
        globalWaimaiNotificationList.value = notification
        DataStoreUtils.putSyncData(
            "KEY_WAIMAI_NOTIFICATION",
            Gson().toJson(notification)
        )
        DataStoreUtils.saveSyncIntData(
            "KEY_WAIMAI_NOTIFICATION_COUNT",
            notification.data.size
        )
    }

    // A null orderStatus removes every entry of the order regardless of status
    fun removeWmNotificationBean(orderId: String?, orderStatus: Int? = null) {
        orderId ?: return
        var notification = Gson().fromJson<WaimaiNotificationList>(
            DataStoreUtils.getSyncData(
                "KEY_WAIMAI_NOTIFICATION",
                ""
            ), object : com.google.gson.reflect.TypeToken<WaimaiNotificationList?>() {}.type
        )
        if (notification == null) {
            notification = WaimaiNotificationList(ArrayList())
        }
        // An empty stored list returns early and leaves the state as it was.
        if (notification.data.isEmpty()) {
            return
        }
        var removeBeanFlag = false
        val iterator = notification.data.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.orderId == orderId) {
                // With entries (A,1), (A,2) and (B,1), orderId A with status 2 removes only (A,2),
                // while a null status removes both A entries.
                if ((orderStatus == null) || (orderStatus == entry.orderStatus)) {
                    iterator.remove()
                    removeBeanFlag = true
                }
            }
        }
        // Nothing is written unless some entry matched, so the state and storage change only on a
        // real removal.
        if (removeBeanFlag) {
            globalWaimaiNotificationList.value = notification
            DataStoreUtils.putSyncData(
                "KEY_WAIMAI_NOTIFICATION",
                Gson().toJson(notification)
            )
            DataStoreUtils.saveSyncIntData(
                "KEY_WAIMAI_NOTIFICATION_COUNT",
                notification.data.size
            )
        }
    }

    fun clearWaimaiNotification() {
        val notification = WaimaiNotificationList(ArrayList())
        globalWaimaiNotificationList.value = notification
        DataStoreUtils.putSyncData(
            "KEY_WAIMAI_NOTIFICATION",
            Gson().toJson(notification)
        )
        DataStoreUtils.saveSyncIntData(
            "KEY_WAIMAI_NOTIFICATION_COUNT",
            0
        )
    }

    /**
     * When the state is null, this returns a fresh empty list that is neither stored nor put into
     * the state.
     */
    fun getWaimaiNotificationBean(): WaimaiNotificationList {
        return globalWaimaiNotificationList.value ?: WaimaiNotificationList(ArrayList())
    }

    fun getWaimaiNotificationCount(): Int {
        return globalWaimaiNotificationList.value?.data?.size ?: 0
    }

    fun confirmOrder(waimaiNotificationBean: WaimaiNotificationBean) {
        coroutineScope.launch {
            val confirmOrderRequest = async {
                // Any exception is printed and becomes null, which skips all handling below, so
                // the notification stays.
                try {
                    // A missing orderId is sent as an empty string and a missing orderSource as 1.
                    ApiManger.INSTANCE.getBaseApiService()
                        .waimaiConfirmOrder(Takeaway.ChannelOrder(waimaiNotificationBean.orderId ?: "",waimaiNotificationBean.orderSource ?:1))
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            confirmOrderRequest.await()?.let { rsp ->
                if (rsp.isSuccess()) {
                    removeWmNotificationBean(waimaiNotificationBean.orderId)
                } else {
                    // A failed response with code 1 still removes the order's entries; any failed
                    // response that has a message shows it as a toast.
                    if (rsp.code == 1) {
                        removeWmNotificationBean(waimaiNotificationBean.orderId)
                    }
                    rsp.msg?.let {
                        ToastManager.showToast(rsp.msg)
                    }
                }
            }
        }
    }

    fun orderRefund(
        waimaiNotificationBean: WaimaiNotificationBean,
        agree: Boolean,
        reason: String?,
    ) {
        // Returns at once; the refund runs later in the order scope.
        coroutineScope.launch {
            refundWaimaiOrder(waimaiNotificationBean, agree, reason)
        }
    }

    fun cancelOrder(waimaiNotificationBean: WaimaiNotificationBean, reason: String) {
        coroutineScope.launch {
            // Same request pattern as confirmOrder, including the empty-string and 1 defaults and
            // null on exception.
            val orderRefundBody = async {
                try {
                    ApiManger.INSTANCE.getBaseApiService()
                        .waimaiCancelOrder(CancelOrder(waimaiNotificationBean.orderId ?: "",waimaiNotificationBean.orderSource ?:1, reason))
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            orderRefundBody.await()?.let { rsp ->
                if (rsp.isSuccess()) {
                    removeWmNotificationBean(waimaiNotificationBean.orderId)
                } else {
                    // Unlike confirmOrder, every response removes the order's entries whether it
                    // succeeded or not; only a failure shows the message. A thrown exception still
                    // leaves the entries in place.
                    removeWmNotificationBean(waimaiNotificationBean.orderId)
                    ToastManager.showToast(rsp.msg)
                }
            }

        }
    }
}
