/*
 * Sends the finish-order request for OrderDetailViewModel with a body built by RequestBodyBuilder.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

//结单
suspend fun OrderDetailViewModel.finishOrder(
    printFlag: Boolean,
    ordId: String?,
    reverseFlag: Boolean,
    depositRefund: DepositRefundReqBean?
): BaseResponse<Tasks> {
    // A null ordId is sent as an empty string and a null depositRefund as a default
    // DepositRefundReqBean, so all four fields are always in the body.
    val requestBody = RequestBodyBuilder()
        .put("printFlag", printFlag)
        .put("ordId", ordId ?: "")
        .put("reverseFlag", reverseFlag)
        .put("depositRefund", depositRefund ?: DepositRefundReqBean())
        .build()
    return ApiManger.INSTANCE.getBaseApiService().finishOrder(requestBody)
}
