package unnamed

fun OrderMealViewModel.launchPopTempOrder(intent: OrderMealViewIntent) = launch {
    // The intent must be PopTempOrder; any other subtype throws ClassCastException when the block
    // runs.
    popOrderToCar((intent as OrderMealViewIntent.PopTempOrder).orderId)
}
