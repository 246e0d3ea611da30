/*
 * Declares every action the order detail screen can send as one sealed UiIntent hierarchy, each
 * variant carrying only the inputs for that action. Covers fetching the order, payment, rounding,
 * coupon lookups, groupon upgrade checks and offline mode. Actions with no inputs are data
 * objects, and the rest are data classes whose fields are the request parameters.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.ordermeal.dto.OrderPayParams

/**
 * Because the interface is sealed, all its subtypes must sit in this module and package, so a
 * `when` over an intent can be exhaustive, and adding a variant makes such a `when` fail to
 * compile until it handles the new case. Data-class equality includes every field, so the WipeZero
 * callback compares by lambda identity, and two WipeZero intents with equal amounts but different
 * lambdas are not equal.
 */
sealed interface OrderDetailViewIntent : UiIntent {


    /**
     * 查询订单详情
     */
    data class FetchOrderDetail(
        val isFullOrder: Boolean,
        val shopCarId: String = "",
        val shoppingCar: ShoppingCar?,
        val needRefreshShoppingCar: Boolean = false
    ) : OrderDetailViewIntent


    /**
     * 触发打印标记
     */
    data object TogglePrintFlag : OrderDetailViewIntent

    /**
     * 订单支付
     */
    data class CreateOrder(
        val orderPayParams: OrderPayParams,
    ) : OrderDetailViewIntent


    /**
     * 取消订单支付
     */
    data class CancelOrderPayment(
        val payInfoId: String,
    ) : OrderDetailViewIntent


    /**
     * 取消已支付订单
     */
    data class RevokePay(
        val payType: String,
        val amount: Int,
        val payInfoId: String,
        val orderId: String?
    ) : OrderDetailViewIntent


    /**
     * 充值完成
     */
    data class FinishOrder(
        val depositRefundReqBean: DepositRefundReqBean?, val reverseFlag: Boolean
    ) : OrderDetailViewIntent


    /**
     * 充值
     */
    data class ChangePay(
        val amount: Int
    ) : OrderDetailViewIntent

    /**
     * 抹零
     */
    data class WipeZero(
        val zeroFlag: Boolean,
        val zeroAmount: Int,
        val onSuccess: () -> Unit = {}
    ) : OrderDetailViewIntent


    /**
     * 查询券码表信息
     */
    data class QueryCouponList(
        val platformType: CouponPlatformType,
        val code: String
    ) : OrderDetailViewIntent

    /**
     * 预校验查询优惠券码表
     */
    data class QueryCouponListPreVerify(
        val platformType: CouponPlatformType,
        val code: String
    ) : OrderDetailViewIntent

    /**
     * 查询订单状态
     */
    data object QueryOrderStatus : OrderDetailViewIntent

    /**
     * 挂单快速模式校验能否升级团餐
     */
    data class GrouponPreVerifyFastJudge(
        val grouponType: Int,
        val couponList: List<CouponInfo> = ArrayList()
    ) : OrderDetailViewIntent

    /**
     * 挂单完整模式校验能否升级团餐
     */
    data class GrouponPreVerifyFullJudge(
        val shopCarId: String,
        val grouponType: Int,
        val couponList: List<CouponInfo> = ArrayList()
    ) : OrderDetailViewIntent

    /**
     * 升级团餐(轻量化模式)
     */
    data class GrouponPreVerifyFast(
        val grouponType: Int,
        val couponList: List<CouponInfo> = ArrayList(),
        val sizeId: String?,
        val selectableIdList: List<SelectedMealSet> = ArrayList()
    ) : OrderDetailViewIntent

    /**
     * 升级团餐(完整模式)
     */
    data class GrouponPreVerifyFull(
        val shopCarId: String,
        val grouponType: Int,
        val couponList: List<CouponInfo> = ArrayList(),
        val sizeId: String?,
        val selectableIdList: List<SelectedMealSet> = ArrayList()
    ) : OrderDetailViewIntent

    /**
     * 放弃支付挂单
     */
    data object CancelPayingOrder : OrderDetailViewIntent

    /**
     * 清空当前缓存的页面信息
     */
    data object ClearUICache : OrderDetailViewIntent


    /**
     * Carries the target offline state as a Boolean instead of flipping it. TogglePrintFlag, by
     * contrast, holds no value and leaves the new flag state to the code that handles it.
     */
    data class SwitchOfflineMode(
        val offlineState: Boolean
    ) : OrderDetailViewIntent

    /**
     * Holds no parameters, so the order to sync is taken from whatever state the handler already
     * keeps, not from the intent.
     */
    data object SyncCurrentOrder : OrderDetailViewIntent

}
