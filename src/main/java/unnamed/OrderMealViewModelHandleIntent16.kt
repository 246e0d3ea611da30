/*
 * Delegates to the view model's deleteDish, and no intent data is read.
 */
package unnamed

internal suspend fun OrderMealViewModel.handleIntent16() {
    deleteDish()
}
