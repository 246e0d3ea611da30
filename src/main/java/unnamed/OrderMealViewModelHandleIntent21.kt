/*
 * Forwards a DiscountDish intent's flag, discount type and price, in that order, to
 * discountReduce.
 */
package unnamed

/**
 * @Description: 单品打折
 */
internal suspend fun OrderMealViewModel.handleIntent21(intent: OrderMealViewIntent) {
    discountReduce(
        (intent as OrderMealViewIntent.DiscountDish).discountFlag,
        intent.discountType,
        intent.discountPrice
    )
}
