/*
 * Builds the request for the first groupon voucher verification on a fast order, sends it, and
 * returns the server's OrderDetail response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.repository.Repository

suspend fun OrderDetailViewModel.grouponVerifyFirstForFast(
    grouponType: Int,           //核销类型
    couponList: List<CouponInfo>,  //优惠券信息列表
): BaseResponse<OrderDetail> {
    // printFlag is read from the view model this function extends, and appVersion is sent as an
    // Int taken from the repository's version code.
    val createOrder = RequestBodyBuilder()
        .put("grouponType", grouponType) //核销类型
        .put("couponList", couponList) //优惠券信息
        .put("printTicket", printFlag) //是否打印小票
        .put("appVersion", Repository.getVersionCode().toInt())
        .build()

    return ApiManger.INSTANCE.baseApiService.grouponVerifyFirstForFast(createOrder)
}
