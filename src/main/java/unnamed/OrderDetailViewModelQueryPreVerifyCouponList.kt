/*
 * Fetches voucher info before pre-verification through the same platform lookups as
 * queryCouponList, so the same inputs reach the same endpoints.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.base.net.ApiManger

/**
 * 查询团购优惠券信息预核销
 */
suspend fun queryPreVerifyCouponList(
    platformType: CouponPlatformType,  //优惠券平台类型
    code: String  //券码
): BaseResponse<CouponListBean> {
    // MEITUAN selects the Meituan endpoint, and any other platform value uses the Douyin one.
    return if (platformType == CouponPlatformType.MEITUAN) {
        ApiManger.INSTANCE.baseApiService.getMeituanCouponInfo(code)
    } else {
        ApiManger.INSTANCE.baseApiService.getDouYinCouponInfo(code)
    }
}
