/*
 * Forwards a PackDish intent's pack value to packDish; other intents fail the cast.
 */
package unnamed

/**
 * @Description: 打包
 */
internal suspend fun OrderMealViewModel.handleIntent3(intent: OrderMealViewIntent) {
    packDish(
        (intent as OrderMealViewIntent.PackDish).pack
    )
}
