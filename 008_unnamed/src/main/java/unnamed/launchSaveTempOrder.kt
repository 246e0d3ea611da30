package unnamed

/**
 * Wraps saveTempOrder so non-suspending callers can trigger it through launch.
 */
fun OrderMealViewModel.launchSaveTempOrder() = launch {
    saveTempOrder()
}
