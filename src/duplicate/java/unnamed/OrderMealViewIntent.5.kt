/*
 * Represents screen actions as UiIntent values. Actions without input are singleton data objects,
 * and actions that need input carry it as a data class field. Because the interface is sealed, a
 * when expression over these intents can be checked for exhaustiveness.
 */
package unnamed

import com.talvilia.business.base.UiIntent

/**
 * Intents of the order-meal screen.
 */
sealed interface OrderMealViewIntent : UiIntent {
    data object FetchShoppingCar : OrderMealViewIntent
    data object FetchAvailableActivities : OrderMealViewIntent
    data object UpdateOperationBarSort : OrderMealViewIntent // 修改收银单操作栏方式
    data object DismissDialog : OrderMealViewIntent // 取消弹窗
    data object ClearActivity : OrderMealViewIntent

    data object CancelOrderFree : OrderMealViewIntent // 取消 本单免费
    data class UpdateDishSearchKey(val key: String) : OrderMealViewIntent // 修改搜索内容
    data class ToggleMakeTicketFlag(val checked: Boolean) : OrderMealViewIntent // 修改切换是否打印制作单
    data class ToggleCustomerTicketFlag(val checked: Boolean) : OrderMealViewIntent // 修改切换是否打印客户单
    data class PlacePreOrder(val exitFlag: Boolean) : OrderMealViewIntent // 预下单
    data object PrintAdvanceStatements : OrderMealViewIntent
    data object PrintMakeTicket : OrderMealViewIntent
    data object PrintCustomerTicket : OrderMealViewIntent
    /**
     * Carries the requested service-fee setting as a Boolean, in the same way as the two
     * ticket-flag toggles above.
     */
    data class ToggleUseServiceFeeSetting(val use: Boolean) : OrderMealViewIntent

    data object FetchMustDishes : OrderMealViewIntent // 获取必点菜品
    data object UrgeDish : OrderMealViewIntent // 催菜
    data object MakeDish : OrderMealViewIntent // 制作
}
