/*
 * Pauses 100 ms, then dispatches an InitDishesCount intent built from the cart's dish list.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import kotlinx.coroutines.delay

suspend fun dispatchInitDishesCount(viewModel: OrderMealViewModel, shoppingCar: ShoppingCar) {
    delay(100)
    viewModel.dishListVM.dispatch(DishMenuViewIntent.InitDishesCount(shoppingCar.dishList))
}
