/*
 * Handles one intent by calling the view model's getTempOrderList, with no intent data.
 */
package unnamed

private suspend fun OrderMealViewModel.handleIntent6(){

    getTempOrderList()

}
