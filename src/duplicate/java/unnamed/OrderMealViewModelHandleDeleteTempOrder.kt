/*
 * Casts the intent to DeleteTempOrder and passes its orderId to deleteTempOrder; any other intent
 * subtype makes the cast throw.
 */
package unnamed

internal fun OrderMealViewModel.handleDeleteTempOrder(intent: OrderMealViewIntent) =
        deleteTempOrder((intent as OrderMealViewIntent.DeleteTempOrder).orderId)
