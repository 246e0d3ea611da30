/*
 * Applies a whole-order discount through selectOverallActivity, inside syncLocalFastShopCar's
 * block while offline.
 */
package unnamed

fun OrderMealViewModel.handleWholeOrderDiscount(intent: OrderMealViewIntent) {
    if (viewUiState.offLineState.value) {
        syncLocalFastShopCar {
            // Both branches pass the same type, integer price and reason; the price goes through
            // toInt first.
            selectOverallActivity(
                (intent as OrderMealViewIntent.WholeOrderDiscountDish).discountType,
                intent.discountPrice.toInt(),
                intent.reason
            )
        }
    } else {
        selectOverallActivity(
            (intent as OrderMealViewIntent.WholeOrderDiscountDish).discountType,
            intent.discountPrice.toInt(),
            intent.reason
        )
    }
}
