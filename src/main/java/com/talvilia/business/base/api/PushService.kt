package com.talvilia.business.base.api

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.PrintTaskData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 口令推送
 */
interface PushService {

    /**
     * 查询打印任务数据
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/device/outer/printerTask/get")
    suspend fun getPrintTask(@Query("printerTaskId") printerTaskId: String) : LeposBaseRsp<PrintTaskData>

    /**
     * 口令推送绑定设备
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/pushDevice/bindApp")
    fun bindApp(@Body requestBody: RequestBody) : LeposBaseRsp<Any>

    /**
     * 口令推送绑定设备
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/pushDevice/bindApp")
    suspend fun bindApp2(@Body requestBody: RequestBody) : LeposBaseRsp<Any>

    /**
     * 口令推送解绑
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/pushDevice/unBindApp")
    fun unBindApp(@Body requestBody: RequestBody) : LeposBaseRsp<Any>

}
