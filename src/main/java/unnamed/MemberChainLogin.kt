/*
 * Attaches a chain member to the current shopping cart using the member's phone and account id
 * plus the view state's cart id, returning the server's cart.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 会员
 */
 suspend fun OrderMealViewModel.memberChainLogin(memberChainInfo: MemberChainInfo): BaseResponse<ShoppingCar> {

    // A null shopCarId is sent as an empty string, so the key is never omitted.
    val requestBody = RequestBodyBuilder()
        .put("memberPhone", memberChainInfo.phone)
        .put("shopCarId", viewUiState.shopCarId ?: "")
        .put("cardId", memberChainInfo.consumerAccountId)
        .build()
    // This is the same memberLogin endpoint that memberLogin() calls; only the extra cardId field
    // differs.
    return ApiManger.INSTANCE.baseApiService.memberLogin(requestBody)
}
