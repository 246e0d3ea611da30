/*
 * Runs order-meal cart synchronisation and handles its results. Two request chains clear
 * viewUiState.offLineState, then start a login-checked request. On success, their handlers
 * continue on Dispatchers.IO with save-and-pay or save-after-wipe-zero work. On failure, they
 * dispatch FetchShoppingCar and toast the error. The remaining handlers either toast an error or
 * invoke the callback they were given.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class OrderMealViewModel :
    BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>(
    viewState = OrderMealViewState()
) {

    // 离线同步失败时提示并重新拉取当前购物车
    private fun onSyncLocalFastShopCarError(it: AppException) {

        ToastManager.showToast(it.errorMsg)

        // A null shopCarId falls back to an empty id, so the call still goes ahead.
        getFastShoppingCar(viewUiState.shopCarId ?: "")

        fsLogger.debug("******离线同步购物车失败********\n${it.errorMsg}")
    }

    private fun onShoppCarSynced(
        orderId: Long?,
        wipeZeroAmount: Int,
        syncSuccess: () -> Unit,
        it: ShoppingCar
    ) {
        // The save-and-pay step runs on the IO dispatcher rather than in the request's success
        // callback. The caller's syncSuccess is handed on to it.
        viewModelScope.launch(Dispatchers.IO) {
            saveShoppCarAndPay(orderId, wipeZeroAmount, syncSuccess)
        }
    }

    private fun onSyncShoppCarAndOrderPayFailed(it: AppException) {
        // The intent is dispatched before the toast, so the cart fetch is started even though the
        // sync failed.
        dispatch(OrderMealViewIntent.FetchShoppingCar)

        ToastManager.showToast(it.errorMsg)


    }

    /**
     * 同步购物车后支付
     */
    private fun syncShoppCarAndOrderPayAfterOffline(
        orderId: Long?,
        wipeZeroAmount: Int,
        syncSuccess: () -> Unit
    ) {
        // The offline flag is cleared before the request runs and is not restored on error, so it
        // stays false whichever way the sync ends.
        viewUiState.offLineState.value = false
        request(block = {
            requestShoppCarSync()
        }, success = {
            onShoppCarSynced(orderId, wipeZeroAmount, syncSuccess, it)
        }, error = {
            onSyncShoppCarAndOrderPayFailed(it)
        },showLoading = true, checkLogin =true)
    }



    private fun onShoppCarAndOrderPayFetched(
        orderId: Long?,
        syncSuccess: () -> Unit,
        it: ShoppingCar
    ) {
        // These two launches are independent, so finishShoppCarSync may run before, during or
        // after clearWipeZeroOrder completes.
        viewModelScope.launch(Dispatchers.IO) {
            clearWipeZeroOrder(orderId)
        }
        viewModelScope.launch {
            finishShoppCarSync(it, syncSuccess)
        }
    }


    private fun onSyncShoppCarAndOrderPayFetchFailed(it: AppException) {
        ToastManager.showToast(it.errorMsg)
    }

    private fun onShopCarAfterWipeZeroFetched(
        orderId: Long?,
        wipeZeroAmount: Int,
        onSuccess: () -> Unit,
        it: ShoppingCar
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            saveShopCarAfterWipeZero(orderId, wipeZeroAmount, onSuccess)
        }
    }

    private fun onShopCarAfterWipeZeroFailed(it: AppException) {
        dispatch(OrderMealViewIntent.FetchShoppingCar)
        ToastManager.showToast(it.errorMsg)
    }

    /**
     * 处理抹零后同步购物车
     */
    private fun syncShopCarAfterHandleWipeZero(
        orderId: Long?,
        wipeZeroAmount: Int,
        onSuccess: () -> Unit
    ) {
        viewUiState.offLineState.value = false
        request(block = {
            requestShopCarAfterWipeZero()
        }, success = {
            onShopCarAfterWipeZeroFetched(orderId, wipeZeroAmount, onSuccess, it)
        }, error = {
            onShopCarAfterWipeZeroFailed(it)
        }, true, checkLogin = true)


    }

    /**
     * The synced cart is not read here; success only means the caller's onSuccess runs.
     */
    private fun onShopCarAfterWipeZeroSynced(onSuccess: () -> Unit, it: ShoppingCar) {
        onSuccess.invoke()
    }

    /**
     * No refetch happens on this error path, unlike onShopCarAfterWipeZeroFailed.
     */
    private fun onShopCarAfterWipeZeroError(it: AppException) {
        ToastManager.showToast(it.errorMsg)
    }

}
