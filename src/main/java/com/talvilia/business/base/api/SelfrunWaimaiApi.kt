package com.talvilia.business.base.api

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.OrderId
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 第三方自营外卖
 */
interface SelfrunWaimaiApi {

    /**
     * 第三方自营外卖订单列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/selfrun/waimai/orderList")
    suspend fun selfrunWaimaiOrderList(@Body body: Selfrun.OrderList.Request) : LeposBaseRsp<Selfrun.OrderList>

    /**
     * 第三方自营外卖订单详情
     *
     * [id]
     * [uuid]
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/selfrun/waimai/orderDetail")
    suspend fun selfrunWaimaiOrderDetail(@Body body: Selfrun.OrderDetail.Request) : LeposBaseRsp<Selfrun.OrderDetail>


    /**
     * 第三方自营外卖订单数量
     *
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/selfrun/waimai/getOrderCountByStatus")
    suspend fun selfrunWaimaiGetOrderCountByStatus() : LeposBaseRsp<List<Selfrun.OrderCountByStatus>>

    /**
     * 第三方自营外卖，商家配送
     *
     * [id] 订单ID
     * [uuid] 订单UUID
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/deliverByMerchant")
    suspend fun selfrunWaimaiDeliverByMerchant(@Body body: OrderId) : LeposBaseRsp<Any>

    /**
     * 第三方自营外卖，确认下单
     *
     * [id] 订单ID
     * [uuid] 订单UUID
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/manualConfirmOrder")
    suspend fun selfrunWaimaiManualConfirmOrder(@Body body: OrderId) : LeposBaseRsp<Any>

    /**
     * 第三方自营外卖，确认出餐
     *
     * [id] 订单ID
     * [uuid] 订单UUID
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/manualDinnerOut")
    suspend fun selfrunWaimaiManualDinnerOut(@Body body: OrderId) : LeposBaseRsp<Any>

    /**
     * 第三方自营外卖，订单完成
     *
     * [id] 订单ID
     * [uuid] 订单UUID
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/manualFinishOrder")
    suspend fun selfrunWaimaiManualFinishOrder(@Body body: OrderId) : LeposBaseRsp<Any>

    /**
     * 第三方自营外卖，自己送或自提
     *
     * [id] 订单ID
     * [uuid] 订单UUID
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/selfTake")
    suspend fun selfrunWaimaiSelfTake(@Body body: OrderId) : LeposBaseRsp<Any>

    /**
     * 第三方自营外卖，配送公司充值
     *
     * [categoryId] 充值选项
     * [deliverOrg]  1-易达达 2-达达 4-顺丰 7-曹操
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/deliverValueRecharge")
    suspend fun selfrunWaimaiDeliverValueRecharge(@Body body: Selfrun.DeliverValueRecharge.Request) : LeposBaseRsp<Selfrun.DeliverValueRecharge>

    /**
     * 第三方自营外卖，第一次呼叫前，游客试算，后台调用配送接口，返回费用和时间信息
     *
     * [id] 订单ID
     * [uuid] 订单UUID
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/trialOrder")
    suspend fun selfrunWaimaiTrialOrder(@Body body: OrderId) : LeposBaseRsp<List<Selfrun.DeliveryInfo>>

    /**
     * 第三方自营外卖，发送订单（二次呼叫送餐）
     *
     * [categoryId] 充值选项
     * [id]  订单id
     * [uuid] 订单uuid
     * [deliverType] 默认传0 ，此项不传则默认为当日达
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/selfrun/waimai/sendOrder")
    suspend fun selfrunWaimaiSendOrder(@Body body: Selfrun.SendOrder) : LeposBaseRsp<Any>


}
