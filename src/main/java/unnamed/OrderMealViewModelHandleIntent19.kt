/*
 * Forwards an EditSizeAndFlavor intent's sizeId and flavorDetailIdList to editSizeAndFlavor; other
 * intents fail the cast.
 */
package unnamed

/**
 * @Description: 编辑规格口味
 */

internal suspend fun OrderMealViewModel.handleIntent19(intent: OrderMealViewIntent) {
    editSizeAndFlavor(
        (intent as OrderMealViewIntent.EditSizeAndFlavor).sizeId, intent.flavorDetailIdList
    )
}
