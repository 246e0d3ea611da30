/*
 * Carries the order-detail screen's UI state: the order, the sub-order cart under edit, checkout
 * and payment-resume flags, and the auto-print switches for the two ticket types.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar

/**
 * All properties are vars with defaults, so it builds with no arguments; only offLineState is a
 * Compose MutableState, starts true, and is module-internal.
 */
data class OrderDetailViewState(
    var orderDetail: OrderDetail = OrderDetail(),
    /**
     * 子单购物车id
     */
    var shopCarId: String = "",
    /**
     * 当前被编辑的子单
     */
    var currentShopCar: ShoppingCar? = null,
    //是否是全单列表
    var isFullOrder: Boolean = false,
    //库存中的订单是否在结账中
    var payingFlag: Boolean = false,
    //结账中订单的id
    var payingId: String? = null,
    var mCancelPayingFlag: Boolean? = null,
    //支付中断后是否恢复（取消支付成功为true，查询到无支付中为false）
    var payResumeFlag: Boolean? = null,
    var hasDish: Boolean = false,

    var platformType: String? = null,
    var isSettleBack: Boolean = false,

    //制单联自动打印开关
    var makeTicketPrintFlag: Boolean = true,
    //客人联自动打印开关
    var customerTicketPrintFlag: Boolean = true,


    internal var offLineState: MutableState<Boolean> = mutableStateOf(true),
): UiState
