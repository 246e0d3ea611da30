/*
 * Forwards the cancel-discount intent straight to cancelDiscount, with no checks.
 */
package unnamed

fun OrderMealViewModel.handleCancelDiscount() {
    cancelDiscount()
}
