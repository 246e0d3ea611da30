/*
 * Pre-checks fast-order group-buy coupons with the smallest body of the four requests: coupon
 * type, coupon list, print flag and app version. It has no optional fields and returns the
 * server's judge result.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CouponPreVerifyJudge
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.repository.Repository

/*
 * 文件描述：出品团购校验
 * */
suspend fun grouponVerifyFirstForFastJudge(
    grouponType: Int,
    couponList: List<CouponInfo>,
    viewModel: OrderDetailViewModel
): BaseResponse<CouponPreVerifyJudge>{
    // appVersion is sent as an Int converted from the repository's version code.
    val requestBody = RequestBodyBuilder()
        .put("grouponType", grouponType)
        .put("couponList", couponList)
        .put("printTicket", viewModel.printFlag)
        .put("appVersion", Repository.getVersionCode().toInt())
        .build()
    return ApiManger.INSTANCE.baseApiService.grouponVerifyFirstForFastJudge(requestBody)
}
