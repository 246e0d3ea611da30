/*
 * Applies a whole-order discount by passing the intent's discount type, discount price converted
 * with toInt, and reason to selectOverallActivity. When the view state is offline, the call runs
 * inside the syncLocalFastShopCar block.
 */
package unnamed

internal fun OrderMealViewModel.handleWholeOrderDiscountDish(
    intent: OrderMealViewIntent.WholeOrderDiscountDish
) {
    with(intent) {
        // Offline, the discount is applied inside syncLocalFastShopCar; online, it is applied
        // directly.
        if (viewUiState.offLineState.value) {
            syncLocalFastShopCar {
                selectOverallActivity(
                    discountType,
                    discountPrice.toInt(),
                    reason
                )
            }
        } else {
            selectOverallActivity(
                discountType,
                discountPrice.toInt(),
                reason
            )
        }
    }
}
