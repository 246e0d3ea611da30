/*
 * View model for the print center that starts from default state and ignores every intent it
 * receives.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseViewModel

class PrintCenterViewModel : BaseViewModel<PrintCenterState, PrintCenterIntent, PrintCenterEvent>() {
    override fun initialState(): PrintCenterState = PrintCenterState()

    override suspend fun handleIntent(intent: PrintCenterIntent, state: PrintCenterState) {
        // The lone else branch matches all intents and does nothing.
        when (intent) {
            else -> {}
        }
    }
}
