/*
 * Casts the intent to PopTempOrder and hands its orderId to popOrderToCar.
 */
package unnamed

internal fun OrderMealViewModel.handlePopTempOrder(intent: OrderMealViewIntent) =
        popOrderToCar((intent as OrderMealViewIntent.PopTempOrder).orderId)
