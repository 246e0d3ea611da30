/*
 * Passes dishListVM to plusDish and suspends until that call returns.
 */
package unnamed

internal suspend fun OrderMealViewModel.handlePlusDish() {
    plusDish(dishListVM)
}
