/*
 * Casts the intent to PackDish and passes its pack to packDish; any other intent type throws.
 */
package unnamed

internal suspend fun OrderMealViewModel.handlePackDish(intent: OrderMealViewIntent) {
    val item = (intent as OrderMealViewIntent.PackDish).pack
    packDish(item)
}
