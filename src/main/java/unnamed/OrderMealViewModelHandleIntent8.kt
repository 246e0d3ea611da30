/*
 * Unwraps a ToggleBatchDishCheckState intent's dish and passes it to toggleSelectedDish.
 */
package unnamed

private suspend fun OrderMealViewModel.handleIntent8(intent: OrderMealViewIntent){

    // Any other intent subtype makes this cast throw ClassCastException.
    val entity = (intent as OrderMealViewIntent.ToggleBatchDishCheckState).dish

    toggleSelectedDish(entity)

}
