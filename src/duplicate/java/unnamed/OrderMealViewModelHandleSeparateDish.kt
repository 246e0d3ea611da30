/*
 * Routes the separate-dish action straight to separateDish, reading no intent data.
 */
package unnamed

internal fun OrderMealViewModel.handleSeparateDish() =
        separateDish()
