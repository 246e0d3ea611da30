/*
 * Deletes an order and its payments by id, running the call on the IO dispatcher.
 */
package unnamed

import com.talvilia.localservice.service.ShopCarService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteOrderAndPaymentTask(private val ordId: Long) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            ShopCarService.INSTANCE.deleteOrderAndPayment(ordId)
            // Makes the block return Unit, so the result of the delete call is discarded.
            Unit
        }
    }
}
