/*
 * Forwards an EditSide intent's sideList to editSide; any other intent fails the cast.
 */
package unnamed

/**
 * @Description: 编辑配菜
 */

internal suspend fun OrderMealViewModel.handleIntent20(intent: OrderMealViewIntent) {
    editSide((intent as OrderMealViewIntent.EditSide).sideList)
}
