/*
 * Searches memberships by free text through the API and returns its chain member list response;
 * the text is sent as given, with no trimming or checks.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfoListRsp
import com.talvilia.business.base.net.ApiManger

internal suspend fun OrderMealViewModel.findMembershipByFuzzyText(fuzzyText: String): BaseResponse<MemberChainInfoListRsp> {
    return ApiManger.INSTANCE.baseApiService.findMembershipByFuzzyText(fuzzyText)
}
