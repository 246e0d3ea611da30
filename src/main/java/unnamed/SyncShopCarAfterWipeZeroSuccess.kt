/*
 * Sends wipeZeroRequest through the view model's request helper. On success it stores the returned
 * order detail in orderDetailVM, reloads the fast shopping car for the current shopCarId (empty
 * string when null), then calls onSuccess. On error it only shows the error message as a toast.
 */
package unnamed

import com.talvilia.views.toast.ToastManager

//同步购物车后再次抹零，需要后端返回成功后才能进行后续操作
internal suspend fun syncShopCarAfterWipeZeroSuccess(
    viewModel: OrderMealViewModel,
    wipeZeroAmount: Int,
    onSuccess: () -> Unit
) {

    // Inside with, request is resolved with viewModel as receiver.
    with(viewModel) {
        request(
            block = {
                wipeZeroRequest(viewModel, wipeZeroAmount)
            },
            success = {
                viewModel.orderDetailVM.viewUiState = viewModel.orderDetailVM.viewUiState.copy(orderDetail = it)
                val shopCarId = viewModel.viewUiState.shopCarId ?: ""
                viewModel.getFastShoppingCar(shopCarId, false)
                //第二次后端抹零成功后回调
                onSuccess()
            },
            error = {
                ToastManager.showToast(it.errorMsg)
            },
            true
        )
    }

}
