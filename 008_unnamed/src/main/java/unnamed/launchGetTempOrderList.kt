package unnamed

/**
 * Wraps getTempOrderList so non-suspending callers can trigger it through launch.
 */
fun OrderMealViewModel.launchGetTempOrderList() = launch {
    getTempOrderList()
}
