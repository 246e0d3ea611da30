package unnamed

/**
 * Wraps separateDish so non-suspending callers can trigger it through launch.
 */
fun OrderMealViewModel.launchSeparateDish() = launch {
    separateDish()
}
