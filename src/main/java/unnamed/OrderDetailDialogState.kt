/*
 * Sealed set of dialog states, with Dismiss as a stateless singleton case.
 */
package unnamed

sealed interface OrderDetailDialogState {
    data object Dismiss: OrderDetailDialogState
}
