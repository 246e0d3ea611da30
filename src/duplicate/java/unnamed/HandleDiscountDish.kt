/*
 * Passes a DiscountDish intent's flag, type and price to discountReduce, in that order.
 */
package unnamed

internal fun OrderMealViewModel.handleDiscountDish(
    intent: OrderMealViewIntent.DiscountDish
) {
    with(intent) {
        discountReduce(discountFlag, discountType, discountPrice)
    }
}
