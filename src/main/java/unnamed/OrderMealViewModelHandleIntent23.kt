/*
 * Calls cancelDiscount on the view model, and the intent carries no data.
 */
package unnamed

/**
 * @Description: 取消折扣
 */

internal suspend fun OrderMealViewModel.handleIntent23() {
    cancelDiscount()
}
