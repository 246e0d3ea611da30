/*
 * Delegates to saveTempOrder on the view model, and no intent is taken.
 */
package unnamed

/**
 * @Description: 保存临时订单
 */
internal suspend fun OrderMealViewModel.handleIntent5() {
    saveTempOrder()

}
