/*
 * Attaches a member to the current shopping cart by phone number alone and returns the cart the
 * server sends back.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 会员
 */
 suspend fun OrderMealViewModel.memberLogin(memberInfo: MemberInfo): BaseResponse<ShoppingCar> {
    // Unlike memberChainLogin, no cardId is sent; a null shopCarId becomes an empty string.
    val requestBody = RequestBodyBuilder()
        .put("memberPhone", memberInfo.phone)
        .put("shopCarId", viewUiState.shopCarId ?: "")
        .build()
    return ApiManger.INSTANCE.baseApiService.memberLogin(requestBody)
}
