package unnamed

import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 选择会员的折扣/抹零
 * @param memberActivity MemberActivity   那个需要点击选中
 * @return BaseResponse<ShoppingCar>
 */
suspend fun OrderMealViewModel.selectMemberActivity(memberActivity: MemberActivity) = ApiManger.INSTANCE.baseApiService.selectVipDiscount(when(memberActivity.type){
    "vipPriceFlag" ->{ RequestBodyBuilder()
        .put("vipPriceFlag", memberActivity.selected.not())
        .put("shopCarId", viewUiState.shopCarId?: "").build()}
    "vipDiscountFlag" ->{ RequestBodyBuilder()
        .put("vipDiscountFlag", memberActivity.selected.not())
        .put("shopCarId", viewUiState.shopCarId?: "").build()}
    else -> null
}!!)
