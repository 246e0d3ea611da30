package unnamed

fun OrderMealViewModel.launchDeleteTempOrder(intent: OrderMealViewIntent) = launch {
    // The intent must be DeleteTempOrder; any other subtype throws ClassCastException when the
    // block runs.
    deleteTempOrder((intent as OrderMealViewIntent.DeleteTempOrder).orderId)
}
