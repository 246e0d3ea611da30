/*
 * Unpacks a DiscountDish intent and passes its flag, type and price to discountReduce.
 */
package unnamed

fun OrderMealViewModel.handleDiscountDish(intent: OrderMealViewIntent) {
    discountReduce(
        (intent as OrderMealViewIntent.DiscountDish).discountFlag,
        intent.discountType,
        intent.discountPrice,
    )
}
