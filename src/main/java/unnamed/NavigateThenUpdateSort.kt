/*
 * Opens the url for a result, then dispatches an operation-bar sort refresh once that call
 * returns.
 */
package unnamed

import com.talvilia.business.base.navigator.FSNavigatorManager

suspend fun navigateThenUpdateSort (url: String, vm:OrderMealViewModel) {
    val navigator = FSNavigatorManager.navigator
    navigator.navigateForResult(url)
    // 返回后刷新操作栏排序
    vm.dispatch(OrderMealViewIntent.UpdateOperationBarSort)
}
