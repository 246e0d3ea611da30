/*
 * Invokes the block at once, on whatever thread the calling coroutine is using, with no dispatcher
 * change.
 */
package com.talvilia.business.base.driver.print

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.runBlockInMainThread(block: () -> Unit) {
    block()
}
