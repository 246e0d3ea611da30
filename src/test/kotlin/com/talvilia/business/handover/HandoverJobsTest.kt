package com.talvilia.business.handover

import com.google.gson.Gson
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.api.getTurnLogList
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.handover.detail.HandoverDetailViewModel
import com.talvilia.business.handover.log.HandoverLogsViewModel
import com.talvilia.business.handover.log.TurnAuthor
import com.talvilia.business.handover.main.HandoverUiState
import com.talvilia.business.handover.main.HandoverViewModel
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * Shifts through the handover view models against the backend stand-in (seed: cashier01 has turn 1 handed
 * over on 2024-01-01 and turn 2 still open since 2024-01-02; admin01 王店长 is a manager with no shift).
 */
class HandoverJobsTest {
    private val s = CashierSession()
    private val api get() = ApiManger.INSTANCE.baseApiService

    init {
        HandoverManager.init()
    }

    @AfterTest
    fun stop() = s.close()

    /** Starts admin01's shift with 50.00 petty cash from the handover page's view model; returns the turn id. */
    private fun startShift(): Int {
        val vm = HandoverViewModel()
        vm.pageLaunch()
        HandoverManager.get().refresh()
        s.await("no shift yet") { vm.viewUiState === HandoverUiState.Close }
        vm.beginTurn(5000)
        s.await("shift open") { vm.viewUiState is HandoverUiState.Open }
        vm.pageDispose()
        return vm.turnDetail.value!!.id
    }

    /** Hands a turn over as HandoverDetailPage does and waits for the answer. */
    private fun handOver(vm: HandoverDetailViewModel, print: Boolean) {
        var answered = false
        val listener = object : HandoverManager.Listener {
            override fun onLogoutTurn() { answered = true }
        }
        HandoverManager.get().addListener(listener)
        vm.endTurn(print)
        s.await("handover answered") { answered }
        HandoverManager.get().removeListener(listener)
    }

    private fun handedOver() = runBlocking { api.getTurnLogList("", 0, System.currentTimeMillis() + 86_400_000, 1, 20) }.data.list

    @Test
    fun startAShift() {
        val id = startShift()
        val detail = runBlocking { api.currentTurnDetail("admin01") }.data
        assertEquals(listOf(true, id, "王店长", 1), listOf(detail.isTurn, detail.id, detail.userName, detail.unTurnCount))
        HandoverManager.get().beginTurn(100)
        s.awaitToast("当前已开班")
    }

    @Test
    fun handOverWithPettyCashAndLogOut() {
        val id = startShift()
        val vm = HandoverDetailViewModel(id, "admin01", false)
        vm.fetchEndTurnDetail()
        s.await("shift summary") { vm.detail.value?.backupAmount == 5000 }
        vm.viewUiState.showBackupAmountSettingDialog.value = "50"
        vm.setBackupAmount("88.50")
        s.await("petty cash saved") { vm.detail.value?.backupAmount == 8850 }
        assertNull(vm.viewUiState.showBackupAmountSettingDialog.value)
        handOver(vm, print = true)
        s.login("admin01", "admin123")
        assertFalse(runBlocking { api.currentTurnDetail("admin01") }.data.isTurn)
        assertEquals(listOf(id to 1), handedOver().filter { it.userName == "王店长" }.map { it.id to it.turnType })
    }

    @Test
    fun aWrongPettyCashAmountIsRefusedAndTheDialogStays() {
        val vm = HandoverDetailViewModel(startShift(), "admin01", false)
        vm.viewUiState.showBackupAmountSettingDialog.value = "50"
        vm.setBackupAmount("12.345")
        s.awaitToast("请输入正确的备用金")
        assertEquals("50", vm.viewUiState.showBackupAmountSettingDialog.value)
    }

    @Test
    fun handoverHistoryAnotherCashiersShiftNeedsAManagersAuthorization() {
        val logs = HandoverLogsViewModel()
        logs.fetchUnTurnLogList()
        s.await("open shifts") { logs.unTurnLog.value != null }
        val other = logs.unTurnLog.value!!.list.single()
        assertEquals(listOf(2, "cashier01", false), listOf(other.id, other.userAccount, other.isSelf))

        val detail = HandoverDetailViewModel(2, "cashier01", true)
        handOver(detail, print = false)
        assertTrue(handedOver().none { it.id == 2 })

        val author = TurnAuthor(2, "cashier01", true)
        logs.viewUiState.showLoginAuthorizeDialog.value = author
        logs.turnAccountAuthorize(author, "cashier01", "123456")
        s.awaitToast("该账号无授权权限")
        logs.turnAccountAuthorize(author, "admin01", "admin123")
        s.await("authorized") { logs.viewUiState.showLoginAuthorizeDialog.value == null }
        handOver(detail, print = false)
        val turn = handedOver().single { it.id == 2 }
        assertEquals(listOf(2, "由王店长授权交班"), listOf(turn.turnType, turn.turnException))

        logs.printerTurnDetail(2, "cashier01")
        s.awaitToast("补打交班单成功")
    }

    @Test
    fun unuploadedOfflineOrdersHoldTheHandoverBack() {
        val vm = HandoverViewModel()
        val order = Gson().fromJson("""{"id":990001,"shopId":10001,"offlineFlag":true,"orderState":4,"createTime":"2024-01-01 10:00:00"}""",
            CateringOrderEntity::class.java)
        runBlocking { AppDatabase.getInstance().orderDao().insertOrder(order) }
        try {
            assertFalse(vm.checkOfflineOrders())
            assertEquals(1, vm.orderUploadDialog.value)
        } finally {
            runBlocking { AppDatabase.getInstance().orderDao().deleteById(990001) }
        }
        assertTrue(vm.checkOfflineOrders())
        assertEquals(0, vm.orderUploadDialog.value)
    }
}
