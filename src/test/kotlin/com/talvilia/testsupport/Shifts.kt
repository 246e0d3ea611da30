/*
 * Test helpers that run a cashier's shift the way the handover pages do. startShift opens a turn
 * through HandoverViewModel and returns its id. handOver ends a turn and blocks until
 * HandoverManager tells its listeners that the cashier is logged out.
 */
package com.talvilia.testsupport

import com.talvilia.business.base.HandoverManager
import com.talvilia.business.handover.detail.HandoverDetailViewModel
import com.talvilia.business.handover.main.HandoverUiState
import com.talvilia.business.handover.main.HandoverViewModel

/** Starts the logged-in cashier's shift with 50.00 petty cash from the handover page's view model; returns the turn id. */
fun CashierSession.startShift(): Int {
    val vm = HandoverViewModel()
    vm.pageLaunch()
    HandoverManager.get().refresh()
    await("no shift yet") { vm.viewUiState === HandoverUiState.Close }
    vm.beginTurn(5000)
    await("shift open") { vm.viewUiState is HandoverUiState.Open }
    vm.pageDispose()
    return vm.turnDetail.value!!.id
}

/** Hands a turn over as HandoverDetailPage does (the cashier is logged out) and waits for the answer. */
fun CashierSession.handOver(vm: HandoverDetailViewModel, print: Boolean) {
    var answered = false
    val listener = object : HandoverManager.Listener {
        override fun onLogoutTurn() { answered = true }
    }
    // The listener is registered before endTurn, so an answer that comes at once is not missed.
    HandoverManager.get().addListener(listener)
    vm.endTurn(print)
    await("handover answered") { answered }
    HandoverManager.get().removeListener(listener)
}
