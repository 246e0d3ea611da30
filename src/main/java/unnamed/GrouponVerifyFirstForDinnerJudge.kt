/*
 * Sends a pre-check of a dinner cart's group-buy coupons and returns the server's judge result
 * instead of an order detail. It uses the same type, coupon, cart-id, print-flag and app-version
 * fields as the dinner verify request but has no size or meal-set fields.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CouponPreVerifyJudge
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.repository.Repository

/*
 * 文件描述：吧台团购券校验
 * */
suspend fun grouponVerifyFirstForDinnerJudge(
    grouponType: Int,
    couponList: List<CouponInfo>,
    shopCarId: String,
    viewModel: OrderDetailViewModel
): BaseResponse<CouponPreVerifyJudge>{
    val requestBody = RequestBodyBuilder()
        .put("grouponType", grouponType)
        .put("couponList", couponList)
        .put("shopCarId",shopCarId)
        .put("makeOrderFlag", viewModel.viewUiState.makeTicketPrintFlag)
        .put("customerOrderFlag", viewModel.viewUiState.customerTicketPrintFlag)
        .put("printTicket", viewModel.printFlag)
        .put("appVersion", Repository.getVersionCode().toInt())
        .build()
    // There is no try/catch here, so any exception thrown by the call propagates to the suspending
    // caller.
    return ApiManger.INSTANCE.baseApiService.grouponVerifyFirstForDinnerJudge(requestBody)
}
