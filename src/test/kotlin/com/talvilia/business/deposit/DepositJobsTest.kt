/*
 * Drives the deposit screens' view models and dialogs against the backend that CashierSession
 * starts, then reads results back through the same API service. Tests mostly wait on view-model
 * state or toasts through the session's await helpers; fixed sleeps appear only where a delay is
 * what is being checked. Withdraw, refusal and dialog tests use seed ticket 1, while new tickets
 * are made through DepositAddViewModel. The session is closed after each test.
 */
package com.talvilia.business.deposit

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.interceptor.logging.LoggerPrintInterceptor
import com.talvilia.business.deposit.index.DayCount
import com.talvilia.business.deposit.index.DepositStatusFilter
import com.talvilia.business.deposit.index.subpage.add.DepositAddViewModel
import com.talvilia.business.deposit.index.subpage.flows.DepositFlowListViewModel
import com.talvilia.business.deposit.index.subpage.manage.DepositManageViewModel
import com.talvilia.business.deposit.index.subpage.manage.WithdrawDialog
import com.talvilia.business.deposit.picker.DepositPickerPage
import com.talvilia.business.deposit.picker.DepositPickerViewModel
import com.talvilia.facade.startRoutes
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import moe.tlaster.precompose.LocalWindow
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.rememberNavigator
import okio.Buffer
import java.util.concurrent.atomic.AtomicReference
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/**
 * Item deposits through the deposit view models against the backend stand-in (seed ticket 1 of 张先生:
 * 干红葡萄酒 2 whole bottles, 白酒 0.50 of an opened bottle).
 */
@OptIn(ExperimentalTestApi::class)
class DepositJobsTest {
    private val s = CashierSession()
    private val api get() = ApiManger.INSTANCE.baseApiService

    @AfterTest
    fun stop() = s.close()

    /**
     * Selecting a ticket loads its detail asynchronously, so the helper polls until detail is set
     * and then returns it.
     */
    private fun detail(vm: DepositManageViewModel, infoId: Long = 1): ObjectDeposit.TicketDetail {
        vm.selected(ObjectDeposit.Ticket(infoId))
        s.await("ticket $infoId") { vm.detail.value != null }
        return vm.detail.value!!
    }

    @Test
    fun storeItemsInANewTicket() {
        val picker = DepositPickerViewModel(emptyList())
        s.await("deposit menu") { picker.categories.value.isNotEmpty() }
        // The first category, 全部, holds every dish, so 可乐 is looked up there.
        assertEquals(listOf("全部", "热菜", "主食", "饮品"), picker.categories.value.map { it.categoryName })
        val cola = picker.categories.value.first().cateDishList.first { it.dishName == "可乐" }
        // Three whole bottles of 可乐 are picked, and the picker's editDishes list then fills the
        // add form.
        picker.addEditDish(ObjectDeposit.Dish(null, cola.dishName, cola.unitName, 3, ObjectDeposit.DISH_STATE_WHOLE, source = 1))

        val vm = DepositAddViewModel()
        s.await("waiters") { vm.waiters.value.isNotEmpty() }
        vm.depositList.value = picker.editDishes.value
        vm.customerName.value = "赵女士"
        vm.customerPhone.value = "13900000009"
        vm.depositDayCount.value = DayCount.Day30
        // cashier01 is chosen as the waiter, and the name 李收银 must come back on the stored deposit
        // record.
        vm.waiter.value = vm.waiters.value.first { it.userAccount == "cashier01" }
        vm.createTicket()
        s.awaitToast("寄存物品成功")
        // A successful create clears the item list and the customer name.
        s.await("form reset") { vm.depositList.value.isEmpty() && vm.customerName.value.isEmpty() }

        // single() fails unless searching by the customer name finds exactly one ticket; status 1
        // is expected for the new ticket.
        val ticket = runBlocking { api.listDepositTicket(ObjectDeposit.TicketList.Request(query = "赵女士")) }.data.list.single()
        assertEquals(1, ticket.depositStatus)
        val stored = detail(DepositManageViewModel(), ticket.infoId)
        assertEquals(listOf("可乐" to 3), stored.dishDepositList.map { it.dishName to it.count })
        assertEquals("李收银", stored.depositDetailList.single().waiterName)
    }

    @Test
    fun withdrawItemsAndReadTheFlowLog() {
        val vm = DepositManageViewModel()
        val wine = detail(vm).dishDepositList.first { it.dishName == "干红葡萄酒" }
        var done = false
        // One of the two stored bottles is taken with a remark; the callback sets done only when
        // the withdrawal succeeds, leaving a count of 1.
        vm.fetchDishList(1, mapOf(wine to 1), Staff("李收银", "cashier01"), "取走一瓶", false) { done = true }
        s.await("withdraw") { done }
        assertEquals(1, detail(vm).dishDepositList.first { it.dishName == "干红葡萄酒" }.count)

        val flows = DepositFlowListViewModel()
        // Filtering the flow log to withdrawals means the single entry must be the one just made.
        flows.statusType.value = DepositStatusFilter("取出", ObjectDeposit.OPERATOR_TYPE_WITHDRAW)
        flows.fetchFlowList()
        s.await("flow log") { flows.flowList.value != null }
        val flow = flows.flowList.value!!.list.single()
        assertEquals(listOf("干红葡萄酒", "1", "李收银", "取走一瓶"),
            listOf(flow.dishName, "${flow.operateDishCount}", flow.waiterName, flow.operatorRemark))
    }

