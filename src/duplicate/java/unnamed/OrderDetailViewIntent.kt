/*
 * Defines the closed set of actions for the order-detail screen, each a UiIntent holding only the
 * values that action needs; since the interface is sealed, a when over it can list every case
 * without an else branch.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.ordermeal.dto.OrderPayParams

sealed interface OrderDetailViewIntent : UiIntent {

    /**
     * Only isFullOrder must be passed; the other two fields have defaults.
     */
    data class FetchOrderDetail(
        val isFullOrder: Boolean,
        val shopCarId: String = "",
        val needRefreshShoppingCar: Boolean = false
    ) : OrderDetailViewIntent

    /**
     * A data object has no fields, so each use is the same single instance.
     */
    data object TogglePrintFlag : OrderDetailViewIntent

    data class CreateOrder(val orderPayParams: OrderPayParams) : OrderDetailViewIntent

    data class CancelOrderPayment(val payInfoId: String) : OrderDetailViewIntent

    data class RevokePay(
        val payType: String,
        val amount: Int,
        val payInfoId: String,
        val orderId: String?
    ) : OrderDetailViewIntent

    data class FinishOrder(val reverseFlag: Boolean) : OrderDetailViewIntent

    data class ChangePay(val amount: Int) : OrderDetailViewIntent

    data class WipeZero(val zeroFlag: Boolean, val zeroAmount: Int) : OrderDetailViewIntent

    data class QueryCouponList(val platformType: CouponPlatformType, val code: String) :
        OrderDetailViewIntent

    data object QueryOrderStatus : OrderDetailViewIntent

    data object CancelPayingOrder : OrderDetailViewIntent
}
