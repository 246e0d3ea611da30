package com.talvilia.business.base.api

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.NeedHandleOrderCount
import com.talvilia.business.base.data.model.bean.Platform
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 平台外卖
 */
interface PlatformWaimaiApi {

    /**
     * 平台外卖vip状态
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/platform/waimai/vipState")
    suspend fun platformWaimaiVipState() : LeposBaseRsp<Platform.VipStateList>

    /**
     * 平台外卖vip试用
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/platform/waimai/probation")
    suspend fun platformWaimaiProbation() : LeposBaseRsp<Any>

    /**
     * 平台外卖vip套餐信息, 获取支付二维码
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/platform/waimai/vipPayQrcode")
    suspend fun platformWaimaiVipPayQrcode(
        @Query("vipType") vipType: Int,
        @Query("renewType") renewType: Int? = null,
    ) : LeposBaseRsp<Platform.VipPayQrcode>

    /**
     * 平台外卖vip套餐付款记录
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/platform/waimai/payList")
    suspend fun platformWaimaiPayList(

    ) : LeposBaseRsp<List<Platform.PayLog>>

    /**
     * 获取需要处理的订单数量
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/combine/outer/waimai/getNeedHandleOrderCount")
    suspend fun platformWaimaiNeedHandleOrderCount(
        @Query("merchantId") merchantId: Int?,
        @Query("sourceType") sourceType: Int?,
    ) : LeposBaseRsp<NeedHandleOrderCount>


}
