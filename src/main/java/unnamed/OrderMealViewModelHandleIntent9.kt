/*
 * Handles one intent by calling toggleAllSelectedState, reading no intent data.
 */
package unnamed

private suspend fun OrderMealViewModel.handleIntent9(){

    toggleAllSelectedState()

}
