/*
 * Passes an EditSizeAndFlavor intent's size id and flavor detail id list to editSizeAndFlavor.
 */
package unnamed

internal fun OrderMealViewModel.handleEditSizeAndFlavor(
    intent: OrderMealViewIntent.EditSizeAndFlavor
) {
    editSizeAndFlavor(intent.sizeId, intent.flavorDetailIdList)
}
