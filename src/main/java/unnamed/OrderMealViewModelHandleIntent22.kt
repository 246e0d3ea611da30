/*
 * Forwards a WholeOrderDiscountDish intent's type, its price converted with toInt, and its reason
 * to selectOverallActivity.
 */
package unnamed

/**
 * @Description: 整单打折
 */

internal suspend fun OrderMealViewModel.handleIntent22(intent: OrderMealViewIntent) {
    selectOverallActivity(
        (intent as OrderMealViewIntent.WholeOrderDiscountDish).discountType,
        intent.discountPrice.toInt(), intent.reason
    )
}
