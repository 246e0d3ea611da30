/*
 * Looks up a groupon voucher code on the matching platform's coupon service and returns the coupon
 * list response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.base.net.ApiManger

suspend fun queryCouponList(
    platformType: CouponPlatformType,  //优惠券平台类型
    code: String  //券码
): BaseResponse<CouponListBean> {
    // Only MEITUAN goes to the Meituan lookup, and every other CouponPlatformType value goes to
    // the Douyin endpoint.
    return if (platformType == CouponPlatformType.MEITUAN) {
        ApiManger.INSTANCE.baseApiService.getMeituanCouponInfo(code)
    } else {
        ApiManger.INSTANCE.baseApiService.getDouYinCouponInfo(code)
    }
}
