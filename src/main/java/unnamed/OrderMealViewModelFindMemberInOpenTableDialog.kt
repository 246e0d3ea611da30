/*
 * Looks up members by the last four phone digits for the open-table dialog, using the same API
 * call as findMembershipByLast4.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.net.ApiManger

internal suspend fun OrderMealViewModel.findMemberInOpenTableDialog(phoneLast4: String): BaseResponse<MemberInfoListRsp> {
    return ApiManger.INSTANCE.baseApiService.findMembershipByLast4(phoneLast4)
}
