/*
 * Starts driver printer discovery from the settings flow as a suspending action, ignoring the
 * scope it is given.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import kotlinx.coroutines.CoroutineScope

private class SettingDiscoveryAction(
    private val viewModel: PrintManageViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.doDiscoveryDriver()
    }
}
