/*
 * Collects the coupon type, coupon list and cart id into one request body, together with the view
 * model's make-order, customer-ticket and print flags and the app version. It adds the size and
 * selectable meal-set fields only when the caller supplies them. It then suspends on the API
 * service's dinner verify call and returns the order detail response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.repository.Repository

/*
 * 文件描述：团购券验证吧台
 * */
suspend fun grouponVerifyFirstForDinner(
    grouponType: Int,
    couponList: List<CouponInfo>,
    shopCarId: String,
    viewModel: OrderDetailViewModel,
    sizeId: String?,
    selectableIdList: List<SelectedMealSet>
): BaseResponse<OrderDetail>{
    // The print flags are read from the view model when this runs, so the body reflects its state
    // at call time, not at screen creation.
    val requestBody = RequestBodyBuilder()
        .put("grouponType", grouponType)
        .put("couponList", couponList)
        .put("shopCarId",shopCarId)
        .put("makeOrderFlag", viewModel.viewUiState.makeTicketPrintFlag)
        .put("customerOrderFlag", viewModel.viewUiState.customerTicketPrintFlag)
        .put("printTicket", viewModel.printFlag)
        .put("appVersion", Repository.getVersionCode().toInt())
        .also {
            // Only a non-null sizeId is put, so with null the builder never receives this key.
            sizeId?.let { sizeId ->
                it.put("sizeId", sizeId)
            }
        }
        .also {
            // An empty list is skipped, so the body carries this key only when at least one meal
            // set is selected.
            if (selectableIdList.isNotEmpty()) {
                it.put("selectableIdList",selectableIdList)
            }
        }
        .build()
    return ApiManger.INSTANCE.baseApiService.grouponVerifyFirstForDinner(requestBody)
}
