package com.talvilia.business.base.api

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.print.history.HistoryMsgBean
import com.talvilia.business.base.print.history.PrintTaskDataPageBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 打印任务
 */
interface PrintTaskService {

    /**
     * 查询打印机列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/device/outer/printerTask/getAllPrinter")
    suspend fun getAllPrinters() : LeposBaseRsp<Any>

    /**
     * 查询打印类型列表
     *
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/device/outer/printerTask/getAllTicketType")
    suspend fun getAllTicketType() : LeposBaseRsp<Any>

    /**
     * 打印任务列表
     *
     * [printerIds]
     *
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/device/outer/printerTask/list")
    suspend fun printTaskList(@Body requestBody: RequestBody) : LeposBaseRsp<PrintTaskDataPageBean<HistoryMsgBean>>

    /**
     * 补打
     *
     * [beatchNum]
     *
     * [extra]
     *
     * [orderNos] = ["234234234234234"]
     *
     * [printerIds] = [3,2,5]
     *
     * [printerTypes] = [1,2,3,12]
     *
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/device/outer/printerTask/reprint")
    suspend fun printTaskRedo(@Body requestBody: RequestBody) : LeposBaseRsp<Any>

    /**
     * 打印任务上报
     *
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/device/outer/printerTask/report")
    suspend fun printTaskReport(@Body requestBody: RequestBody) : LeposBaseRsp<Any>

}
