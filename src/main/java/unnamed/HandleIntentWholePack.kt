/*
 * Handles the whole-pack intent on OrderMealViewModel by delegating straight to wholePack().
 */
package unnamed

fun OrderMealViewModel.handleIntentWholePack() {
    wholePack()
}
