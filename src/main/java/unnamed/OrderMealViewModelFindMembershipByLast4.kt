/*
 * Looks up members by the last four phone digits through the API; the string is passed on with no
 * length or digit check.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.net.ApiManger

internal suspend fun OrderMealViewModel.findMembershipByLast4(phoneLast4: String): BaseResponse<MemberInfoListRsp> {
    return ApiManger.INSTANCE.baseApiService.findMembershipByLast4(phoneLast4)
}
