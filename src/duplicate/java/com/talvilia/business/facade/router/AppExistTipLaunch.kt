/*
 * Launches a coroutine on the Swing UI dispatcher, bound to the receiving scope's lifetime.
 */
package com.talvilia.business.facade.router

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

internal fun CoroutineScope.launchAppExistTip() {
    launch(Dispatchers.Swing) {
    }
}
