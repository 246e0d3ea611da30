package unnamed

/**
 * Wraps deleteDish so non-suspending callers can trigger it through launch.
 */
fun OrderMealViewModel.launchDeleteDish() = launch {
    deleteDish()
}
