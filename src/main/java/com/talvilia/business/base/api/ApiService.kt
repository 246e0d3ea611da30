/*
 * Declares the HTTP endpoints the cashier client calls, as Retrofit suspend functions, and
 * inherits every method of SelfrunWaimaiApi and PlatformWaimaiApi so one proxy serves them all.
 * Callers either build a JSON RequestBody themselves or pass a typed request object that the
 * configured converter serializes. Nearly every method returns its payload wrapped in
 * LeposBaseRsp, and the shoppingCar edits return the recalculated ShoppingCar. ossImageUpload
 * differs: it takes its full URL from the caller and yields a raw ResponseBody. As with any
 * Retrofit suspend method, a non-2xx status surfaces as an HttpException and a transport failure
 * as an IOException.
 */
package com.talvilia.business.base.api

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.AddMembershipResponse
import com.talvilia.business.base.data.model.bean.CallNum
import com.talvilia.business.base.data.model.bean.CallNumSettingResp
import com.talvilia.business.base.data.model.bean.CaptchaRsp
import com.talvilia.business.base.data.model.bean.CashierDeviceItem
import com.talvilia.business.base.data.model.bean.CashierRemark
import com.talvilia.business.base.data.model.bean.Coupon
import com.talvilia.business.base.data.model.bean.CouponDetail
import com.talvilia.business.base.data.model.bean.DailyTimeRecordResp
import com.talvilia.business.base.data.model.bean.DailyTimeResp
import com.talvilia.business.base.data.model.bean.InboxMessageDetailRsp
import com.talvilia.business.base.data.model.bean.InboxMessageListRsp
import com.talvilia.business.base.data.model.bean.InboxMsgUnreadCountRsp
import com.talvilia.business.base.data.model.bean.LeposBaseDishListRsp
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.data.model.bean.LongPressShowDishCard
import com.talvilia.business.base.data.model.bean.MarketingDebutsBean
import com.talvilia.business.base.data.model.bean.MemberCardNameLevel
import com.talvilia.business.base.data.model.bean.MemberInfo
import com.talvilia.business.base.data.model.bean.MemberListBean
import com.talvilia.business.base.data.model.bean.MembershipTransDetail
import com.talvilia.business.base.data.model.bean.MerchantSetting
import com.talvilia.business.base.data.model.bean.NotReceivedTask
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderAssistantBuyRecordListBean
import com.talvilia.business.base.data.model.bean.OrderAssistantBuyStateBean
import com.talvilia.business.base.data.model.bean.OrderAssistantSkuBean
import com.talvilia.business.base.data.model.bean.OrderAssistantSkuPayBean
import com.talvilia.business.base.data.model.bean.OrderAssistantStateBean
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.OrderListBean
import com.talvilia.business.base.data.model.bean.OssUploadInfoRsp
import com.talvilia.business.base.data.model.bean.PayAuthState
import com.talvilia.business.base.data.model.bean.PayMethodBean
import com.talvilia.business.base.data.model.bean.PaymentType
import com.talvilia.business.base.data.model.bean.PlatformAuthStatus
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.PushSettingConfig
import com.talvilia.business.base.data.model.bean.RechargeInfo
import com.talvilia.business.base.data.model.bean.ScanPay
import com.talvilia.business.base.data.model.bean.ScreenImageList
import com.talvilia.business.base.data.model.bean.SelloutDishList
import com.talvilia.business.base.data.model.bean.ShopRemark
import com.talvilia.business.base.data.model.bean.ShopRemarkType
import com.talvilia.business.base.data.model.bean.SwitchState
import com.talvilia.business.base.data.model.bean.SyjSettings
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.VersionBean
import com.talvilia.business.base.data.model.bean.VoiceBroadcastResp
import com.talvilia.business.base.data.model.bean.WaimaiMenu
import com.talvilia.business.base.data.model.bean.bill.StoreListResp
import com.talvilia.business.base.data.model.bean.changeWork.Cashier
import com.talvilia.business.base.data.model.bean.changeWork.CurrentTurnDetail
import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import com.talvilia.business.base.data.model.bean.changeWork.TurnLog
import com.talvilia.business.base.data.model.bean.changeWork.UnTurnLog
import com.talvilia.business.base.data.model.bean.deposit.DepositMenu
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.data.model.bean.inventory.InventoryDishList
import com.talvilia.business.base.data.model.bean.localOrderMeal.BatchSyncOfflineOrder
import com.talvilia.business.base.data.model.bean.localOrderMeal.LocalData
import com.talvilia.business.base.data.model.bean.localize.BatchOfflineOrderResp
import com.talvilia.business.base.data.model.bean.localize.BatchOrderListBean
import com.talvilia.business.base.data.model.bean.marketCenter.ActivityBuyInfo
import com.talvilia.business.base.data.model.bean.marketCenter.BuyRecordList
import com.talvilia.business.base.data.model.bean.marketCenter.BuyResultInfo
import com.talvilia.business.base.data.model.bean.orderMeal.AllocateTableDishRsp
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ChainMerchantSetting
import com.talvilia.business.base.data.model.bean.orderMeal.CommonDishData
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.base.data.model.bean.orderMeal.CouponPreVerifyJudge
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DouyinAuthRsp
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConfirmBean
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConflictBean
import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MeituanAuthRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivityBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfoListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainShipDetail
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoByCard
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.orderMeal.PayFailBean
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkType
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.TempDishBasicInfo
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.base.data.model.bean.orderMeal.TrialOverallInfo
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.data.model.bean.print.StallListRsp
import com.talvilia.business.base.data.model.bean.print.TableInfoRsp
import com.talvilia.business.base.data.model.bean.sellout.SellOutPanelInfo
import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import com.talvilia.business.base.data.model.bean.table.OpenTableReturnBean
import com.talvilia.business.base.data.model.bean.table.ShareTableReturnBean
import com.talvilia.business.base.data.model.bean.table.TurnTableReturnBean
import com.talvilia.business.base.data.model.bean.ticket.StallPrintConfigRsp
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodBean
import com.talvilia.business.base.data.model.bean.waitqueue.WaitQueueItemInfo
import com.talvilia.business.base.data.request.BusinessSetting
import com.talvilia.business.base.data.request.CancelOrder
import com.talvilia.business.base.data.request.CancelPayOrder
import com.talvilia.business.base.data.request.CashierRefund
import com.talvilia.business.base.data.request.DiningOut
import com.talvilia.business.base.data.request.OrderRefund
import com.talvilia.business.base.data.request.PartRefund
import com.talvilia.business.base.data.request.TakeOrderSet
import com.talvilia.business.base.db.entity.CashierSaleActivityDishRelationEntity
import com.talvilia.business.base.db.entity.CashierSaleActivityEntity
import com.talvilia.business.base.db.entity.DishAdviceSizeEntity
import com.talvilia.business.base.db.entity.DishCategoryEntity
import com.talvilia.business.base.db.entity.DishEntity
import com.talvilia.business.base.db.entity.DishFlavorDetailEntity
import com.talvilia.business.base.db.entity.DishFlavorEntity
import com.talvilia.business.base.db.entity.DishListCacheEntity
import com.talvilia.business.base.db.entity.DishMealSetEntity
import com.talvilia.business.base.db.entity.DishRelFlavorEntity
import com.talvilia.business.base.db.entity.DishRelSideEntity
import com.talvilia.business.base.db.entity.DishRemarkEntity
import com.talvilia.business.base.db.entity.DishSideEntity
import com.talvilia.business.base.db.entity.DishSizeEntity
import com.talvilia.business.base.db.entity.DishUnitEntity
import com.talvilia.business.base.db.entity.NecessityConfigDishEntity
import com.talvilia.business.base.db.entity.NecessityConfigEntity
import com.talvilia.business.base.db.entity.PeriodDishSetting
import com.talvilia.business.base.db.entity.PeriodRelDishEntity
import com.talvilia.business.base.db.entity.RegionalRelCategoryEntity
import com.talvilia.business.base.db.entity.ServiceFeeIgnoreDishEntity
import com.talvilia.business.base.db.entity.ServiceFeeInfoEntity

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

import unnamed.ElemeWaimaiPtDishListBean
import unnamed.OrderForLessMenu
import unnamed.PermissionBean
import unnamed.SelloutCategory

/**
 * 网络接口服务
 */
