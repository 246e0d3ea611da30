/*
 * Verifies group-buy coupons for fast orders and returns the order detail from the API service.
 * Unlike the dinner request, it sends no cart id and no make-order or customer-ticket flags. It
 * sends only the view model's print flag and the app version, plus the optional size and meal-set
 * fields.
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
 * 文件描述：出品团购验证
 * */
suspend fun grouponVerifyFirstForFast(grouponType: Int, couponList: List<CouponInfo>,viewModel: OrderDetailViewModel, sizeId: String?, selectableIdList: List<SelectedMealSet>): BaseResponse<OrderDetail> {
    val requestBody = RequestBodyBuilder()
        .put("grouponType", grouponType)
        .put("couponList", couponList)
        .put("printTicket", viewModel.printFlag)
        .put("appVersion", Repository.getVersionCode().toInt())
        .also {
            // This follows the same rule as the dinner request: the key is put only when sizeId is
            // non-null.
            sizeId?.let { sizeId ->
                it.put("sizeId", sizeId)
            }
        }
        .also {
            if (selectableIdList.isNotEmpty()) {
                it.put("selectableIdList",selectableIdList)
            }
        }
        .build()
    return ApiManger.INSTANCE.baseApiService
        .grouponVerifyFirstForFast(requestBody)
}
