/*
 * Forwards the side list carried by an EditSide intent to editSide.
 */
package unnamed

internal fun OrderMealViewModel.handleEditSide(
    intent: OrderMealViewIntent.EditSide
) {
    editSide(intent.sideList)
}
