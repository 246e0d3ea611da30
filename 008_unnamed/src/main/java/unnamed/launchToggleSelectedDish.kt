package unnamed

fun OrderMealViewModel.launchToggleSelectedDish(intent: OrderMealViewIntent) = launch {
    // The intent must be ToggleBatchDishCheckState; any other subtype throws ClassCastException
    // here.
    toggleSelectedDish((intent as OrderMealViewIntent.ToggleBatchDishCheckState).dish)
}
