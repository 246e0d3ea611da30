/*
 * Passes an EditSide intent's side list to editSide; any other intent fails the cast.
 */
package unnamed

fun OrderMealViewModel.handleEditSide(intent: OrderMealViewIntent) {
    editSide((intent as OrderMealViewIntent.EditSide).sideList)
}
