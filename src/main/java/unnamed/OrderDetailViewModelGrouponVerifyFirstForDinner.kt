/*
 * Builds the request body for the first dine-in groupon verification step and sends it through the
 * shared API service, returning that response. The groupon type, coupons and cart id come from the
 * caller, not from the view model's UI state.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.repository.Repository

/**
 * 购物车有团购券，堂食请求第一步
 */
internal suspend fun grouponVerifyFirstForDinner(
    grouponType: Int,
    couponList: List<CouponInfo>,
    shopCarId: String,
    viewModel: OrderDetailViewModel
): BaseResponse<OrderDetail> {
    // The print flags are taken from the view model at call time, and the version code is narrowed
    // with toInt.
    val body = RequestBodyBuilder()
        .put("grouponType", grouponType)
        .put("couponList", couponList)
        .put("shopCarId", shopCarId)
        .put("makeOrderFlag", viewModel.viewUiState.makeTicketPrintFlag)
        .put("customerOrderFlag", viewModel.viewUiState.customerTicketPrintFlag)
        .put("printTicket", viewModel.printFlag)
        .put("appVersion", Repository.getVersionCode().toInt())
        .build()
    // Nothing here catches errors, so an exception thrown by the suspend call reaches the caller
    // unchanged, and an error response is returned as is.
    return ApiManger.INSTANCE.baseApiService.grouponVerifyFirstForDinner(body)
}
