/*
 * Adds a dish by handing the view model's dishListVM to plusDish.
 */
package unnamed

fun OrderMealViewModel.handlePlusDish() {
    plusDish(dishListVM)
}
