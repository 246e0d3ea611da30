/*
 * Fetches one order's detail. Orders flagged noUpload come from the local OrderService, are
 * converted to OrderDetailBean and are wrapped with code 0. Other orders, and any failure, go to
 * the remote API.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.api.ApiService
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.localservice.service.OrderService
import com.google.gson.Gson

class InStoreDataRepository(
    private val local: OrderService,
    private val remote: ApiService
) {

    suspend fun getOrderDetail(orderId: Long, noUpload: Boolean): LeposBaseRsp<OrderDetailBean> {
        return try {
            if (noUpload) {
                val resp = local.getOrderDetail(orderId)
                val gson = Gson()
                val json = gson.toJson(resp)
                // The JSON round trip maps the local result onto OrderDetailBean by matching field
                // names.
                val detail = gson.fromJson(json, OrderDetailBean::class.java)
                LeposBaseRsp(0, "", detail)
            } else {
                remote.orderDetail(orderId.toString())
            }
        } catch (e: Exception) {
            // If the remote call in the try failed, it is retried here once, and a second failure
            // propagates.
            remote.orderDetail(orderId.toString())
        }
    }

}
