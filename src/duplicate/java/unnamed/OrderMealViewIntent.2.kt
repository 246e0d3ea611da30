/*
 * Defines the closed set of actions the order-meal screen can send as UiIntent values.
 * Parameterless requests, such as fetching the shopping cart or dismissing a dialog, are singleton
 * data objects. Requests that carry input are data classes, including mixed set-dish selections
 * and weighed-dish size, flavor, count and multiple.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet

/**
 * Being sealed, a when over these intents can be exhaustive without an else branch. The data
 * classes' generated equality compares every field, including the DishMenuViewModel and the
 * contents of the mutable ArrayList fields.
 */
sealed interface OrderMealViewIntent : UiIntent {
    /**
     * 获取购物车
     */
    data object FetchShoppingCar : OrderMealViewIntent

    /**
     * 获取可用活动
     */
    data object FetchAvailableActivities : OrderMealViewIntent

    /**
     * 更新操作栏排序
     */
    data object UpdateOperationBarSort : OrderMealViewIntent

    /**
     * 关闭弹窗
     */
    data object DismissDialog : OrderMealViewIntent

    /**
     * 清空活动
     */
    data object ClearActivity : OrderMealViewIntent

    /**
     * 取消免单
     */
    data object CancelOrderFree : OrderMealViewIntent

    /**
     * 更新套餐或组合数据
     */
    data class UpdateMutableSetDish(
        val id: String,
        val selectableIdList: ArrayList<SelectedMealSet>,
    ) : OrderMealViewIntent

    /**
     * 添加称重商品
     */
    data class AddWeightDish(
        val sizeId: String,
        val flavorDetailIdList: ArrayList<String>,
        val count: Int,
        val multiple: Int,
        val dishId: String,
        val isNeedCacheWeight: Boolean,
        val dishMenuVM: DishMenuViewModel,
    ) : OrderMealViewIntent

    /**
     * 编辑称重商品数量
     */
    data class EditWeightDishCount(
        val count: Int,
        val multiple: Int,
    ) : OrderMealViewIntent

    /**
     * 更新称重商品数量
     */
    data class UpdateWeightDishCount(
        val count: String,
    ) : OrderMealViewIntent

}
