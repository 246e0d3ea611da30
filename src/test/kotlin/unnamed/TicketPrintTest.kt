/*
 * Checks which stall's printer each ticket reaches. Setup runs in a fixed order: the print areas
 * load before the cash stall can be saved, the stall list is fetched to learn the new stall's id,
 * and only then are the kitchen and cash printers added and their pushes awaited. Each test drives
 * an ordering view model and waits, by polling, until the text printed at a given printer matches.
 * One test follows a dine-in bill's kitchen and customer tickets. The other follows a quick
 * payment's check ticket reprinted from the orders page and from the print task log.
 */
package unnamed

import com.google.gson.JsonParser
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.PrintTaskMsgViewModel
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.testsupport.PrintingBench
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertTrue

/**
 * The tickets the ordering and orders pages ask for, printed through the backend stand-in's pushes: cashier02 of
 * shop B with a kitchen printer added in 打印 for its kitchen stall 出餐口 and a cash printer for a cash stall 前台
 * made in 档口管理 (the default tickets). Menu: 牛肉面 22.00 (20010), 豆浆 小杯 3.00 (20021), 茶位 2.00 (20040, two
 * required for two guests).
 */
class TicketPrintTest {
    private lateinit var bench: PrintingBench
    private lateinit var kitchen: File
    private lateinit var cash: File
    private lateinit var vm: OrderMealViewModel
    /**
     * The getter reads the bench's current session each time it is used.
     */
    private val s get() = bench.session
    /**
     * Re-read on every use, so checks always see the latest cart; it throws if no cart has loaded
     * yet.
     */
    private val car get() = vm.viewUiState.shoppingCar!!

    @BeforeTest
    fun start() {
        bench = PrintingBench("cashier02", "123456")
        val stall = StallCashAddViewModel()
        val area = PrintAreaViewModel()
        stall.getRestaurantTableList(area)
        // The stall is saved against the loaded areas, so saving waits for at least one area name.
        s.await("the print areas") { area.uiState.stallRegionalName.value.isNotEmpty() }
        stall.setDefaultOrderSource()
        stall.uiState.stallName.value = "前台"
        var saved = false
        stall.editCashStall(area) { saved = true }
        s.await("the cash stall") { saved }
        val stalls = StallManageViewModel().also { it.stallList() }
        // Polled until 前台 is listed, since its id is needed for the cash printer.
        s.await("the stall list") { stalls.uiState.stallListRsp.value.stallList?.any { it.stallName == "前台" } == true }
        kitchen = bench.addPrinter("出餐口打印机", 3)
        // The cash printer is bound to the new stall's id read from the list.
        cash = bench.addPrinter("前台打印机", stalls.uiState.stallListRsp.value.stallList!!.single { it.stallName == "前台" }.id)
        // Waits for the printer setup to reach the bench before any ticket is printed.
        bench.awaitPushes()
    }

    @AfterTest
    fun stop() = bench.close()

