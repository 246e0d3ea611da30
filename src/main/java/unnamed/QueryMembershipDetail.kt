/*
 * Fetches details for a membership card number through the same membershipDetail call that
 * membershipDetail() uses.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainShipDetail
import com.talvilia.business.base.net.ApiManger

/**
 * 查询会员卡详情
 */
 suspend fun queryMembershipDetail(membershipCardNo: String): BaseResponse<MemberChainShipDetail> {
    return ApiManger.INSTANCE.baseApiService.membershipDetail(membershipCardNo)
}
