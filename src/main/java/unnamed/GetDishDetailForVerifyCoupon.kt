/*
 * Gets dish detail for coupon verification by passing the intent's dish id to
 * dataStrategy.chooseDetailBeforeAddDish and returning that response unchanged.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean

internal suspend fun OrderMealViewModel.getDishDetailForVerifyCoupon(
    intent: OrderMealViewIntent.GetDishDetailForVerifyCoupon
): BaseResponse<DishDetailBean> {
    return dataStrategy.chooseDetailBeforeAddDish(intent.dishId)
}
