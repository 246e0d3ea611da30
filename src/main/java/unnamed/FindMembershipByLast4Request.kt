/*
 * Queries members with the given phoneLast4 string through the shared API service and returns the
 * MemberInfoListRsp response without checking it.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.net.ApiManger

internal suspend fun findMembershipByLast4Request(
    phoneLast4: String
): BaseResponse<MemberInfoListRsp> {
    return ApiManger.INSTANCE.getBaseApiService().findMembershipByLast4(phoneLast4)
}
