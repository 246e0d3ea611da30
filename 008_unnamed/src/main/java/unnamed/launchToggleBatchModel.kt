package unnamed

/**
 * Wraps toggleBatchModel so non-suspending callers can trigger it through launch.
 */
fun OrderMealViewModel.launchToggleBatchModel() = launch {
    toggleBatchModel()
}
