/*
 * Declares a closed set of UiIntent messages, each an immutable data class holding the arguments
 * for one action; because the interface is sealed, a when over it can cover every case without an
 * else branch.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.AlreadyOrderedDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

sealed interface DishMenuViewIntent : UiIntent {
    /**
     * 加载菜品
     */
    data class FetchDishList(val shopCarId: String) : DishMenuViewIntent

    /**
     * Carries the target offline state itself, so the flag is set to the given value rather than
     * toggled.
     */
    data class SwitchOfflineMode(val offlineState: Boolean) : DishMenuViewIntent

    /**
     * 初始化菜品红点数量
     */
    data class InitDishesCount(val dishList: List<OrderDishDetail>) : DishMenuViewIntent

    /**
     * 清除红点
     */
    data class ClearRedPoints(
        val placeOrderDetailList: List<AlreadyOrderedDish>? = null,
        val dishList: List<OrderDishDetail>? = null,
        val isFullOrder: Boolean? = null
    ) : DishMenuViewIntent

    /**
     * These intents name the dish by its id string, while AddDishAndRefreshCount carries the whole
     * MenuDish.
     */
    data class AddDishAndRefreshCountById(val count: Int, val dishId: String) : DishMenuViewIntent

    data class DeleteDishById(val count: Int, val dishId: String) : DishMenuViewIntent

    data class ReduceDishAndRefreshCountById(val count: Int, val dishId: String) : DishMenuViewIntent
    data class ModifyDishAndRefreshCountById(val count: Int, val dishId: String) : DishMenuViewIntent
    data class ModifyWeightDishAndRefreshCountById(val count: Int, val dishId: String) : DishMenuViewIntent

    /**
     * The index is a plain Int, and its range is not checked here.
     */
    data class SwitchDishType(val index: Int) : DishMenuViewIntent

    /**
     * 添加菜品，会刷新当前菜品的数量
     */
    data class AddDishAndRefreshCount(val count: Int, val dish: MenuDish) : DishMenuViewIntent

}
