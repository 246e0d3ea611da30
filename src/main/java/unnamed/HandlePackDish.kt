/*
 * Passes a PackDish intent's pack value to packDish; any other intent fails the cast.
 */
package unnamed

fun OrderMealViewModel.handlePackDish(intent: OrderMealViewIntent) {
    packDish((intent as OrderMealViewIntent.PackDish).pack)
}
