/*
 * Calls refresh(0L) on the view model every twenty seconds until the coroutine is cancelled.
 */
package com.talvilia.business.takeout.self

import kotlinx.coroutines.delay

suspend fun refreshSelfrunEvery20s(viewModel: SelfrunViewModel) {
    while (true) {
        delay(20_000)
        viewModel.refresh(0L)
    }
}