    @Test
    fun aLateAnswerForAnOlderFilterDoesNotReplaceTheNewerFilterList() {
        // the interceptor's listener holds up the call for all statuses by 1 s, then lets it reach the stand-in
        LoggerPrintInterceptor.listener = object : LoggerPrintInterceptor.BufferListener {
            override fun useMock(request: Request?): Boolean {
                // The request body is copied into a Buffer so its JSON can be read, and only the
                // query carrying operatorType 0 sleeps. Returning false lets every call go on.
                if ("\"operatorType\":0" in Buffer().also { request!!.body?.writeTo(it) }.readUtf8()) Thread.sleep(1000)
                return false
            }
            override fun getJsonResponse(request: Request?): String? = null
        }
        // Both switches are reset in finally, so later tests run without the delay.
        LoggerPrintInterceptor.isMock = true
        try {
            val flows = DepositFlowListViewModel()
            flows.startTime.value = 0L
            flows.fetchFlowList() // all statuses: the seed ticket's two deposits
            flows.statusType.value = DepositStatusFilter("取出", ObjectDeposit.OPERATOR_TYPE_WITHDRAW)
            flows.fetchFlowList() // withdrawals: none yet
            s.await("withdrawal list") { flows.flowList.value != null }
            // The 2 s sleep outlasts the 1 s hold-up, so the late all-statuses answer has arrived
            // by now. A total of 0 shows it did not replace the withdrawal list.
            Thread.sleep(2000)
            assertEquals(0, flows.flowList.value!!.total)
        } finally {
            LoggerPrintInterceptor.isMock = false
            LoggerPrintInterceptor.listener = null
        }
    }

    @Test
    fun theWithdrawDialogOffersTheShopsWaiters() = runComposeUiTest {
        val ticket = runBlocking { api.queryDepositDetail(1) }.data
        val chosen = AtomicReference<Staff?>()
        // The dialog reports the chosen waiter through its last callback; the other arguments are
        // ignored.
        setContent { WithdrawDialog({ ticket }, {}) { _, waiter, _, _ -> chosen.set(waiter) } }
        onNodeWithText("请选择").performClick()
        // The waiter list loads asynchronously, so the test waits for the name to appear before
        // clicking it.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("李收银").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("李收银").performClick()
        onNodeWithText("确认").performClick()
        assertEquals("cashier01", chosen.get()?.userAccount)
    }

    @Test
    fun leavingThePickerByItsBackArrowKeepsTheItemsChosenSoFar() = runComposeUiTest {
        val window = java.awt.Frame()
        // The routes are hosted in PreComposeApp with a bare Frame given as LocalWindow; the Frame
        // is disposed at the end.
        setContent {
            CompositionLocalProvider(LocalWindow provides window) { PreComposeApp {
                FSNavigatorManager.navigator = rememberNavigator()
                NavHost(navigator = FSNavigatorManager.navigator, initialRoute = RouterUrls.Deposit.INDEX) { startRoutes() }
            } }
        }
        // A "/" or "?" in a dish name must stay inside the picker's route argument.
        val chosen = listOf(ObjectDeposit.Dish(null, "红酒/半瓶?", "瓶", 3, ObjectDeposit.DISH_STATE_WHOLE))
        val back = AtomicReference<Result<List<ObjectDeposit.Dish>>>()
        // navigateForResult suspends until the picker returns, so it is launched on the Main
        // dispatcher. runCatching keeps any exception as a failed Result for the assertion.
        runOnUiThread {
            CoroutineScope(Dispatchers.Main).launch {
                back.set(runCatching { DepositPickerPage.navigateForResult(FSNavigatorManager.navigator, chosen) })
            }
        }
        // Seeing the 热菜 category and then the passed-in dish shows that the picker opened with the
        // chosen items.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("热菜").fetchSemanticsNodes().isNotEmpty() }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("红酒/半瓶?").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("返回").performClick()
        waitUntil(timeoutMillis = 10_000) { back.get() != null }
        // Equality means the back arrow returned the same items, with the name's slash and
        // question mark intact.
        assertEquals(chosen, back.get().getOrThrow())
        window.dispose()
    }

    @Test
    fun withdrawingMoreThanStoredOrPartOfAnOpenedBottleIsRefused() {
        val vm = DepositManageViewModel()
        val dishes = detail(vm).dishDepositList.associateBy { it.dishName }
        var done = false
        // 3 bottles is more than the 2 stored, and 20 is only part of the opened 白酒's 50. Both
        // requests are refused with toasts, so done stays false and the counts stay 2 and 50.
        vm.fetchDishList(1, mapOf(dishes.getValue("干红葡萄酒") to 3), null, "", false) { done = true }
        s.awaitToast("可取数量为2")
        vm.fetchDishList(1, mapOf(dishes.getValue("白酒") to 20), null, "", false) { done = true }
        s.awaitToast("开瓶酒必须一次性取出")
        assertFalse(done)
        assertEquals(listOf(2, 50), detail(vm).dishDepositList.map { it.count })
    }

    @Test
    fun aTicketNeedsItemsAndAPhoneBeforeItIsSent() {
        val vm = DepositAddViewModel()
        vm.customerName.value = "钱先生"
        vm.customerPhone.value = "13900000010"
        vm.depositDayCount.value = DayCount.Day15
        vm.createTicket()
        // With no items, the item check is refused first.
        s.awaitToast("请添加寄存物品")
        vm.depositList.value = listOf(ObjectDeposit.Dish(null, "可乐", "瓶", 1, ObjectDeposit.DISH_STATE_WHOLE))
        // Once items are present, a phone made only of spaces is refused.
        vm.customerPhone.value = "  "
        vm.createTicket()
        s.awaitToast("请输入寄存人手机号")
        Thread.sleep(300)
        // After a short wait the list still holds only one ticket, so neither refused form reached
        // the backend.
        assertEquals(1, runBlocking { api.listDepositTicket(ObjectDeposit.TicketList.Request()) }.data.totalCount)
    }
}
