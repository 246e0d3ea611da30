/*
 * Before each test a PrintingBench logs in as admin01 and loads stall 4's settings. Setup then
 * ticks 交接单 among its ticket types, saves the stall, adds a printer for stall 4 and waits for
 * pushes. Each test triggers one ticket through a view model or the API and polls the text printed
 * to that printer's output file until a match appears. s and api are getters, so they read the
 * bench and the ApiManger service afresh on every use. The bench is closed after each test.
 */
package com.talvilia.business.base.print

import androidx.paging.PagingSource
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.deposit.index.subpage.manage.DepositManageViewModel
import com.talvilia.business.handover.detail.HandoverDetailViewModel
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.business.takeout.platform.PlatformOrderPagingSource
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.business.takeout.self.SelfrunOrderPagingSource
import com.talvilia.business.takeout.self.SelfrunViewModel
import com.talvilia.testsupport.PrintingBench
import com.talvilia.testsupport.handOver
import com.talvilia.testsupport.startShift
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test

/**
 * The 交接单, the 寄存单 and the takeout tickets, printed through the backend stand-in's pushes: admin01 of shop A with a
 * printer added in 打印 for its cash stall 收银台, which prints 交接单 once ticked in 档口管理 (seed: cashier01's deposit
 * ticket 1 holds 2 bottles of 干红葡萄酒; Meituan order #1 of 宫保鸡丁 and 2 鱼香肉丝; self-run takeaway 001 of 宫保鸡丁).
 */
class CounterTicketPrintTest {
    private lateinit var bench: PrintingBench
    private lateinit var cash: File
    /**
     * s is a getter, so it only works after start has assigned bench.
     */
    private val s get() = bench.session
    private val api get() = ApiManger.INSTANCE.baseApiService

    @BeforeTest
    fun start() {
        bench = PrintingBench("admin01", "admin123")
        val stall = StallCashAddViewModel()
        val area = PrintAreaViewModel()
        stall.setStallId(area, "4")
        // Editing waits until both the stall name and the area's table ids have arrived.
        s.await("收银台's settings") { stall.uiState.stallName.value == "收银台" && area._tableHashIds.isNotEmpty() }
        val tickets = stall.uiState.printBillTypeLists
        // The matching entry is replaced by a copy with typeValue 1. If the list holds no 交接单,
        // first throws and setup fails.
        tickets[tickets.indexOfFirst { it.typeName == "交接单" }] = tickets.first { it.typeName == "交接单" }.copy(typeValue = 1)
        var saved = false
        // The save callback flips this local flag, and the await below polls the flag.
        stall.editCashStall(area) { saved = true }
        s.await("收银台 saved") { saved }
        // cash is the file this printer writes to, and bench.printed reads the tickets back from
        // it.
        cash = bench.addPrinter("收银台打印机", 4)
        bench.awaitPushes()
    }

    @AfterTest
    fun stop() = bench.close()

    /**
     * Matches against every ticket printed so far on the cash printer, not only the newest one.
     */
    private fun awaitPrinted(what: String, match: (String) -> Boolean) = s.await("$what printed") { bench.printed(cash).any(match) }

    @Test
    fun theHandoverTicketShowsTheShiftsTakings() {
        val id = s.startShift()
        runBlocking { // 宫保鸡丁 38.00 paid in cash, as the ordering page calls it
            api.addDish(RequestBodyBuilder().put("shopCarId", "").put("sizeId", "10010").build())
            // The `!!` makes a create answer without an ordId fail at once.
            val ordId = api.createOrder(RequestBodyBuilder().put("payType", 11).put("payAmount", 5000).build()).data.ordId!!
            api.finishOrder(RequestBodyBuilder().put("ordId", ordId).build())
        }
        // 交班 (without printing; it logs out), log in again, 交班记录 -> the shift -> 打印交班单
        s.handOver(HandoverDetailViewModel(id, "admin01", false), print = false)
        // Logging in again gives the reprint below a session to run in.
        s.login("admin01", "admin123")
        HandoverDetailViewModel(id, "admin01", false).printerTurnDetail()
        // \s* allows any whitespace, or none, between the label and the amount. The unescaped dot
        // matches any character, so "38.00" also accepts "38,00".
        awaitPrinted("the 交班单") { "交班单" in it && "王店长" in it && Regex("现金收款\\s*38.00").containsMatchIn(it) }
    }

    @Test
    fun theDepositTicketShowsTheItemsTakenOut() {
        val vm = DepositManageViewModel()
        vm.selected(ObjectDeposit.Ticket(1))
        s.await("ticket 1") { vm.detail.value != null }
        val wine = vm.detail.value!!.dishDepositList.first { it.dishName == "干红葡萄酒" }
        // One bottle of the wine is taken out, recorded for cashier01, and the callback is
        // ignored.
        vm.fetchDishList(1, mapOf(wine to 1), Staff("李收银", "cashier01"), "取走一瓶", true) {}
        awaitPrinted("the 寄存单") { "寄存单" in it && "取出" in it && Regex("干红葡萄酒\\s+1\\s+瓶").containsMatchIn(it) }
    }

    @Test
    fun aPlatformOrdersCustomerCopyShowsItsDishesBoxFeeAndDailyNumber() {
        val vm = PlatformViewModel(null)
        vm.selectedStatus.value = Takeaway.RequestStatus.WAIT_CONFIRM
        // The cast fails the test if the load returned an error, and single() requires exactly one
        // order waiting for confirmation.
        val order = (runBlocking { PlatformOrderPagingSource(vm, 20).load(PagingSource.LoadParams.Refresh(null, 20, false)) }
            as PagingSource.LoadResult.Page).data.single()
        vm.waimaiPrint(order, TakeoutTicketType("外卖顾客联", "1-5"))
        awaitPrinted("the 外卖顾客联") { "美团外卖 #1" in it && "宫保鸡丁" in it && "鱼香肉丝" in it && Regex("餐盒费\\s+1.0").containsMatchIn(it) }
    }

    @Test
    fun aSelfRunOrdersCustomerCopyShowsItsDishAndTakeNumber() {
        val vm = SelfrunViewModel()
        vm.deliveryStatus.value = Selfrun.DeliveryStatus.WAIT_CONFIRM
        // The same checks as above apply to the self-run source: the load must return a page with
        // exactly one order.
        val order = (runBlocking { SelfrunOrderPagingSource(vm, 20).load(PagingSource.LoadParams.Refresh(null, 20, false)) }
            as PagingSource.LoadResult.Page).data.single()
        vm.print(order, TakeoutTicketType("外卖顾客联", "1-5"))
        awaitPrinted("the 外卖顾客联") { "自营外卖 #001" in it && "宫保鸡丁" in it }
    }
}
