/*
 * Passes dishListVM to reduceDish and suspends until that call returns.
 */
package unnamed

internal suspend fun OrderMealViewModel.handleReduceDish() {
    reduceDish(dishListVM)
}
