/*
 * Casts the intent to ToggleBatchDishCheckState and passes its dish to toggleSelectedDish; any
 * other intent type throws.
 */
package unnamed

internal suspend fun OrderMealViewModel.handleToggleBatchDishCheckState(intent: OrderMealViewIntent) {
    val item = (intent as OrderMealViewIntent.ToggleBatchDishCheckState).dish
    toggleSelectedDish(item)
}
