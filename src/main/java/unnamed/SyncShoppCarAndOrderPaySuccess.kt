/*
 * Repeats the backend wipe-zero with the same flow as syncShopCarAfterWipeZeroSuccess, but is
 * public and runs on the caller's dispatcher. The returned order detail replaces orderDetailVM's
 * state, the fast shopping car is refetched, and syncSuccess continues to payment. A failure only
 * shows a toast, so syncSuccess is skipped.
 */
package unnamed

import com.talvilia.views.toast.ToastManager

/**
 *同步后再次后台抹零
 *wipeZeroAmount 抹零金额
 */
suspend fun syncShoppCarAndOrderPaySuccess(
    viewModel: OrderMealViewModel,
    wipeZeroAmount: Int,
    syncSuccess: () -> Unit
) {
    with(viewModel) {
        request(
            block = {
                wipeZeroRequest(viewModel, wipeZeroAmount)
            },
            success = {
                viewModel.orderDetailVM.viewUiState = viewModel.orderDetailVM.viewUiState.copy(orderDetail = it)
                val shopCarId = viewModel.viewUiState.shopCarId ?: ""
                viewModel.getFastShoppingCar(shopCarId, false)
                //第二次后端抹零抹零成功再支付
                syncSuccess()
            },
            error = {
                ToastManager.showToast(it.errorMsg)
            },
            true
        )
    }
}