    /** The order page starting, as OrderMealMainPage's saveOrderMealState does. */
    private fun open(isFullOrder: Boolean = false, shopCarId: String? = null) {
        vm = onlineOrderMealViewModel(s)
        vm.dispatch(OrderMealViewIntent.SaveOrderMealState(isFullOrder, shopCarId, onFinished = { vm.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        // Any loaded cart satisfies the wait; its contents are checked by the caller.
        s.await("the cart") { vm.viewUiState.shoppingCar != null }
    }

    private fun add(sizeId: String, necessity: Boolean = false, qrCodeNo: String = "", done: () -> Boolean) {
        // Adds one portion of a size, optionally as a required dish tied to a table code, and
        // waits on the caller's condition.
        vm.dispatch(OrderMealViewIntent.AddDish(sizeId, arrayListOf(), qrCodeNo, necessity, dishMenuVM = vm.dishListVM))
        s.await("$sizeId added", done)
    }

    /**
     * Matches against every text printed so far at that printer, so earlier tickets can also
     * satisfy it.
     */
    private fun awaitPrinted(printer: File, what: String, match: (String) -> Boolean) =
        s.await("$what printed") { bench.printed(printer).any(match) }

    private fun openTable(qrCodeNo: String): String {
        val answer = (URI(s.backend.url + "cashier/dish/outer/openTable").toURL().openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            // Two guests, so the bill needs two 茶位.
            outputStream.use { it.write("""{"qrCodeNo":"$qrCodeNo","customerNum":"2"}""".toByteArray()) }
            inputStream.bufferedReader().readText()
        }
        return JsonParser.parseString(answer).asJsonObject["data"].asJsonObject["shopCarId"].asString
    }

    @Test
    fun aBillsTicketsPrintAtTheStallsThatPrintThem() {
        open(true, openTable("Q1"))
        // The first 茶位 creates a cart line and the second only raises its count to 2.
        add("20040", true, "Q1") { car.dishList.size == 1 }
        add("20040", true, "Q1") { car.dishList[0].count == 2 }
        vm.dispatch(OrderMealViewIntent.ConfirmMustDished)
        // Confirming the required dishes switches the right panel to adding dishes, which the next
        // add relies on.
        s.await("the required dishes confirmed") { vm.viewUiState.rightViewState == OrderMealRightViewState.AddDish }
        add("20010") { car.dishList.size == 2 }
        // 立即下单 with 打印制作单 and 打印客单 ticked
        vm.dispatch(OrderMealViewIntent.ToggleMakeTicketFlag(true))
        vm.dispatch(OrderMealViewIntent.ToggleCustomerTicketFlag(true))
        vm.dispatch(OrderMealViewIntent.PlacePreOrder(false))
        awaitPrinted(kitchen, "the 制作单") { "制作单" in it && "牛肉面" in it && "A01" in it }
        awaitPrinted(cash, "the 顾客单") { "客单" in it && "牛肉面" in it && "A01" in it }
        // 叫起 then 起菜, and 催菜, of 牛肉面
        vm.dispatch(OrderMealViewIntent.UpdateShoppingCarSelectedDishIndex(1, car.dishList[1]))
        vm.dispatch(OrderMealViewIntent.WaitForCall(true))
        // dishMake reads 1 once the dish is held back to be called up.
        s.await("牛肉面 called up") { car.dishList[1].dishMake == 1 }
        vm.dispatch(OrderMealViewIntent.MakeDish)
        awaitPrinted(kitchen, "the 起菜单") { "起菜单" in it && "牛肉面" in it }
        vm.dispatch(OrderMealViewIntent.UrgeDish)
        awaitPrinted(kitchen, "the 催菜单") { "催菜单" in it && "牛肉面" in it }
        vm.dispatch(OrderMealViewIntent.PrintAdvanceStatements)
        // Two 茶位 at 2.00 = 4.00, plus 22.00, gives 26.00, and 10% makes 28.60.
        awaitPrinted(cash, "the 预结单") { "预结单" in it && "28.60" in it } // 4.00 + 22.00 and 10% service fee
        vm.dispatch(OrderMealViewIntent.CancelOrderedTable(printFlag = true, reduceStock = false))
        awaitPrinted(kitchen, "the 退菜单") { "退菜单" in it && "茶位" in it && "A01" in it }
        // Gives stray tickets time to arrive before the checks that nothing went to the wrong
        // printer.
        Thread.sleep(1000)
        // Customer and pre-settlement tickets must never reach the kitchen printer.
        assertTrue(bench.printed(kitchen).none { "客单" in it || "预结单" in it }, bench.printed(kitchen).joinToString())
        assertTrue(bench.printed(cash).none { "制作" in it || "退菜" in it }, bench.printed(cash).joinToString())
    }

    @Test
    fun aPaymentsCheckTicketPrintsAgainFromTheOrdersPageAndThePrintTaskLog() {
        open()
        add("20021") { car.dishList.size == 1 }
        // The pickup number is read before payment so the check ticket can be matched to it.
        val takeNo = car.takeNo!!
        // the quick cash key (5.00 for 3.00) with 打印结账单 ticked, as it is by default
        vm.dispatch(OrderMealViewIntent.OrderPay(OrderPayParams(11, 500, "", quickPayFlag = true)))
        awaitPrinted(cash, "the 结账单") { "结账单" in it && "3.00" in it && takeNo in it }
        awaitPrinted(kitchen, "the 制作单") { "豆浆" in it }
        // Expects exactly one order on the backend; single throws otherwise.
        val orderId = JsonParser.parseString(s.backend.get("__stub/orders")).asJsonObject["data"].asJsonArray.single()
            .asJsonObject["ordId"].asString
        // 订单 -> the order -> 打印小票 -> 结账单
        val reprint = { InStoreViewModel(null, null).cashierPrintTicket(orderId, OrderTicketType("结账单", "1-3"), null, false) }
        val copies = { bench.printed(cash).count { "结账单" in it && orderId in it } }
        reprint()
        // Two copies: the one printed at payment and this reprint.
        s.await("the reprinted 结账单") { copies() == 2 }
        // 打印 -> 打印任务: 补打 of a printed 结账单, then 重试 of one printed while the printer was off
        val tasks = PrintTaskMsgViewModel()
        // The 300 ms pause gives the refreshed list time to load before the row is looked up.
        val row = { result: Int -> // 刷新列表, then the first 结账单 row with that result (2 成功, 3 失败)
            tasks.requestPrintTaskList()
            Thread.sleep(300)
            tasks.uiState.printTaskHistoryList.firstOrNull { it.ticketTypeName == "结账单" && it.printResult == result }
        }
        s.await("a printed 结账单") { row(2) != null }
        tasks.printVoucher(row(2)!!)
        // Reprinting a successful task adds a third copy.
        s.await("the 补打 结账单") { copies() == 3 }
        // While the cash printer is off, the reprint leaves a failed task instead of a copy.
        bench.whileOff(cash) {
            reprint()
            s.await("the 结账单 failed") { row(3) != null }
        }
        // Retrying the failed task once the printer is back on brings the count to four.
        tasks.printVoucher(row(3)!!)
        s.await("the 重试 结账单") { copies() == 4 }
    }
}
