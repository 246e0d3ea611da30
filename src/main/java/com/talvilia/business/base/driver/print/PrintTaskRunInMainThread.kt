/*
 * Posts block to the main dispatcher through backgroundScope without waiting for it.
 */
package com.talvilia.business.base.driver.print

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun runInMainThread(block: () -> Unit){
    backgroundScope.launch(Dispatchers.Main) {
        block()
    }
}
