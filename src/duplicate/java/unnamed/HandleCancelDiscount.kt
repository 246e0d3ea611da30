/*
 * Extension on OrderMealViewModel that cancels the discount by calling cancelDiscount with no
 * arguments.
 */
package unnamed

internal fun OrderMealViewModel.handleCancelDiscount() {
    cancelDiscount()
}
