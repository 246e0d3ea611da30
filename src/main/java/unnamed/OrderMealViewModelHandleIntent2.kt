/*
 * Passes the view model's dishListVM to plusDish, and no intent data is read.
 */
package unnamed

/**
 * @Description: 加菜
 */
internal suspend fun OrderMealViewModel.handleIntent2() {
    plusDish(dishListVM)
}
