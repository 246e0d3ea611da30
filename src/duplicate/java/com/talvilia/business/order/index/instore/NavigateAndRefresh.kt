/*
 * Opens the given route, then asks the view model to refresh.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.navigator.FSNavigatorManager

/**
 * 导航到指定界面，并更新订单状态
 */
internal suspend fun InStoreViewModel.navigateAndRefresh(route: String) {
    FSNavigatorManager.navigator.navigateForResult(route)
    // Runs only after navigateForResult returns.
    refresh(10000L)
}
