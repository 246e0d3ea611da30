/*
 * Casts the intent to DeleteTempOrder and passes its orderId to deleteTempOrder; any other intent
 * type throws.
 */
package unnamed

internal suspend fun OrderMealViewModel.handleDeleteTempOrder(intent: OrderMealViewIntent) {
    val orderId = (intent as OrderMealViewIntent.DeleteTempOrder).orderId
    deleteTempOrder(orderId)
}
