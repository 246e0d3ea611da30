/*
 * Awaits navigateForResult for url, then dispatches UpdateOperationBarSort so the bar order
 * refreshes.
 */
package unnamed

import com.talvilia.business.base.navigator.FSNavigatorManager

private suspend fun navigateAndUpdateSort(url: String, vm: OrderMealViewModel) {
    FSNavigatorManager.navigator.navigateForResult(url)
    vm.dispatch(OrderMealViewIntent.UpdateOperationBarSort)
}
