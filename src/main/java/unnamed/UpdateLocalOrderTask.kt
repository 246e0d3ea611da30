/*
 * Passes the order id to the view model's local order update.
 */
package unnamed

internal class UpdateLocalOrderTask(
    private val viewModel: OrderDetailViewModel,
    private val ordId: Long
) {
    suspend operator fun invoke() {
        viewModel.updateLocalOrder(ordId)
    }
}
