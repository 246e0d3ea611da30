/*
 * Drives shift start, handover, petty cash, handover history and the offline-order check through
 * the handover view models, and confirms the results through the API. Each test gets a
 * CashierSession, which a test may swap for one on another account; stop closes whichever session
 * is current. The session helpers startShift and handOver perform the shift actions, and
 * handedOver lists the handed-over shifts. One test also places an online cash order and a member
 * recharge, to check how the shift summary adds them up.
 */
package com.talvilia.business.handover

import com.google.gson.Gson
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.api.getTurnLogList
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.handover.detail.HandoverDetailViewModel
import com.talvilia.business.handover.log.HandoverLogsViewModel
import com.talvilia.business.handover.log.TurnAuthor
import com.talvilia.business.handover.main.HandoverViewModel
import com.talvilia.business.member.dialog.customGivingAmount
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.testsupport.CashierSession
import com.talvilia.testsupport.handOver
import com.talvilia.testsupport.startShift
import kotlinx.coroutines.runBlocking
import unnamed.MemberPageViewModel
import unnamed.OrderDetailViewIntent
import unnamed.OrderMealViewIntent
import unnamed.onlineOrderMealViewModel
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
    /**
     * A var so that a test can close it and open a session for another account; stop then closes
     * the replacement.
     */
    private var s = CashierSession()
    private val api get() = ApiManger.INSTANCE.baseApiService

    init {
        HandoverManager.init()
    }

    @AfterTest
    fun stop() = s.close()

    /**
     * Lists turn logs from time 0 up to 86,400,000 ms (one day) past now, first page of 20, so any
     * shift handed over during the test falls inside the range.
     */
    private fun handedOver() = runBlocking { api.getTurnLogList("", 0, System.currentTimeMillis() + 86_400_000, 1, 20) }.data.list

    @Test
    fun startAShift() {
        val id = s.startShift()
        val detail = runBlocking { api.currentTurnDetail("admin01") }.data
        // After the start the shift is open, carries the returned id, and the account has an
        // unTurnCount of 1.
        assertEquals(listOf(true, id, "王店长", 1), listOf(detail.isTurn, detail.id, detail.userName, detail.unTurnCount))
        // A second start while a shift is open is refused with a toast.
        HandoverManager.get().beginTurn(100)
        s.awaitToast("当前已开班")
    }

    @Test
    fun handOverWithPettyCashAndLogOut() {
        val id = s.startShift()
        val vm = HandoverDetailViewModel(id, "admin01", false)
        vm.fetchEndTurnDetail()
        // Amounts are in cents, as "88.50" becoming 8850 shows, so the summary starts with 5000,
        // which is 50.00, the same value the dialog is opened with below.
        s.await("shift summary") { vm.detail.value?.backupAmount == 5000 }
        // Opens the petty cash dialog with its text filled in. A valid save sets it back to null,
        // which is checked below.
        vm.viewUiState.showBackupAmountSettingDialog.value = "50"
        vm.setBackupAmount("88.50")
        s.await("petty cash saved") { vm.detail.value?.backupAmount == 8850 }
        assertNull(vm.viewUiState.showBackupAmountSettingDialog.value)
        // Hands over with a printout. Logging in again then shows the shift closed and listed once
        // with turnType 1.
        s.handOver(vm, print = true)
        s.login("admin01", "admin123")
        assertFalse(runBlocking { api.currentTurnDetail("admin01") }.data.isTurn)
        assertEquals(listOf(id to 1), handedOver().filter { it.userName == "王店长" }.map { it.id to it.turnType })
    }

    @Test
    fun aShiftCountsItsOnlineCashOrderAndItsMemberRecharge() {
        // Closes the default session before opening one for the second account, so only one
        // session is live.
        s.close()
        s = CashierSession("cashier02", "123456") // shop 10002, online (the till is bound to one shop per session)
        val id = s.startShift()
        val order = onlineOrderMealViewModel(s)
        // Fetches the cart inside the save's finish callback, so the fetch runs only after the
        // order state is saved.
        order.dispatch(OrderMealViewIntent.SaveOrderMealState(onFinished = { order.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        s.await("the fast cart") { order.viewUiState.shoppingCar != null }
        order.dispatch(OrderMealViewIntent.AddDish("20010", arrayListOf(), dishMenuVM = order.dishListVM)) // 牛肉面 22.00
        // A cart amount of 2200 confirms the dish was added.
        s.await("the dish") { order.viewUiState.shoppingCar?.amount == 2200 }
        // Pays with method 11 and 3000, more than the 2200 total. The order counts as paid once
        // its remaining amount reaches 0.
        order.orderDetailVM.dispatch(OrderDetailViewIntent.CreateOrder(OrderPayParams(11, 3000, ""))) // 30.00 in cash, 8.00 change
        s.await("the paid order") { order.orderDetailVM.viewUiState.orderDetail.remainAmount == 0 }
        order.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        // Waits on the API until the shift reports one settled order, which follows the
        // FinishOrder dispatch above.
        s.await("the shift's settled order") { runBlocking { api.currentTurnDetail("cashier02") }.data.settledOrderCount == 1 }

        val member = MemberPageViewModel() // 会员 → 充值: 自定义金额 50.00, 现金, 收款
        member.rechargeInfo(member.DIALOG_RECHARGE_MEMBER, "13900003333")
        s.await("the recharge dialog") { member.viewUiState.mRechargeInfo != null }
        // Replaces the UI state with a custom cash recharge of 5000. givingAmount is computed by
        // customGivingAmount from the rules' proportion, the way the recharge dialog computes it.
        member.viewUiState = member.viewUiState.copy(realAmount = 5000, selectRuleId = member.CUSTOM_CASH_FLAG, payType = 1,
            givingAmount = customGivingAmount(5000, member.viewUiState.ruleListProportion))
        // The recharge is sent from getMerchantPrivateKey, and the wait ends on the success flag.
        member.getMerchantPrivateKey()
        s.await("the recharge paid") { member.viewUiState.isShowScanPaySuccess }

        val vm = HandoverDetailViewModel(id, "cashier02", false)
        vm.fetchEndTurnDetail()
        s.await("shift summary") { vm.detail.value != null }
        val detail = vm.detail.value!!
        val cash = detail.currentTurnTotalList.single()
        // Both payments used method 11, so there is one row: 2 payments totalling 7200, which is
        // the 2200 order plus the 5000 recharge, split into operating and recharge income.
        assertEquals(listOf(11, 2, 7200.0, 2200.0, 5000.0), listOf(cash.payMethod, cash.payCount, cash.payAmountSum, cash.operatingIncome, cash.rechargeIncome))
        // handCash is 7200 of cash taken plus 5000 of petty cash, which gives 12200.
        assertEquals(listOf(7200.0, 12200.0, 5000.0), listOf(detail.cashAmount, detail.handCash, detail.totalRechargeIncome)) // 50.00 petty cash
        assertEquals(2, detail.totalCount) // 共2笔: the rows' payments, not the one order
        // One recharge record of 5000, with operateType 2.
        assertEquals(listOf(Triple(2, 1, 5000.0)), detail.membershipStatistics.map { Triple(it.operateType, it.operateCount, it.operateAmount) })
    }

    @Test
    fun aWrongPettyCashAmountIsRefusedAndTheDialogStays() {
        val vm = HandoverDetailViewModel(s.startShift(), "admin01", false)
        vm.viewUiState.showBackupAmountSettingDialog.value = "50"
        // A value with three decimals is refused, and the dialog keeps its previous text.
        vm.setBackupAmount("12.345")
        s.awaitToast("请输入正确的备用金")
        assertEquals("50", vm.viewUiState.showBackupAmountSettingDialog.value)
    }

    @Test
    fun handoverHistoryAnotherCashiersShiftNeedsAManagersAuthorization() {
        val logs = HandoverLogsViewModel()
        logs.fetchUnTurnLogList()
        s.await("open shifts") { logs.unTurnLog.value != null }
        // The only open shift listed belongs to another account, so isSelf is false.
        val other = logs.unTurnLog.value!!.list.single()
        assertEquals(listOf(2, "cashier01", false), listOf(other.id, other.userAccount, other.isSelf))

        val detail = HandoverDetailViewModel(2, "cashier01", true)
        // Without authorization, handing over another account's shift has no effect: shift 2 stays
        // off the handed-over list.
        s.handOver(detail, print = false)
        assertTrue(handedOver().none { it.id == 2 })

        val author = TurnAuthor(2, "cashier01", true)
        // The authorization dialog is opened with the target shift; a successful authorization
        // sets it back to null.
        logs.viewUiState.showLoginAuthorizeDialog.value = author
        // The shift's own account has no right to authorize, so it is refused; the manager account
        // below succeeds.
        logs.turnAccountAuthorize(author, "cashier01", "123456")
        s.awaitToast("该账号无授权权限")
        logs.turnAccountAuthorize(author, "admin01", "admin123")
        s.await("authorized") { logs.viewUiState.showLoginAuthorizeDialog.value == null }
        s.handOver(detail, print = false)
        val turn = handedOver().single { it.id == 2 }
        // turnType 2 and the exception text record that the handover was done under authorization.
        assertEquals(listOf(2, "由王店长授权交班"), listOf(turn.turnType, turn.turnException))

        // Reprints the slip of shift 2, which is now handed over.
        logs.printerTurnDetail(2, "cashier01")
        s.awaitToast("补打交班单成功")
    }

    @Test
    fun unuploadedOfflineOrdersHoldTheHandoverBack() {
        val vm = HandoverViewModel()
        // Gson fills only the fields in the JSON. offlineFlag set to true marks the order as not
        // yet uploaded.
        val order = Gson().fromJson("""{"id":990001,"shopId":10001,"offlineFlag":true,"orderState":4,"createTime":"2024-01-01 10:00:00"}""",
            CateringOrderEntity::class.java)
        // Inserts the order straight into the local database that the view model checks.
        runBlocking { AppDatabase.getInstance().orderDao().insertOrder(order) }
        try {
            // With the offline order present, the check fails and the upload dialog state becomes
            // 1.
            assertFalse(vm.checkOfflineOrders())
            assertEquals(1, vm.orderUploadDialog.value)
        } finally {
            // Deleting in finally keeps a failed assertion from leaving the row behind for later
            // tests.
            runBlocking { AppDatabase.getInstance().orderDao().deleteById(990001) }
        }
        // Once the row is gone, the check passes and the dialog state is back to 0.
        assertTrue(vm.checkOfflineOrders())
        assertEquals(0, vm.orderUploadDialog.value)
    }
}
