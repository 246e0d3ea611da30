/*
 * Stores the given shopping car in the view model, then calls syncSuccess.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar

//更新ShoppingCar，然后回调syncSuccess
suspend fun updateShoppingCarAndSync(viewModel: OrderMealViewModel, shoppingCar: ShoppingCar, syncSuccess:()->Unit){
    viewModel.updateShoppingCar(shoppingCar)
    // This runs only after the update has returned.
    syncSuccess()
}
