/*
 * Opens a route, waits for its result, and refreshes only on true.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.navigator.FSNavigatorManager

internal suspend fun SelfTakeawayViewModel.navigateAndRefresh(
    route: String,
) {
    // Comparing with true treats null, false or any other result as no refresh.
    val isRefreshed = FSNavigatorManager.navigator.navigateForResult(route) == true
    if (isRefreshed) {
        refresh(1000)
    }
}
