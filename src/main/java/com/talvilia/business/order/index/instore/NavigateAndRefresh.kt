/*
 * Navigates to a route via navigateForResult, and once that call returns, calls refresh(1500L).
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.navigator.FSNavigatorManager

internal suspend fun InStoreViewModel.navigateAndRefresh(route: String) {
    FSNavigatorManager.navigator.navigateForResult(route)
    refresh(1500L)
}
