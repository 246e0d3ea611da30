/*
 * Suspending lookup of member records by the last four phone digits.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.net.ApiManger

/**
 * 通过手机号后4位查询会员信息
 */
internal suspend fun OrderMealViewModel.queryCurrentMemberInfo(phoneLast4:String): BaseResponse<MemberInfoListRsp> {
    // The digits are passed through unchecked, and any exception from the call reaches the caller.
    return ApiManger.INSTANCE.baseApiService.findMembershipByLast4(phoneLast4)
}
