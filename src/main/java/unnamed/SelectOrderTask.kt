/*
 * Looks up one catering order by order id and shop id through the order DAO; the result can be
 * null, so callers must handle a missing order.
 */
package unnamed

import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.localservice.db.InnerAppDatabase

internal class SelectOrderTask(
    private val db: InnerAppDatabase,
    private val ordId: Long,
    private val shopId: Int
) {
    suspend operator fun invoke(): CateringOrderEntity? {
        return db.orderDao().selectById(ordId, shopId)
    }
}
