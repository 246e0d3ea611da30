/*
 * Calls wholePack with no arguments and suspends until it finishes.
 */
package unnamed

internal suspend fun OrderMealViewModel.handleWholePack() {
    wholePack()
}
