package unnamed

fun OrderMealViewModel.launchReduceDish() = launch {
    // Passes dishListVM as it is read when the launched block runs.
    reduceDish(dishListVM)
}
