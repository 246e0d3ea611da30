/*
 * Loads the payments stored for one order in one shop through the payment DAO.
 */
package unnamed

import com.talvilia.business.base.db.entity.CateringPaymentEntity
import com.talvilia.localservice.db.InnerAppDatabase

internal class SelectPaymentListTask(
    private val db: InnerAppDatabase,
    private val shopId: Int,
    private val ordId: Long
) {
    suspend operator fun invoke(): List<CateringPaymentEntity> {
        // The DAO takes shop id before order id, the reverse of the order lookup's argument order.
        return db.paymentDao().selectOrderPaymentByOrdId(shopId, ordId)
    }
}
