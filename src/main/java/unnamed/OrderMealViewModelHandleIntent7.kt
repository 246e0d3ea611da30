/*
 * Handles one intent by calling toggleBatchModel, reading no intent data.
 */
package unnamed

private suspend fun OrderMealViewModel.handleIntent7(){

    toggleBatchModel()

}
