/*
 * Holds an order detail screen's state as one UiState value; every field has a default, so an
 * empty instance can be built.
 */
package unnamed

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail

/**
 * Fields are var, so in-place changes reach every holder of the same instance.
 */
data class OrderDetailViewState(
    var orderDetail: OrderDetail = OrderDetail(),
    var shopCarId: String = "",
    var isFullOrder: Boolean = false,    //是否为整单赠送
    var payingFlag: Boolean = false,
    var payingId: String? = null,
    var mCancelPayingFlag: Boolean? = null,
    var hasDish: Boolean = false,
    var platformType: String? = null, //区别是三方 挂账的时候
    var isSettleBack: Boolean = false //是否为反结算
) : UiState