interface ApiService : SelfrunWaimaiApi, PlatformWaimaiApi {
    /**
     * 获取语音播报设置信息
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getCashierVoiceSetting")
    suspend fun getNewCashierVoiceSetting(): LeposBaseRsp<PushSettingConfig>

    /**
     * appType is nullable with a default of 2, so leaving it out sends appType=2, while passing
     * null makes Retrofit drop the parameter from the query string entirely. sn and appId have no
     * defaults and must always be supplied. For example, getAppVersionInfo(sn = "A1", appId =
     * "B2") requests getAppVersionInfo?appType=2&sn=A1&appId=B2, and the result is parsed into
     * VersionBean.
     */
    @Headers("Content-Type: application/json")
    @GET("/open-api/b/getAppVersionInfo")
    suspend fun getAppVersionInfo(
        @Query("appType") appType: Int? = 2,
        @Query("sn") sn: String,
        @Query("appId") appId: String
    ): LeposBaseRsp<VersionBean>

    /**
     * Order list query whose paging and filter fields all travel in the caller-built JSON body,
     * because the method declares no query parameters. The client therefore applies no defaults of
     * its own, and an empty body is sent exactly as given. The reply is parsed into OrderListBean;
     * the detail of a single order comes from orderDetail, which also takes a body.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/orderList")
    suspend fun orderList(@Body requestBody: RequestBody): LeposBaseRsp<OrderListBean>

    /**
     * 查询订单明细
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/orderDetail")
    suspend fun orderDetail(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetailBean>


    /**
     * Asks the server to print a ticket for the order described in the JSON body. The payload type
     * is Any, so the caller gets no typed result and can judge the outcome only from the
     * LeposBaseRsp wrapper. By contrast, printAdvanceStatement and the reprint methods in the
     * shoppingCar family return a Tasks object.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/cashierPrintTicket")
    suspend fun cashierPrintTicket(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 登录
     */
    @Headers("Content-Type: application/json")
    @POST("open-api/b/syjLogin")
    suspend fun syjLogin(@Body requestBody: RequestBody): LeposBaseRsp<LoginInfo>

    /**
     * 登录退出
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/syjLogOut")
    suspend fun syjLogOut(@Query("onlyLoginOut") onlyLoginOut: Boolean): LeposBaseRsp<Boolean>

    /**
     * 登录：获取验证码
     */
    @Headers("Content-Type: application/json")
    @GET("/open-api/b/captcha")
    suspend fun captcha(): LeposBaseRsp<CaptchaRsp>

    /**
     * 登录：发送短信
     */
    @Headers("Content-Type: application/json")
    @GET("/open-api/b/sendSmsCode")
    suspend fun sendSmsCode(
        @Query("shopId") shopId: String,
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("sess") sess: String
    ): LeposBaseRsp<Boolean>


