/*
 * Runs driver printer discovery through the view model as a suspending action; the coroutine scope
 * argument goes unused.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import kotlinx.coroutines.CoroutineScope

private class DriverDiscoveryAction(
    private val viewModel: PrintManageViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.doDiscoveryDriver()
    }
}
