/*
 * Passes the view model's own dishListVM to reduceDish, since the intent carries nothing.
 */
package unnamed

/**
 * @Description: 减菜
 */

internal suspend fun OrderMealViewModel.handleIntent17() {
    reduceDish(dishListVM)
}
