/*
 * Fetches member details for a card number from the API service, the same call
 * queryMembershipDetail makes.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainShipDetail
import com.talvilia.business.base.net.ApiManger

/**
 * 查询会员详情
 */
 suspend fun membershipDetail(membershipCardNo: String): BaseResponse<MemberChainShipDetail> {
    return ApiManger.INSTANCE.baseApiService.membershipDetail(membershipCardNo)
}
