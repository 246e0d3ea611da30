/*
 * Groups a Dismiss singleton, which implements OrderMealDialogState, under this interface.
 */
package unnamed

interface DishMenuDialogState {
    data object Dismiss : OrderMealDialogState
}
