/*
 * Selects which page the right ordering pane shows: adding dishes, order details, or full-order
 * required dishes.
 */
package unnamed

sealed interface OrderMealRightViewState {
    /**
     * 展示点菜页面
     */
    data object AddDish : OrderMealRightViewState

    /**
     * 展示订单列表页面
     */
    data object ShowOrderDetail : OrderMealRightViewState

    //全单必点页面
    data object ShowFullOrderMustDishesView : OrderMealRightViewState
}
