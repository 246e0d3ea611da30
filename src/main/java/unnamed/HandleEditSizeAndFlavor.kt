/*
 * Passes an EditSizeAndFlavor intent's size id and flavor detail id list to editSizeAndFlavor.
 */
package unnamed

fun OrderMealViewModel.handleEditSizeAndFlavor(intent: OrderMealViewIntent) {
    editSizeAndFlavor(
        (intent as OrderMealViewIntent.EditSizeAndFlavor).sizeId,
        intent.flavorDetailIdList
    )
}
