/*
 * Searches members by the last four phone digits, passing the string to the API without any checks
 * here.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.net.ApiManger

/**
 * 会员: 按手机号后4位查询
 */
 suspend fun queryMembershipByLast4(phoneLast4: String): BaseResponse<MemberInfoListRsp> {
    return ApiManger.INSTANCE.baseApiService.findMembershipByLast4(phoneLast4)
}
