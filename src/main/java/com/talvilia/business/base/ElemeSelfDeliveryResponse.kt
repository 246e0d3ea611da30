/*
 * Builds the self-delivery request body and sends it through the base API service.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * Asks for self delivery of this notification's Eleme order (channel 2) when riders are lacking;
 * a thrown request error gives null.
 */
internal suspend fun WaimaiNotificationBean.elemeSelfDeliveryResponse(): LeposBaseRsp<Any>? =
    try {
        // A null orderId is sent as an empty string; a response the server rejects is still
        // returned, and only a thrown exception gives null.
        val requestBody = RequestBodyBuilder()
            .put("orderId", orderId ?: "")
            .put("waimaiChannelCode", 2)
            .build()
        ApiManger.INSTANCE.baseApiService.selfDeliveryWhenDeliveryLack(requestBody)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
