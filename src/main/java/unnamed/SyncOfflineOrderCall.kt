/*
 * Builds the offline sync request from an order and its payment list, which are loaded as separate
 * deferred tasks. It then posts the request to the sync endpoint and returns the server response.
 * Both loads must finish before the body is built.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.SyncOrderBean
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.SyncPaymentBean
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import kotlinx.coroutines.Deferred

internal class SyncOfflineOrderCall(
    private val orderAsync: Deferred<CateringOrderEntity?>,
    private val payListAsync: Deferred<List<CateringPaymentEntity>>
) {
    suspend operator fun invoke(): BaseResponse<Any> {
        // Awaiting suspends until each load completes, and a failed load rethrows its exception
        // here.
        val order = orderAsync.await()
        val payList = payListAsync.await()
        // The order must exist, because a null order throws NullPointerException before any
        // request is sent.
        val requestBody = RequestBodyBuilder()
            .put("order", SyncOrderBean.generate(order!!))
            .put("payList", SyncPaymentBean.generateList(payList))
            .build()
        return ApiManger.INSTANCE.baseApiService.syncOfflineOrder(requestBody)
    }
}