    /**
     * 登录：验证短信
     */
    @Headers("Content-Type: application/json")
    @POST("/open-api/b/commonVerifyPhoneCode")
    suspend fun commonVerifyPhoneCode(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * 重设密码
     */
    @Headers("Content-Type: application/json")
    @POST("/open-api/b/resetPassword")
    suspend fun resetPassword(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * 沽清:得到所有带沽清菜品的类目列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/dishListInSellout")
    suspend fun dishListInSellout(): LeposBaseRsp<LeposBaseDishListRsp<List<SelloutCategory>>>

    /**
     * 菜品管理：查询沽清菜品列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/sellOutList")
    suspend fun sellOutList(
        @Query("pageNum") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): LeposBaseRsp<SelloutDishList>

    /**
     * 盘点 - 获取菜品列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/stockRealTimeList")
    suspend fun stockRealTimeList(
        @Query("pageNum") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): LeposBaseRsp<InventoryDishList>

    /**
     * 沽清:批量设置沽清
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/sellOut")
    suspend fun sellOut(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     *沽清:清除全部沽清
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/cancelSellOutAll")
    suspend fun cancelSellOutAll(): LeposBaseRsp<Boolean>

    /**
     * 判断收银端是否有沽清面板的设置
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/sellOutPanel")
    suspend fun sellOutPanel(@Query("sizeId") sizeId: String): LeposBaseRsp<SellOutPanelInfo>

    /**
     * 获取菜品列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/getDishList")
    suspend fun getDishList(@Body requestBody: RequestBody): LeposBaseRsp<LeposBaseDishListRsp<ArrayList<OrderMenu>>>

    /**
     * 获取简餐模式菜品列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/getDishListForLess")
    suspend fun getDishListForLess(@Body requestBody: RequestBody): LeposBaseRsp<OrderForLessMenu>

    /**
     * 获取外卖订单模式菜品列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/getDishList")
    suspend fun getWaimaiDishList(@Body requestBody: RequestBody): LeposBaseRsp<LeposBaseDishListRsp<ArrayList<WaimaiMenu>>>

    /**
     * 获取饿了么平台模式菜品列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/getElemePtDishList")
    suspend fun getElemePtDishList(@Body requestBody: RequestBody): LeposBaseRsp<ElemeWaimaiPtDishListBean>

    /**
     * 获取购物车
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/getShoppingCar")
    suspend fun getShoppingCar(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 查询单个菜品详细信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/getDish")
    suspend fun getDish(@Body requestBody: RequestBody): LeposBaseRsp<DishDetailBean>

    /**
     * 加入购物车
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/addDish")
    suspend fun addDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 更新购物车活动绑菜信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/updateDishTieInSale")
    suspend fun updateDishTieInSale(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * Edits the cart's takeNo through the shoppingCar family, with the target cart and the new
     * value carried in the JSON body. Like the other shoppingCar edits, it returns the whole
     * recalculated ShoppingCar rather than a flag, so the returned cart is the state to render.
     * Patching a local copy by hand could drift from what the server computed.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editTakeNo")
    suspend fun editTakeNo(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 清空购物车
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/clearShoppingCar")
    suspend fun clearShoppingCar(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 调整数量
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editDishCount")
    suspend fun editDishCount(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 修改规格偏好
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editSizeAndFlavor")
    suspend fun editSizeAndFlavor(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>


    /**
     * 修改配菜信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editSide")
    suspend fun editSide(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 修改备注信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editDishRemark")
    suspend fun editDishRemark(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 修改整订单备注信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editDishWholeRemark")
    suspend fun editDishWholeRemark(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 整单外带
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/wholePack")
    suspend fun wholePack(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 明细打包
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/packDish")
    suspend fun packDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 进行扣减
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/discountReduce")
    suspend fun discountReduce(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 取消折扣
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/cancelDiscount")
    suspend fun cancelDiscount(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 赠送菜品
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/giveDish")
    suspend fun giveDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 菜品拆分
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/separateDish")
    suspend fun separateDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 修改菜品价格
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editPrice")
    suspend fun editPrice(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 退菜
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/refundDish")
    suspend fun refundDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 条件查询会员卡列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/findMembershipByLast4")
    suspend fun findMembershipByLast4(@Query("phoneLast4") phoneLast4: String): LeposBaseRsp<MemberInfoListRsp>

    /**
     * 会员登录
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/memberLogin")
    suspend fun memberLogin(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 模糊查询会员卡列表-连锁商家
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/chain/findMembershipByFuzzyText")
    suspend fun findMembershipByFuzzyText(@Query("fuzzyText") phoneLast4: String): LeposBaseRsp<MemberChainInfoListRsp>

    /**
     * 查询餐饮商家设置
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/chain/cateringMerchantSetting")
    suspend fun cateringMerchantSetting(): LeposBaseRsp<ChainMerchantSetting>

    /**
     * 查询会员卡详情-连锁商家
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/chain/membershipDetail")
    suspend fun membershipDetail(@Query("membershipCardNo") membershipCardNo: String): LeposBaseRsp<MemberChainShipDetail>

    /**
     * 会员卡退出
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/memberLogout")
    suspend fun memberLogout(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 暂存购物车
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/saveToOrder")
    suspend fun saveToOrder(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取暂存订单(预点)
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/getTempOrderList")
    suspend fun getTempOrderList(@Body requestBody: RequestBody): LeposBaseRsp<List<TempOrder>>

    /**
     * 挂单删除
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/delTempOrder")
    suspend fun delTempOrder(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 弹出暂存
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/popOrderToCar")
    suspend fun popOrderToCar(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 清除活动
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/clearActivity")
    suspend fun clearActivity(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 获取可参与活动
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/listAvailableActivity")
    suspend fun listAvailableActivity(@Body requestBody: RequestBody): LeposBaseRsp<ArrayList<SaleActivity>>

    /**
     * 查询会员特价/折扣优惠/会员活动
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/shoppingCar/getVipPreferential")
    suspend fun getVipPreferential(@Query("shopcartId") shopcartId: String): LeposBaseRsp<MemberActivityBean>

    /**
     * 确认使用
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/selectVipDiscount")
    suspend fun selectVipDiscount(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 选择活动
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/selectActivity")
    suspend fun selectActivity(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 查询购物车订单详情（优惠）
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/shoppingCar/getOrderDetail")
    suspend fun getOrderDetail(@Query("ordId") orderId: String): LeposBaseRsp<OrderDetail>

    /**
     * 查询顾客充值信息
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/rechargeInfo")
    suspend fun queryMemberInfoDetail(@Query("mobile") mobile: String): LeposBaseRsp<MemberInfoByCard>

    /**
     * 一键下单
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/createOrder")
    suspend fun createOrder(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>

    /**
     * POS支付
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/placePreOrder")
    suspend fun placePreOrder(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>

    /**
     * 下单页获取授权码URL
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/common/getAuthCodeUrl")
    suspend fun getAuthCodeUrl(@Body requestBody: RequestBody): LeposBaseRsp<PayFailBean>

    /**
     * 处理订单尾数
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/wipeZero")
    suspend fun wipeZero(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>

    /**
     * 切换支付方式
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/changePay")
    suspend fun changePay(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>

    /**
     * 完成交易
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/finishOrder")
    suspend fun finishOrder(@Body requestBody: RequestBody): LeposBaseRsp<Tasks>

    /**
     * 撤销支付
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/revokePay")
    suspend fun revokePay(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>

    /**
     * 获取必选菜列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/getNeedDishList")
    suspend fun getNeedDishList(@Query("shopCarId") id: String): LeposBaseRsp<MustDishListRsp>

    /**
     * 确认必选菜
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/changeNcessityDishFlag")
    suspend fun confirmMustDish(@Query("shopCarId") id: String): LeposBaseRsp<Any>

    /**
     * 分台
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/allocateTableDish")
    suspend fun allocateTableDish(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取分台菜品
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/getAllocateTableDish")
    suspend fun getAllocateTableDish(@Body requestBody: RequestBody): LeposBaseRsp<AllocateTableDishRsp>

    /**
     * 叫起(等叫)
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/waitForCall")
    suspend fun waitForCall(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 做菜
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/makeDish")
    suspend fun makeDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 催菜
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/urgeDish")
    suspend fun urgeDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     *退菜标记
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/rowDish")
    suspend fun rowDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 转菜
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/transferDish")
    suspend fun transferDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 打印预结单
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/printAdvanceStatement")
    suspend fun printAdvanceStatement(@Body requestBody: RequestBody): LeposBaseRsp<Tasks>

    /**
     * 重新打印厨打单
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/reprintMakeTicket")
    suspend fun reprintMakeTicket(@Body requestBody: RequestBody): LeposBaseRsp<Tasks>

    /**
     * 重新打印顾客小票
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/reprintCustomerTicket")
    suspend fun reprintCustomerTicket(@Body requestBody: RequestBody): LeposBaseRsp<Tasks>


    /**
     * 设置是否收取服务费
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/openOrCloseServiceFee")
    suspend fun openOrCloseServiceFee(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 取消开台
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/cancelTable")
    suspend fun cancelTable(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 取消预定台
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/cancelOrderedTable")
    suspend fun cancelOrderedTable(@Body requestBody: RequestBody): LeposBaseRsp<Any>


    /**
     * 修改台桌就餐人数
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/modifyTableCustomerNum")
    suspend fun modifyTableCustomerNum(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * POS支付(无优惠)
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/preOrderPay")
    suspend fun preOrderPay(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>

    /**
     * 取消订单支付
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/cancelOrderPayment")
    suspend fun cancelOrderPayment(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 查询挂账（记账）类型
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/order/outer/chargeAccountType/listAvailableChargeAccountType")
    suspend fun listAvailableChargeAccountType(): LeposBaseRsp<ArrayList<BookPayInfo>>

    /**
     * 收银端获取渠道列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/order/outer/checkoutMethod/list")
    suspend fun checkoutMethodList(): LeposBaseRsp<ArrayList<PayMethodBean>>

    /**
     * 快捷支付获取渠道列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/checkoutMethod/getQuickCheckout")
    suspend fun getQuickPayMethod(): LeposBaseRsp<ArrayList<QuickPayMethodBean>>

    /**
     * 获取收银端权限菜单列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/getCashierAuthMenuList")
    suspend fun getCashierAuthMenuList(@Body requestBody: RequestBody): LeposBaseRsp<ArrayList<PermissionBean>>

    /**
     * Server-side check of whether the operator may open the menu described in the JSON body. The
     * payload type is Any, so a pass or a refusal can only be read from the LeposBaseRsp wrapper,
     * not from a typed field. syjMenuPermissionSmsCheck below posts to the sibling path with the
     * SmsCheck suffix.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/syjMenuPermissionCheck")
    suspend fun syjMenuPermissionCheck(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * SMS variant of the menu permission check, on the same outer path with an SmsCheck suffix. It
     * still posts a caller-built JSON body and returns an untyped payload. The method has no other
     * parameter, so whatever the SMS check needs, such as the code the user typed, has to be
     * placed in that body by the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/syjMenuPermissionSmsCheck")
    suspend fun syjMenuPermissionSmsCheck(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 美团验券
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/getMeiTuanCouponInfo")
    suspend fun getMeituanCouponInfo(@Query("couponCode") couponCode: String): LeposBaseRsp<CouponListBean>

    /**
     * 一次核销判断：快速支付
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/grouponVerifyFirstForFastJudge")
    suspend fun grouponVerifyFirstForFastJudge(@Body requestBody: RequestBody): LeposBaseRsp<CouponPreVerifyJudge>

    /**
     * 一次核销判断：堂食
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/grouponVerifyFirstForDinnerJudge")
    suspend fun grouponVerifyFirstForDinnerJudge(@Body requestBody: RequestBody): LeposBaseRsp<CouponPreVerifyJudge>

    /**
     * 一次核销：快速支付,并返回订单详情
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/grouponVerifyFirstForFast")
    suspend fun grouponVerifyFirstForFast(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>

    /**
     * 一次核销：堂食,并返回订单详情
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/grouponVerifyFirstForDinner")
    suspend fun grouponVerifyFirstForDinner(@Body requestBody: RequestBody): LeposBaseRsp<OrderDetail>


    @Deprecated(message = "有美团团购支付方式代表已经绑定，不再查询该状态，安卓端仍在使用")
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/getMeiTuanAuthStatus")
    suspend fun getMeiTuanAuthStatus(): LeposBaseRsp<MeituanAuthRsp>

    @Deprecated(message = "有抖音团购支付方式代表已经绑定，不再查询该状态，安卓端仍在使用")
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/getDouYinAuthStatus")
    suspend fun getDouyinAuthStatus(): LeposBaseRsp<DouyinAuthRsp>

    /**
     * 抖音验券
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/getDouYinCouponInfo")
    suspend fun getDouYinCouponInfo(@Query("couponCode") couponCode: String): LeposBaseRsp<CouponListBean>

    /**
     * 开始当班
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/turn/beginTurn")
    suspend fun beginTurn(@Query("userAccount") userAccount: String, @Query("backupAmount") backupAmount: Long): LeposBaseRsp<Boolean>

    /**
     * Reads the running shift for one account, passed as the userAccount query parameter, the same
     * key beginTurn uses. endTurnDetail, getTurnLogList and the other posting turn calls instead
     * take a JSON body. The reply is parsed into CurrentTurnDetail from the changeWork model
     * package.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/turn/currentTurnDetail")
    suspend fun currentTurnDetail(@Query("userAccount") userAccount: String): LeposBaseRsp<CurrentTurnDetail>

    /**
     * 交班储备金确认
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/endTurnDetail")
    suspend fun endTurnDetail(@Body requestBody: RequestBody): LeposBaseRsp<EndTurnDetail>

    /**
     * 交班记录
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/getTurnLogList")
    suspend fun getTurnLogList(@Body requestBody: RequestBody): LeposBaseRsp<TurnLog>

    /**
     * 未交班记录
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/getUnTurnLogList")
    suspend fun getUnTurnLogList(@Body requestBody: RequestBody): LeposBaseRsp<UnTurnLog>

    /**
     * 交班退出登录
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/loginOutTurn")
    suspend fun loginOutTurn(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * 获取收银员列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/turn/getCashiers")
    suspend fun getCashiers(): LeposBaseRsp<ArrayList<Cashier>>

    /**
     * 打印当班记录详情
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/printerTurnDetail")
    suspend fun printerTurnDetail(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * 修改POS收银周转金
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/modifyBackupAmount")
    suspend fun modifyBackupAmount(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取oss上传信息
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @GET("/cashier/merchant/outer/common/ossObjectPutInfo")
    suspend fun ossObjectPutInfo(@Query("ext") ext: String, @Query("from") from: Int): LeposBaseRsp<OssUploadInfoRsp>

    @Headers("Content-Type:image/jpeg")
    @PUT
    suspend fun ossImageUpload(
        @Url url: String,
        @Query("contentType") contentType: String,
        @Body requestBody: RequestBody
    ): ResponseBody

    /**
     * 查询pos屏显图片列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/getCashierScreenImage")
    suspend fun getCashierScreenImage(@Body requestBody: RequestBody): LeposBaseRsp<ScreenImageList>

    /**
     * 设置pos屏显图片列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/editCashierScreenImage")
    suspend fun editCashierScreenImage(@Body requestBody: RequestBody): LeposBaseRsp<Int>

    /**
     * 获取第二屏屏显配置信息
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getCateringSecondaryScreenSetting")
    suspend fun getCateringSecondaryScreenSetting(): LeposBaseRsp<PresentationSettingBean>

    /**
     * 设置第二屏屏显配置信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/updateCateringSecondaryScreenSetting")
    suspend fun updateCateringSecondaryScreenSetting(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 档口配置：档口列表查询
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/device/outer/stall/stallList")
    suspend fun stallList(): LeposBaseRsp<StallListRsp>

    /**
     * 保存新的档口和打印机关系
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/bindPrinter")
    suspend fun bindPrinter(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 当前所有正在使用的台桌（当前台面）
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/getTableList")
    suspend fun getTableList(@Body requestBody: RequestBody): LeposBaseRsp<AllTypeTableListBean>


    /**
     * 开台(扫码开台、预点开台、无桌号堂食、购物车模式开台)
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/openTable")
    suspend fun openTable(@Body requestBody: RequestBody): LeposBaseRsp<OpenTableReturnBean>

    /**
     * 共台
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shareTable")
    suspend fun shareTable(@Body requestBody: RequestBody): LeposBaseRsp<ShareTableReturnBean>

    /**
     * 转台
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/turnTable")
    suspend fun turnTable(@Body requestBody: RequestBody): LeposBaseRsp<TurnTableReturnBean>

    /**
     * 联台
     * 请求体字段：unionTableId 联台新增台桌，unionedTable 目的台桌
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/unionTable")
    suspend fun unionTable(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 取消联台
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/cancelUnionTable")
    suspend fun cancelUnionTable(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 并台
     * 请求体字段：sourceTableId 要被并入源头台桌的订单Id，mergeTableId 目的台桌
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/mergeTable")
    suspend fun mergeTable(@Body requestBody: RequestBody): LeposBaseRsp<Tasks>


    /**
     * 清除台桌(将需要清台的台号组一起过来)
     * 请求体字段：orderId 挂单ID(没有就传空的)，tableId 若是正常点餐中,就传tableId
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/clearTable")
    suspend fun clearTable(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 锁台
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/clockTable")
    suspend fun lockTable(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 解锁台桌
     * 请求体字段：tableId 若是正常点餐中,就传tableId
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/unClockTable")
    suspend fun unlockTable(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 判断是否是台桌对应的锁台人,用于解锁之前预校验
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/isOperator")
    suspend fun isOperator(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * 开台过程SYJ的初始化数据
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/selectCateringType")
    suspend fun getSyjSetting(): LeposBaseRsp<SyjSettings>

    /**
     * 档口配置：删除某个档口的某条打印机配置
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/delPrinter")
    suspend fun delPrinter(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 档口配置：移动打印机到新的档口
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/updateSyjPrinter")
    suspend fun updateSyjPrinter(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 档口配置：pos传递mac地址和打印机信息 对比云端数据，如果没有就添加，有区别就修改
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/compareAndUpdatePrinter")
    suspend fun compareAndUpdatePrinter(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取区域及台桌列表
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/dish/outer/getRegionAndTableList")
    suspend fun getRestaurantTableList(): LeposBaseRsp<TableInfoRsp>

    /**
     * 档口配置：已绑定的打印机编辑
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/editCashStall")
    suspend fun editCashStall(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 档口配置：收银档口详情
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/device/outer/stall/getCashStallDetail")
    suspend fun getCashStallDetail(@Query("stallId") stallId: String): LeposBaseRsp<StallDetailRsp>

    /**
     * 档口配置：已绑定的标签机编辑
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/editTagStall")
    suspend fun editTagStall(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * Saves a stall of the Kt kind, next to editCashStall and editTagStall, with the stall data
     * carried in the JSON body and an untyped payload returned. The path has no leading slash, so
     * Retrofit appends it to the base URL's own path, while paths starting with / begin at the
     * host root. If the base URL has no path of its own, both forms reach the same address.
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/editKtStall")
    suspend fun editKtStall(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 档口配置：标签档口详情
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/device/outer/stall/getTagStallDetail")
    suspend fun getTagStallDetail(@Query("stallId") stallId: String): LeposBaseRsp<StallDetailRsp>

    /**
     * Loads a single Kt stall by stallId into the same StallDetailRsp type that getCashStallDetail
     * and getTagStallDetail return, so callers can share parsing and display code across all three
     * stall kinds. Like the other stall calls, its path is relative and is resolved against the
     * base URL's path.
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/device/outer/stall/getKtStallDetail")
    suspend fun getKtStallDetaill(@Query("stallId") stallId: String): LeposBaseRsp<StallDetailRsp>

    /**
     * 档口配置：删除某个档口
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/stall/delStall")
    suspend fun delStall(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 小票模版：新增
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/ticketTemplate/add")
    suspend fun addTicketTemplate(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 小票模版：修改
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/device/outer/ticketTemplate/modify")
    suspend fun editTicketTemplate(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 小票模版：获取详细信息
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/device/outer/ticketTemplate/detail")
    suspend fun getTicketTemplateDetail(
        @Query("ticketCategory") ticketCategory: Int,
        @Query("ticketType") ticketType: Int
    ): LeposBaseRsp<BillStyleSetting>

    /**
     * 小票模版：列表
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/device/outer/ticketTemplate/windows/list")
    suspend fun getTicketTemplateList(): LeposBaseRsp<BillStyleSettingList>

    /**
     * 外卖：商家自配送
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/setOrderSelfDelivery")
    suspend fun waimaiSetOrderSelfDelivery(@Body requestBody: Takeaway.ChannelOrder): LeposBaseRsp<Any>

    /**
     * 点击取消订单
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/combine/outer/waimai/cancelOrder")
    suspend fun waimaiCancelOrder(@Body requestBody: CancelOrder): LeposBaseRsp<Any>

    /**
     * 运力不足，取消配送
     * 请求体字段：
     * orderId 取消订单Id(IDT_YT 为美团,FE_JDDJ 为京东到家)
     * cancelReason 取消原因
     * postOrderId 取消物流单Id
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/cancelWhenDeliveryLack")
    suspend fun cancelWhenDeliveryLack(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 运力不足，自配送
     * 请求体字段：
     * orderId   取消订单Id(IDT_YT 为美团,FE_JDDJ 为京东到家)
     * cancelReason 取消原因
     * postOrderId 取消物流单Id
     * fanRiderPhoneNumber 骑手手机号
     * fanRiderName    骑手姓名
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/selfDeliveryWhenDeliveryLack")
    suspend fun selfDeliveryWhenDeliveryLack(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 外卖：转为堂食
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/diningOut")
    suspend fun waimaiDiningOut(@Body requestBody: DiningOut): LeposBaseRsp<Any>

    /**
     * 外卖：设置配送完成
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/setOrderDeliveryFinish")
    suspend fun waimaiSetOrderDeliveryFinish(@Body requestBody: Takeaway.ChannelOrder): LeposBaseRsp<Any>

    /**
     * 外卖订单：订单整单退款
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/combine/outer/waimai/orderRefund")
    suspend fun orderRefund(@Body body: OrderRefund): LeposBaseRsp<Any>

    /**
     * 扫码枪设置
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/merchant/outer/editBarcodeType")
    suspend fun editBarcodeType(@Query("barcodeType") barcodeType: Int): LeposBaseRsp<Any>

    /**
     * 收银端获取叫号设置
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getCashierCallNumberSetting")
    suspend fun getCashierCallNumberSetting(): LeposBaseRsp<CallNumSettingResp>

    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/getTempDishBasicInfo")
    suspend fun getTempDishBasicInfo(): LeposBaseRsp<TempDishBasicInfo>

    /**
     * A single endpoint both adds and edits a temporary dish in the cart, so which of the two
     * happens depends entirely on the contents of the JSON body the caller builds. Like the other
     * shoppingCar calls, it returns the recalculated ShoppingCar rather than just the affected
     * dish.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/addOrEditTempDish")
    suspend fun addOrEditTempDish(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * Plain GET under outer/pay/auth with no parameters, parsed into PayAuthState. It is a
     * different endpoint family from the account, SMS and shift authorize calls further down, such
     * as accountPwdAuthorize and turnSmsAuthorize, and returns its own model rather than Any or
     * Boolean.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/pay/auth/getState")
    suspend fun getPayAuthState(): LeposBaseRsp<PayAuthState>

    /**
     * All three query values have defaults that Kotlin fills in before Retrofit builds the URL. A
     * bare getInboxList() therefore requests inboxList?type=1&pageNum=1&pageSize=1000, which is
     * one large first page of type 1. To fetch another type or page, pass the arguments
     * explicitly. A smaller pageSize with no pageNum still asks only for page 1.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/notice/inboxList")
    suspend fun getInboxList(
        @Query("type") type: Int = 1,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 1000
    ): LeposBaseRsp<InboxMessageListRsp>

    /**
     * Opens a single inbox message, sending its id as the id query parameter. Because the id is a
     * String, an identifier taken from the list reply can be passed through as text without
     * conversion. The reply is parsed into InboxMessageDetailRsp, a different model from the list
     * items in InboxMessageListRsp.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/notice/inboxDetail")
    suspend fun getInboxDetail(
        @Query("id") id: String
    ): LeposBaseRsp<InboxMessageDetailRsp>

    /**
     * Unread total for the inbox, fetched with a parameterless GET. Unlike getInboxList, it sends
     * no type value, so the request itself does not narrow the count to one message type. A badge
     * built from this figure and a list fetched with type=1 are not tied to the same filter by
     * anything in this code.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/notice/inboxTotal")
    suspend fun getInboxUnreadCount(): LeposBaseRsp<InboxMsgUnreadCountRsp>

    /**
     * 查询可用储值卡
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/order/outer/deposit/selectCanUseDepositList")
    suspend fun queryDepositList(@Query("search") search: String): LeposBaseRsp<ArrayList<Deposit>>

    /**
     * 查询某个储值卡可退款方式
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/order/outer/deposit/getDepositRefundTypeList")
    suspend fun getDepositRefundTypeList(@Query("depositId") depositId: String): LeposBaseRsp<ArrayList<Int>>

    /**
     * 查询某个储值卡详情
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/order/outer/deposit/depositDetail")
    suspend fun getDepositDetail(@Query("paymentId") paymentId: String): LeposBaseRsp<Deposit>

    /**
     * 查询挂账客户
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/order/outer/onCredit/listAllOnCreditCustomer")
    suspend fun getOnCreditCustomer(@Query("query") query: String): LeposBaseRsp<ArrayList<OnCreditCustomer>>

    /**
     * Uses the same getRemark URL as getShopRemark, but the result is parsed into RemarkInfo
     * instead of ShopRemark, and remarkType defaults to RemarkType.ORDER_REMARK.typeInt. A call
     * with no argument therefore asks for order remarks. Both methods read the same server data
     * into two different models.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getRemark")
    suspend fun getRemarkList(@Query("remarkType") remarkType: Int = RemarkType.ORDER_REMARK.typeInt): LeposBaseRsp<ArrayList<RemarkInfo>>

    /**
     * Parameterless GET under outer/printerTask that returns NotReceivedTask. It takes no printer
     * or stall argument, so every call is the same request and the reply covers whatever the
     * server holds for the current context at that moment.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/device/outer/printerTask/queryNotReceived")
    suspend fun queryNotReceived(): LeposBaseRsp<NotReceivedTask>

    /**
     * 离线状态恢复后，批量拉取产生的离线订单的最新信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/localData/batchOrderList")
    suspend fun getBatchOrderList(): LeposBaseRsp<BatchOrderListBean>

    /**
     * 获取档口打印配置
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/device/outer/stall/getStallPrintConfig")
    suspend fun getStallPrintConfig(): LeposBaseRsp<StallPrintConfigRsp>

    /**
     * POST with an empty body whose payload is a Boolean. Despite the assert in the Kotlin name,
     * nothing here throws when the answer is false. The Boolean comes back inside LeposBaseRsp,
     * and the caller has to test it before choosing an authorization path, such as one of the
     * authorize calls that follow.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/isNeedAuthorize")
    suspend fun assertAuthorizeStatus(): LeposBaseRsp<Boolean>

    /**
     * Requests an SMS code through smsSend2 under the open-api/b prefix, the prefix the login
     * calls use. Unlike the login sendSmsCode, which takes shopId, phone, code and sess as query
     * parameters, this variant carries its inputs in a JSON body. Its payload is untyped, so
     * success is judged from the wrapper.
     */
    @Headers("Content-Type: application/json")
    @POST("/open-api/b/smsSend2")
    suspend fun getSmsVerifyCode(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * Authorizes with an account and password carried in the JSON body, posting to syjAuthorize
     * under merchant/outer. The untyped payload means a grant or refusal is visible only through
     * the LeposBaseRsp wrapper. smsCodeAuthorize below is the SMS-code counterpart on a
     * neighbouring path.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/syjAuthorize")
    suspend fun accountPwdAuthorize(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * SMS-code counterpart of accountPwdAuthorize, posting to syjSmsAuthorize. The method's only
     * argument is the body, so the code and any account fields must all be placed there by the
     * caller. The reply again carries an untyped payload read from the wrapper.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/syjSmsAuthorize")
    suspend fun smsCodeAuthorize(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * SMS authorization scoped to shifts, under outer/turn rather than the general merchant/outer
     * path that smsCodeAuthorize uses. The two therefore hit distinct endpoints, and nothing in
     * this interface links a grant from one to the other. The body and an untyped reply are
     * handled as in the neighbouring authorize calls.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/turnSmsAuthorize")
    suspend fun turnSmsAuthorize(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * Account-based authorization under outer/turn, the shift-scoped twin of accountPwdAuthorize,
     * just as turnSmsAuthorize mirrors smsCodeAuthorize. Credentials travel in the JSON body, and
     * the payload is untyped.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/turn/turnAccountAuthorize")
    suspend fun turnAccountAuthorize(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * Posts to getSyjLoginShopInfo under open-api/b and parses the reply into StoreListResp from
     * the bill model package. Its body-only signature matches loginByPhoneSms and syjLogin, which
     * post to the same open-api/b prefix.
     */
    @Headers("Content-Type: application/json")
    @POST("/open-api/b/getSyjLoginShopInfo")
    suspend fun getLoginStoreList(@Body requestBody: RequestBody): LeposBaseRsp<StoreListResp>

    /**
     * Logs in with a phone SMS code sent in the JSON body and returns LoginInfo, the same type
     * syjLogin yields. Code that handles a logged-in result can therefore treat both login routes
     * alike. The path uses a lowercase l in syjloginBySms, and that exact spelling is what the
     * server receives.
     */
    @Headers("Content-Type: application/json")
    @POST("/open-api/b/syjloginBySms")
    suspend fun loginByPhoneSms(@Body requestBody: RequestBody): LeposBaseRsp<LoginInfo>

    /**
     * Returns the account list as List<Staff>, reusing the Staff type from the deposit model
     * package rather than a login or turn model. It is a parameterless GET, so every call sends
     * the same request.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/common/getBaseAccountList")
    suspend fun getAccountList(): LeposBaseRsp<List<Staff>>

    // 下单页-新建储值卡
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/deposit/createTicket")
    suspend fun createTicket(@Body request: ObjectDeposit.CreateTicket.Request): LeposBaseRsp<Any>

    // 下单页-查询储值卡list
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/deposit/listDepositTicket")
    suspend fun listDepositTicket(@Body requestBody: ObjectDeposit.TicketList.Request): LeposBaseRsp<ObjectDeposit.TicketList>

    // 点单页-点单，查询菜品信息
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/getDishListForDishDeposit")
    suspend fun dishListForDeposit(): LeposBaseRsp<LeposBaseDishListRsp<List<DepositMenu>>>

    // 查询寄存详情
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/deposit/detail")
    suspend fun queryDepositDetail(@Query("infoId") infoId: Long): LeposBaseRsp<ObjectDeposit.TicketDetail>

    // 点单页-取菜
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/deposit/fetchDishList")
    suspend fun fetchDishList(@Body requestBody: ObjectDeposit.FetchRequest): LeposBaseRsp<Any>

    // 查询核销记录
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/deposit/flowList")
    suspend fun fetchFlowList(@Body requestBody: ObjectDeposit.FlowList.Request): LeposBaseRsp<ObjectDeposit.FlowList>

    // 查询会员优惠券
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/listMemberCoupon")
    suspend fun listMemberCoupon(@Body requestBody: RequestBody): LeposBaseRsp<ListMemberCouponRsp>

    // 选择会员优惠券
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/chooseMemberCoupon")
    suspend fun chooseMemberCoupon(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    // 取消使用会员优惠券
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/cancelMemberCoupon")
    suspend fun cancelMemberCoupon(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    //N单N折获取指定组合包内商品列表
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/getAvailableDishListForActivity")
    suspend fun getAvailableDishListForActivity(@Body requestBody: RequestBody): LeposBaseRsp<NDiscountDetail>

    // N单N折更新活动绑菜信息
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/updateActivityRelDish")
    suspend fun updateActivityRelDish(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    // 查询可用积分
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/shoppingCar/availablePoints")
    suspend fun queryAvailablePoints(
        @Query("ordId") ordId: String,
        @Query("rechargeAmount") rechargeAmount: Int,
        @Query("points") points: Double,
        @Query("manualInputPointsFlag") manualInputPointsFlag: String
    ): LeposBaseRsp<MemberPointsInfo>

    // 积分支付撤销
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/points-revokePay")
    suspend fun pointsRevokePay(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取商家激活记录
     * @param activationCodeType 业务类型：0：账单推广 1：营销中心
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/activeCode/getSwitchCase")
    suspend fun getMarketingOpened(@Query("activationCodeType") activationCodeType: Int = 0): LeposBaseRsp<MarketingDebutsBean>

    /**
     * 修改称重商品数量
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/updateWeighDishCount")
    suspend fun updateWeighDishCount(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    // 作废收银台免单
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/cancelFreeOrder")
    suspend fun cancelFreeOrder(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    // 确认收银台免单
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/confirmFreeOrder")
    suspend fun confirmFreeOrder(@Body requestBody: RequestBody): LeposBaseRsp<FreeOrderConfirmBean>

    // 收银台免单检验
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/checkFreeOrder")
    suspend fun checkFreeOrder(@Body requestBody: RequestBody): LeposBaseRsp<FreeOrderConflictBean>

    // 整单促销试用接口
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/trialSelectOverallActivity")
    suspend fun trialSelectOverallActivity(@Body requestBody: RequestBody): LeposBaseRsp<TrialOverallInfo>

    /**
     * 设置整单促销(含折扣、抹零)
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/selectOverallActivity")
    suspend fun selectOverallActivity(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    // 清除整单促销活动
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/clearOverallActivity")
    suspend fun clearOverallActivity(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    // 收银机解绑
    @Headers("Content-Type: application/json")
    @POST("/open-api/b/syjUnBind")
    suspend fun syjUnBind(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * Reads an activation flag as a Boolean, posting a caller-built body under outer/activeCode,
     * the prefix that getSwitchCase and getMarketingOpened also use. A false value arrives as
     * ordinary data inside the wrapper, not as an error.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/activeCode/getActiveFlag")
    suspend fun getActiveFlag(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * Submits an activation request under outer/activeCode, with whatever it needs carried in the
     * JSON body. The payload is untyped, so the result of the activation can only be read from the
     * LeposBaseRsp wrapper. getActiveFlag above reads the resulting flag as a Boolean.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/activeCode/active")
    suspend fun active(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 简餐模式-获取常用菜品列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/getCommonDishList")
    suspend fun getCommonDishListForLess(@Body requestBody: RequestBody): LeposBaseRsp<CommonDishData>

    /**
     * 获取营业时间
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getTradingTime")
    suspend fun getTradingTime(): LeposBaseRsp<DailyTimeResp>

    /**
     * 修改营业时间
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/editShopTradingInfo")
    suspend fun modifyDailyTime(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取变更历史记录
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/getCheckoutTimeHistory")
    suspend fun getCheckoutTimeHistory(@Body requestBody: RequestBody): LeposBaseRsp<DailyTimeRecordResp>

    /**
     * 获取备注类型
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getRemarkType")
    suspend fun getShopRemarkType(): LeposBaseRsp<List<ShopRemarkType>>

    /**
     * 获取备注列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getRemark")
    suspend fun getShopRemark(@Query("remarkType") remarkType: Int): LeposBaseRsp<List<ShopRemark>>

    /**
     * 添加备注
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/addRemark")
    suspend fun addRemark(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 编辑备注
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/editRemark")
    suspend fun editRemark(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 删除备注
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/deleteRemark")
    suspend fun deleteRemark(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取语音播报设置
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getCashierVoiceSetting")
    suspend fun getCashierVoiceSetting(): LeposBaseRsp<VoiceBroadcastResp>

    /**
     * 保存语音播报设置
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/editCashierVoiceSetting")
    suspend fun saveVoiceSetting(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取收银台设备列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/getSyjList")
    suspend fun getSyjList(): LeposBaseRsp<List<CashierDeviceItem>>

    /**
     * 编辑设备名称
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/editSyjDevice")
    suspend fun editSyjDevice(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取叫号设置
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getCashierCallNumberSetting")
    suspend fun getCallNumSetting(): LeposBaseRsp<CallNumSettingResp>

    /**
     * 保存叫号设置
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/editCashierCallNumberSetting")
    suspend fun saveCallNumSetting(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 编辑快捷支付配置;全量修改
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/checkoutMethod/editQuickCheckout")
    suspend fun editQuickPayMethod(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 查询会员详情列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/queryMemberList")
    suspend fun getMemberList(
        @Query("phoneLast4") phoneLast4: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("fuzzyText") fuzzyText: String
    ): LeposBaseRsp<MemberListBean>

    /**
     * Fetches cashier remarks filtered by the type query parameter, from a shoppingCar path
     * distinct from the getRemark URL that getRemarkList and getShopRemark use. The reply is
     * parsed into List<CashierRemark>. Unlike getRemarkList, type has no default and must always
     * be supplied.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/shoppingCar/getCashierRemarkList")
    suspend fun getCashierRemarkList(@Query("type") type: Int): LeposBaseRsp<List<CashierRemark>>

    /**
     * 申请退款-退款支付方式展示接口
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/order/outer/refund/selectPayTypeList")
    suspend fun selectPayTypeList(@Query("ordId") ordId: String): LeposBaseRsp<List<PaymentType>>

    /**
     * Takes a typed CancelPayOrder object instead of a raw RequestBody, so the converter
     * serializes it. The JSON field names are those the converter derives from that class, not
     * strings the caller writes by hand. Renaming a property in CancelPayOrder can therefore
     * change the request sent to the server.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/cancelPay/order")
    suspend fun cancelPayOrder(@Body params: CancelPayOrder): LeposBaseRsp<Any>

    /**
     * 申请退款
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/refund/createCashierRefund")
    suspend fun createCashierRefund(@Body body: CashierRefund): LeposBaseRsp<Any>

    /**
     * Sends an Order.Id object as the body to checkPartRefundDish. The path has no leading slash,
     * so it is resolved against the base URL's path. It sits in the same shoppingCar family as
     * editPartRefundDishList and partRefundDish, which take the typed PartRefund edit and submit
     * requests; its own payload is untyped.
     */
    @Headers("Content-Type: application/json")
    @POST("cashier/dish/outer/shoppingCar/checkPartRefundDish")
    suspend fun checkPartRefundDish(@Body body: Order.Id): LeposBaseRsp<Any>

    /**
     * 根据会员卡ID查询会员卡信息
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/membershipInfo")
    suspend fun getMemberShip(@Query("memberId") memberId: String): LeposBaseRsp<MemberInfo>

    /**
     * 查询会员卡详情-连锁商家1：会员基础信息、2：会员折扣信息、3：会员储值信息
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/chain/membershipDetail")
    suspend fun getMemberShipChain(@Query("membershipCardNo") membershipCardNo: String): LeposBaseRsp<MemberInfo>

    /**
     * 查询等级列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/queryCardLevelByCardName")
    suspend fun getMemberLevelDataList(
        @Query("cardName") cardName: String = "电子卡",
        @Query("membershipCardNo") membershipCardNo: String = ""
    ): LeposBaseRsp<MemberCardNameLevel>

    /**
     * 添加会员
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/addMembership")
    suspend fun addMembership(@Body requestBody: RequestBody): LeposBaseRsp<AddMembershipResponse>

    /**
     * 编辑会员信息
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/editMembership")
    suspend fun editMembership(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 查询会员详情信息
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/rechargeInfo")
    suspend fun rechargeInfo(@Query("mobile") mobile: String): LeposBaseRsp<RechargeInfo>

    /**
     * 查询会员详情-连锁商家
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/chain/rechargeInfo")
    suspend fun rechargeInfoChain(@Query("membershipCardNo") rechargeInfo: String): LeposBaseRsp<RechargeInfo>

    /**
     * 获取商户私钥
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/common/getMerchantPrivateKey")
    suspend fun getMerchantPrivateKey(): LeposBaseRsp<String>

    /**
     * 现金充值
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/cashRecharge")
    suspend fun cashRecharge(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 挂账充值
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/chargeRecharge")
    suspend fun chargeRecharge(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 非现金充值
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/recharge")
    suspend fun recharge(@Body requestBody: RequestBody): LeposBaseRsp<ScanPay>

    /**
     * 会员详情充值记录列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/membershipTransDetail")
    suspend fun membershipTransDetail(@Body requestBody: RequestBody): LeposBaseRsp<MembershipTransDetail>

    /**
     * 储值账户清零
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/clearRechargeAccount")
    suspend fun clearRechargeAccount(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    // 取消充值
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/cancelRecharge")
    suspend fun cancelRecharge(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 注销
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/cancelMembership")
    suspend fun cancelMembership(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 设置密码
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/saveMembershipPassword")
    suspend fun saveMembershipPassword(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 短信验证码校验
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/smsCodeVerify")
    suspend fun smsCodeVerifyMember(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * Member-side SMS send, a GET with only the phone number as a query parameter. It differs from
     * the login sendSmsCode, which also requires shopId, code and sess. smsCodeVerifyMember is the
     * member endpoint that checks a code, and returns a Boolean.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/sendSmsCode")
    suspend fun sendSmsCodeMember(@Query("phone") phone: String): LeposBaseRsp<Any>

    /**
     * 绑定实体卡
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/bindPhysicalCard")
    suspend fun bindPhysicalCard(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 解绑实体卡
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/unBindPhysicalCard")
    suspend fun unBindPhysicalCard(@Body requestBody: RequestBody): LeposBaseRsp<Boolean>

    /**
     * 绑定新卡
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/changePhysicalCard")
    suspend fun changePhysicalCard(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 获取开关状态
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/activeCode/getSwitchCase")
    suspend fun getSwitchCase(): LeposBaseRsp<SwitchState>

    /**
     * 获取商家优惠券列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/coupon/listMerchantValidCoupon")
    suspend fun listMerchantValidCoupon(): LeposBaseRsp<List<Coupon>>

    /**
     * 优惠券详情
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/coupon/couponDetail")
    suspend fun couponDetail(
        @Query("couponId") couponId: String? = "",
        @Query("shopId") shopId: String? = "",
        @Query("templateId") templateId: String? = "",
    ): LeposBaseRsp<CouponDetail>

    /**
     * 发放优惠券
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/coupon/createSendCouponTask")
    suspend fun createSendCouponTask(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 打开退款页，点击加减调整数量
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/editPartRefundDishList")
    suspend fun editPartRefundDishList(@Body body: PartRefund.Edit.Request): LeposBaseRsp<PartRefund.Edit.Result>

    /**
     * 提交部分退款
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/partRefundDish")
    suspend fun partRefundDish(@Body body: PartRefund.Submit.Request): LeposBaseRsp<Any>

    /**
     * 外卖：订单列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/getOrderList")
    suspend fun waimaiGetOrderList(@Body body: Takeaway.Request): LeposBaseRsp<Takeaway.Response>

    /**
     * 外卖：订单汇总
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/getOrderSummary")
    suspend fun waimaiGetOrderSummary(@Body body: Takeaway.OrderSummary.Request): LeposBaseRsp<Takeaway.OrderSummary>

    /**
     * 外卖：订单详情
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/combine/outer/waimai/getOrderDetail")
    suspend fun waimaiGetOrderDetail(@Query("orderId") orderId: String): LeposBaseRsp<Takeaway.OrderDetail>

    /**
     * 外卖：打印
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/order/outer/waimaiPrint")
    suspend fun waimaiPrint(@Body body: Takeaway.Print.Request): LeposBaseRsp<Any>

    /**
     * 外卖：接单
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/confirmOrder")
    suspend fun waimaiConfirmOrder(@Body body: Takeaway.ChannelOrder): LeposBaseRsp<Any>

    /**
     * 激活码购买：查询价格
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/order/outer/activation/code/queryPrice")
    suspend fun queryPrice(): LeposBaseRsp<ActivityBuyInfo>

    /**
     * 激活码购买：查询支付结果
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/order/outer/activation/code/queryPayResult")
    suspend fun queryPayResult(): LeposBaseRsp<BuyResultInfo>

    /**
     * 激活码购买：线上购买记录
     */
    @Headers("Content-Type: application/json")
    @GET("cashier/merchant/outer/activeCode/merchant/onlineBuyRecordQuery")
    suspend fun onlineBuyRecordQuery(): LeposBaseRsp<BuyRecordList>

    /**
     * 获取外卖平台授权状态
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/combine/outer/auth/getPlatformAuthStatus")
    suspend fun getPlatformAuthStatus(): LeposBaseRsp<PlatformAuthStatus>

    /**
     * 外卖：催促配送
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/urgeDispatching")
    suspend fun urgeDispatching(@Body body: Takeaway.ChannelOrder): LeposBaseRsp<Any>

    /**
     * 外卖：骑手接单失败
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/waimai/riderReceiveFailed")
    suspend fun riderReceiveFailed(@Body body: Takeaway.ChannelOrder): LeposBaseRsp<Any>

    /**
     * 保存接单设置
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/combine/outer/auth/saveTakeOrderSet")
    suspend fun saveTakeOrderSet(@Body body: TakeOrderSet): LeposBaseRsp<Any>

    /**
     * Reads the settings model as TakeOrderSet.Response, a type nested in the same TakeOrderSet
     * class that saveTakeOrderSet posts. Reading and saving therefore share one model family, and
     * a field added to TakeOrderSet may need matching changes on both sides.
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/combine/outer/auth/querySaasMerchantInfo")
    suspend fun querySaasMerchantInfo(): LeposBaseRsp<TakeOrderSet.Response>

    /**
     * 获取营业设置
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getBusinessSetting")
    suspend fun getBusinessSetting(@Query("eatType") eatType: Int): LeposBaseRsp<BusinessSetting>

    /**
     * 更新外卖设置
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/updateWaimaiSetting")
    suspend fun updateWaimaiSetting(@Body body: BusinessSetting.UpdateRequest): LeposBaseRsp<Any>

    /**
     * 长按展示菜品卡片
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/dish/outer/longPressShowDishCard")
    suspend fun longPressShowDishCard(@Query("dishId") dishId: String): LeposBaseRsp<LongPressShowDishCard>

    /**
     * 叫号：订单列表
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/getCallNumberOrderList")
    suspend fun getCallNumberOrderList(@Body body: CallNum.OrderList.Request): LeposBaseRsp<CallNum.OrderList>

    /**
     * 叫号：修改订单取餐状态
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/trans/outer/editOrderTakeFoodFlag")
    suspend fun editOrderTakeFoodFlag(@Body body: List<CallNum.EditOrder>): LeposBaseRsp<Any>

    /**
     * 排队：取号
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/takeNo")
    suspend fun queueTakeNo(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 排队：清空队列
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/clearWaitQueue")
    suspend fun clearWaitQueue(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 排队：队列信息
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/merchant/outer/getWaitQueueManagerInfoList")
    suspend fun getWaitQueueManagerInfoList(): LeposBaseRsp<List<WaitQueueItemInfo>>

    /**
     * 点餐助手：开通状态
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/orderAssistant/getOpenState")
    suspend fun getOrderAssistantState(): LeposBaseRsp<OrderAssistantStateBean>

    /**
     * 点餐助手：SKU列表
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/orderAssistant/SKUList")
    suspend fun getOrderAssistantSKUList(): LeposBaseRsp<List<OrderAssistantSkuBean>>

    /**
     * 点餐助手：获取支付链接
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/orderAssistant/getPayUrl")
    suspend fun getOrderAssistantSKUPayUrl(@Query("orderId") orderId: String): LeposBaseRsp<OrderAssistantSkuPayBean>

    /**
     * 点餐助手：订单支付状态
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/orderAssistant/orderState")
    suspend fun getOrderAssistantPayState(@Query("orderId") orderId: String): LeposBaseRsp<OrderAssistantBuyStateBean>

    /**
     * 点餐助手：购买记录
     */
    @Headers("Content-Type: application/json")
    @GET("/cashier/marketing/outer/orderAssistant/orderList")
    suspend fun getOrderAssistantBuyRecordList(): LeposBaseRsp<OrderAssistantBuyRecordListBean>

    /**
     * 本地数据：同步购物车
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/localData/syncShoppingCar")
    suspend fun syncShoppingCar(@Body requestBody: RequestBody): LeposBaseRsp<ShoppingCar>

    /**
     * 本地数据：同步离线订单
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/localData/syncOfflineOrder")
    suspend fun syncOfflineOrder(@Body requestBody: RequestBody): LeposBaseRsp<Any>

    /**
     * 本地数据：批量同步离线订单
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/shoppingCar/localData/batchSyncOfflineOrder")
    suspend fun batchSyncOfflineOrder(@Body requestBody: BatchSyncOfflineOrder.Request): LeposBaseRsp<BatchOfflineOrderResp>

    // 以下菜品本地数据共用同一接口，按返回的实体类型区分
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishListCache(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishListCacheEntity>>

    /**
     * Posts to the shared getDishInfo URL but parses the payload as LocalData<DishEntity>.
     * Retrofit uses the full generic return type, so this method name alone picks the entity the
     * reply is read into. The server cannot see the method name; only the request body tells it
     * which data to return.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDish(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishEntity>>

    /**
     * Dish unit rows from the shared getDishInfo endpoint, parsed into LocalData<DishUnitEntity>.
     * The URL and headers are identical to the neighbouring local-data calls, so a body built for
     * another entity would still be parsed as DishUnitEntity, and fields that do not match would
     * not be filled.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishUnit(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishUnitEntity>>

    /**
     * Dish size rows, parsed into LocalData<DishSizeEntity>. Because every getDishInfo method
     * shares one address, the body is the only signal that decides which data comes back. It must
     * ask for the same kind of rows this method's entity expects.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishSize(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishSizeEntity>>

    /**
     * Advice-size data from getDishInfo, parsed into LocalData<DishAdviceSizeEntity>, which is a
     * separate entity from the DishSizeEntity that getLocalDishSize returns even though both come
     * from the same URL.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalAdviceDishSize(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishAdviceSizeEntity>>

    /**
     * Dish-to-flavor relations, parsed into LocalData<DishRelFlavorEntity>. Together with
     * getLocalDishFlavor, which loads the flavors, and getLocalDishFlavorDetail, which loads their
     * details, this provides the flavor data, each piece fetched by a separate call to the same
     * getDishInfo URL.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishRelFlavor(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishRelFlavorEntity>>

    /**
     * Flavor detail rows from getDishInfo, parsed into LocalData<DishFlavorDetailEntity>. The
     * request body, not the method, tells the server to return detail rows rather than the flavor
     * or relation rows served at the same address.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishFlavorDetail(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishFlavorDetailEntity>>

    /**
     * Dish-to-side relations, parsed into LocalData<DishRelSideEntity>. They pair with the side
     * rows from getLocalDishSide; both come from the shared getDishInfo URL and differ only in the
     * body and the declared entity type.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishRelSide(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishRelSideEntity>>

    /**
     * Meal-set rows from getDishInfo, parsed into LocalData<DishMealSetEntity>. As with every
     * method in this local-data group, the caller-built JSON body is the only request-side input,
     * since no query parameter or path value is declared.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishMealSet(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishMealSetEntity>>

    /**
     * Dish category rows, parsed into LocalData<DishCategoryEntity>, again from getDishInfo.
     * getLocalRegionalRelCategory returns a different entity, RegionalRelCategoryEntity, from that
     * same address.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishCategory(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishCategoryEntity>>

    /**
     * Flavor rows from getDishInfo, parsed into LocalData<DishFlavorEntity>. This is the flavor
     * entity itself, as opposed to the relation rows from getLocalDishRelFlavor and the detail
     * rows from getLocalDishFlavorDetail.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishFlavor(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishFlavorEntity>>

    /**
     * Side dish rows, parsed into LocalData<DishSideEntity>. The link between dishes and sides
     * comes separately from getLocalDishRelSide at the same getDishInfo URL.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishSide(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishSideEntity>>

    /**
     * Period dish settings from getDishInfo, parsed into LocalData<PeriodDishSetting>. Unlike its
     * neighbours, the type name here has no Entity suffix, but it is imported from the same
     * db.entity package as the others.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalPeriodDishSetting(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<PeriodDishSetting>>

    /**
     * Rows linking periods and dishes, parsed into LocalData<PeriodRelDishEntity>. They go with
     * the PeriodDishSetting rows from getLocalPeriodDishSetting, fetched by a separate call to the
     * same getDishInfo endpoint.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalPeriodRelDish(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<PeriodRelDishEntity>>

    /**
     * Dish remark rows from getDishInfo, parsed into LocalData<DishRemarkEntity>. This is a
     * different source and type from the RemarkInfo, ShopRemark and CashierRemark lists that the
     * remark endpoints earlier in the interface return.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalDishRemark(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<DishRemarkEntity>>

    /**
     * Region-to-category relations, parsed into LocalData<RegionalRelCategoryEntity>. It is the
     * last method here posting to getDishInfo; the service-fee, necessity, sale-activity and
     * merchant-setting local data below each use their own localData URL.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/dish/outer/localData/getDishInfo")
    suspend fun getLocalRegionalRelCategory(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<RegionalRelCategoryEntity>>

    // 服务费本地数据
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/localData/getServerFeeInfo")
    suspend fun getServerFeeInfo(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<ServiceFeeInfoEntity>>

    /**
     * Posts to the same getServerFeeInfo URL as getServerFeeInfo above, but parses the reply into
     * LocalData<ServiceFeeIgnoreDishEntity>. As with the dish group, only the request body tells
     * the server to return these rows rather than the ServiceFeeInfoEntity rows served at that
     * address.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/localData/getServerFeeInfo")
    suspend fun getServerFeeIgnoreDish(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<ServiceFeeIgnoreDishEntity>>

    // 必选菜本地数据
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/localData/getNecessityInfo")
    suspend fun getNecessityConfig(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<NecessityConfigEntity>>

    /**
     * Shares the getNecessityInfo URL with getNecessityConfig, parsing into
     * LocalData<NecessityConfigDishEntity> instead of NecessityConfigEntity. The two calls are
     * separate requests, and the body decides which of the two entity sets the server returns.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/localData/getNecessityInfo")
    suspend fun getNecessityConfigDish(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<NecessityConfigDishEntity>>

    // 促销活动本地数据
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/localData/getSaleActivityInfo")
    suspend fun getCashierSaleActivityDishRelation(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<CashierSaleActivityDishRelationEntity>>

    /**
     * Same getSaleActivityInfo URL as getCashierSaleActivityDishRelation, but read as
     * LocalData<CashierSaleActivityEntity>, the activities themselves rather than their dish
     * relations. The caller-built body selects which set comes back, because the path and headers
     * are identical.
     */
    @Headers("Content-Type: application/json")
    @POST("/cashier/marketing/outer/localData/getSaleActivityInfo")
    suspend fun getCashierSaleActivity(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<CashierSaleActivityEntity>>

    // 商家设置本地数据
    @Headers("Content-Type: application/json")
    @POST("/cashier/merchant/outer/localData/getMerchantSetting")
    suspend fun getMerchantSetting(@Body requestBody: RequestBody): LeposBaseRsp<LocalData<MerchantSetting>>

}
