/*
 * Defines the actions an order-meal screen can send as intents: actions with no values are data
 * objects, and actions carrying values are data classes. The one for a child dish takes nullable
 * indexes but requires both the dish and its child dish.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo

/**
 * Because this interface is sealed, a `when` over it can be exhaustive without an `else` branch,
 * so any such handler fails to compile when a new case is added here until it handles that case.
 */
sealed interface OrderMealViewIntent : UiIntent {
    /**
     * 预校验免单
     */
    data object PreCheckFreeOrder : OrderMealViewIntent

    /**
     * 清理UI缓存
     */
    data object ClearUICache : OrderMealViewIntent

    /**
     * 更新购物车选中菜品索引
     *
     * @property index 新的选中菜品索引
     */
    data class UpdateShoppingCarSelectedDishIndex(val index: Int, val dish: OrderDishDetail) : OrderMealViewIntent

    /**
     * 更新购物车选中菜品子菜品的索引
     *
     * @property index 新的选中菜品索引
     */
    data class UpdateShoppingCarSelectedChildDishIndex(
        val index: Int?,
        val childIndex: Int?,
        val dish: OrderDishDetail,
        val childDish: OrderSetInfo
    ) : OrderMealViewIntent

    /**
     * 获取购物车
     */
    data object FetchShoppingCar : OrderMealViewIntent

    /**
     * 获取可用的活动
     */
    data object FetchAvailableActivities : OrderMealViewIntent

    /**
     * 切换点餐中操作栏排菜顺序
     */
    data object UpdateOperationBarSort : OrderMealViewIntent

    /**
     * 显示对话框
     *
     * @param dialogType 对话框类型
     */
    data class ShowDialog(val dialogType: OrderMealDialogState) : OrderMealViewIntent

    /**
     * 清空活动选择
     */
    data object ClearActivity : OrderMealViewIntent

    /**
     * 选择活动
     *
     * @param activityId 活动ID
     */
    data class SelectActivity(val activityId: String) : OrderMealViewIntent

    /**
     * 关闭对话框
     */
    data object DismissDialog : OrderMealViewIntent
}
