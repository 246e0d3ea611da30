package com.talvilia.business.takeout.self.dialog

import kotlinx.coroutines.delay

/**
 * Refreshes once at start, then never returns; cancellation of the calling coroutine is the only
 * way to stop it.
 */
suspend fun EatTypeTab.SelfTakeaway.pollSettings() {
    refresh()
    // Re-check every 5 seconds; only refresh while the top-up dialog is shown
    while (true) {
        // Sleeps first, so the dialog-gated refreshes start 5 seconds after the initial one.
        delay(5 * 1000)
        if (!showTopUpDialog.value){
            continue
        }
        refresh()
    }
}
