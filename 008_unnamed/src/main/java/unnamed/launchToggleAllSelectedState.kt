package unnamed

/**
 * Wraps toggleAllSelectedState so non-suspending callers can trigger it through launch.
 */
fun OrderMealViewModel.launchToggleAllSelectedState() = launch {
    toggleAllSelectedState()
}
