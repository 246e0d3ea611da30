/*
 * Declares a closed set of UI events. Those without input are data objects, and those needing
 * input carry it as data class fields. Because the interface is sealed, a when over
 * OrderDetailEvent can be exhaustive without an else branch.
 */
package unnamed

import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit

sealed interface OrderDetailEvent : UiEvent {
    data object FetchShopCarAfterOrderDetail : OrderDetailEvent
    data object FetchNewShopCar : OrderDetailEvent
    data object FetchMemberInfo : OrderDetailEvent
    data object ClearUIDataCache : OrderDetailEvent
    data object ClearMemberPayCache : OrderDetailEvent
    data object GetDishMenuList : OrderDetailEvent
    data object ShowPayInfoLayout : OrderDetailEvent
    data object DismissPayInfoLayout : OrderDetailEvent
    data object DismissDialog : OrderDetailEvent
    data class UpdateCouponQueryResult(
        val couponListBean: CouponListBean,
        val platformType: CouponPlatformType,
    ) : OrderDetailEvent
    /**
     * Has the same fields as UpdateCouponQueryResult, so handlers tell the two apart only by
     * class.
     */
    data class UpdatePreVerifyCouponQueryResult(
        val couponListBean: CouponListBean,
        val platformType: CouponPlatformType,
    ) : OrderDetailEvent
    data class ShowDepositDetail(val deposit: Deposit) : OrderDetailEvent
    data object ShowPayingTipDialog : OrderDetailEvent
    data object ShowRefundDepositDialog : OrderDetailEvent
    /**
     * couponList defaults to a new empty list for each event, so callers may omit it.
     */
    data class FetchDishDetailBeforeAddDish(
        val id: String,
        val dishId: String,
        val groupType: Int,
        val couponList: List<CouponInfo> = arrayListOf(),
    ) : OrderDetailEvent
    data object SwitchToOffline : OrderDetailEvent

    /**
     * Equality includes the lambda, compared by reference, so instances with separately created
     * callbacks are unequal.
     */
    data class SyncShopCarAndPayEvent(
        val onSuccess: () -> Unit
    ) : OrderDetailEvent
}
