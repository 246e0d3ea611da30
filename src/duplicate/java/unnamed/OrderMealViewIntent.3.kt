/*
 * Declares the closed set of OrderMealViewIntent values as UiIntent types: data objects for
 * requests with no arguments and data classes for requests that carry values.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon

/**
 * Being sealed, every subtype is known at compile time, so a when over this type can be exhaustive
 * without an else branch.
 */
sealed interface OrderMealViewIntent : UiIntent {

    data object FetchShoppingCar : OrderMealViewIntent

    data object FetchAvailableActivities : OrderMealViewIntent

    data object UpdateOperationBarSort : OrderMealViewIntent

    data object DismissDialog : OrderMealViewIntent

    data object ClearActivity : OrderMealViewIntent

    data object CancelOrderFree : OrderMealViewIntent

    data class UpdateMemberRechargeAmount(val amount: Int) : OrderMealViewIntent

    data class UpdateOrderRemainAmountAfterMemberDiscount(val amount: Int) : OrderMealViewIntent

    /**
     * The position parameter may be null, and queryType falls back to CouponQueryType.query when
     * omitted.
     */
    data class UpdateMemberCouponUseCount(
        val position: Int?,
        val allData: List<MemberCoupon>,
        val queryType: CouponQueryType = CouponQueryType.query,
    ) : OrderMealViewIntent

    /**
     * Callers passing only show get directShowCoupon false.
     */
    data class ShowMemberPayView(val show: Boolean, val directShowCoupon: Boolean = false) :
        OrderMealViewIntent

    /**
     * QueryMemberPointsInfo() equals QueryMemberPointsInfo(false), since data classes compare by
     * value.
     */
    data class QueryMemberPointsInfo(val auto: Boolean = false) : OrderMealViewIntent

    data object QueryMemberActivities : OrderMealViewIntent

    data object MemberCouponUseConfirm : OrderMealViewIntent

}
