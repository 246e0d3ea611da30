/*
 * Calls getTempOrderList with no arguments and suspends until it finishes.
 */
package unnamed

internal suspend fun OrderMealViewModel.handleTempOrderList() {
    getTempOrderList()
}
