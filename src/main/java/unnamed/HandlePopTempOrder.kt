/*
 * Casts the intent to PopTempOrder and passes its orderId to popOrderToCar; any other intent type
 * throws.
 */
package unnamed

internal suspend fun OrderMealViewModel.handlePopTempOrder(intent: OrderMealViewIntent) {
    val orderId = (intent as OrderMealViewIntent.PopTempOrder).orderId
    popOrderToCar(orderId)
}
