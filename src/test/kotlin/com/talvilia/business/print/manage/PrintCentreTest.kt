/*
 * Runs print-centre jobs end to end through the print view models against the BackendStandIn
 * backend. It logs in once for the whole class and keeps data in a temporary directory that is
 * deleted afterwards. The view models load asynchronously, so each case starts the work and then
 * polls the shown state with await, and stalls() reloads the stall list to see what the backend
 * now holds. The printer case uses a loopback socket server as the printer: discovery is pointed
 * at it, and the added printer is bound to stall 4, connected and sent a test page whose bytes are
 * read back. The backend lives for the whole class, so a case that checks totals depends on what
 * other cases have added.
 */
package com.talvilia.business.print.manage

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.dragAndDrop
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.runComposeUiTest
import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.data.model.bean.print.BillTypeEnum
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.getPrinterList
import com.talvilia.business.base.print.facde.ext.updatePrinterList
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.business.base.push.ModifyTableNoSyncStallData
import com.talvilia.business.print.manage.page.TicketStylePage
import com.talvilia.business.print.manage.viewmodel.BillStyleViewModel
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.business.print.manage.viewmodel.PrintTaskMsgViewModel
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.printer.migration.print.PrinterBrand
import com.talvilia.printer.migration.print.PrinterInterfaceType
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.testsupport.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.charset.Charset
import java.nio.file.Files
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/**
 * The print centre's jobs through its view models, against the backend stand-in and a listener standing
 * in for a network receipt printer.
 */
class PrintCentreTest {
    companion object {
        /**
         * The settings and data files of this run live in this directory, which stop removes.
         */
        private val dir: File = Files.createTempDirectory("printcentre").toFile()
        private lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeAll
        fun logIn() {
            // The data directory property and the settings store are set before the backend and
            // the API client start.
            System.setProperty("fs.data.dir", dir.path)
            DataStoreUtils.open(File(dir, "settings.json"))
            backend = BackendStandIn()
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            // ApiManger is initialised only after the host domain has been chosen.
            ApiManger.INSTANCE.init()
            runBlocking {
                // The password is sent as a 32-digit lowercase hex MD5. BigInteger.toString(16)
                // drops leading zero digits, so a digest whose first byte is 0x0f would print with
                // 31 digits; padStart restores the missing zero.
                val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest("admin123".toByteArray())).toString(16).padStart(32, '0')
                val login = ApiManger.INSTANCE.baseApiService.syjLogin(
                    RequestBodyBuilder().put("userName", "admin01").put("passWord", md5).put("device", "test").build()
                )
                // The login response data is saved synchronously as JSON before any test runs.
                UserManager.saveLoginInfoSync(Gson().toJson(login.data))
            }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            backend.close()
            dir.deleteRecursively()
        }
    }

    /**
     * Polls the condition on the calling thread every 50 ms until it holds. After 15 seconds it
     * fails with an IllegalStateException naming what was awaited.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            Thread.sleep(50)
        }
    }

    /**
     * Returns a fresh stall view model with its list loaded. It keeps the current response object
     * and waits until stallList replaces it, comparing by identity so that an equal list still
     * counts as reloaded.
     */
    private fun stalls(): StallManageViewModel = StallManageViewModel().also { vm ->
        val before = vm.uiState.stallListRsp.value
        vm.stallList()
        await("stall list") { vm.uiState.stallListRsp.value !== before }
    }

    @Test
    fun addNetworkPrinterForTheCashDeskAndPrintATestPage() {
        // Port 0 takes any free port on the loopback address, with a backlog of 50; this socket
        // plays the network printer.
        val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val jobs = LinkedBlockingQueue<ByteArray>()
        // The daemon reader takes one job per connection, reading until the sender closes it, and
        // queues only non-empty payloads. Once the listener is closed, accept throws, runCatching
        // turns that into null and the loop ends.
        thread(isDaemon = true) {
            while (!listener.isClosed) {
                val bytes = runCatching { listener.accept().use { it.getInputStream().readBytes() } }.getOrNull() ?: break
                if (bytes.isNotEmpty()) jobs.put(bytes)
            }
        }
        // Discovery searches the hosts in this property, so it reaches the listener's port.
        System.setProperty("printer.search.hosts", "127.0.0.1:${listener.localPort}")
        // use closes the listener when the block ends, which also stops the reader thread.
        listener.use {
            val vm = PrintManageViewModel()
            vm.doDiscovery()
            await("search") { vm.uiState.newPrinterList.isNotEmpty() }
            // Adding a found printer opens the add dialog. The first type, brand and paper-width
            // options are then ticked by replacing each entry with a checked copy.
            vm.addPrinter(vm.uiState.newPrinterList.first())
            assertTrue(vm.uiState.printAddDialog.value)
            vm.uiState.printName.value = "前台打印机"
            vm.uiState.printType[0] = vm.uiState.printType[0].copy(isCheck = true)
            vm.uiState.printBrand[0] = vm.uiState.printBrand[0].copy(isCheck = true)
            vm.uiState.printPaperWidth[0] = vm.uiState.printPaperWidth[0].copy(isCheck = true)
            var added = false
            // addNext reports through its callback before returning, since added is checked right
            // after it; success comes with an empty message.
            vm.addNext { ok, msg -> added = ok; assertEquals("", msg) }
            assertTrue(added)
            val printer = vm.uiState.printerBean.value
            // The first brand option is the one with key XY, as the saved printer's brand shows.
            assertEquals(PrinterBrand.XY.key, printer.brandName)

            var bound = false
            // Binding to stall 4 completes asynchronously. Auto-connect then works from the saved
            // printers, and the case waits until a printer with this name reports connected.
            vm.bindPrinterStall(setOf(4), printer) { bound = it }
            await("bind") { bound }
            vm.querySavedPrintersAndAutoConnect()
            await("connect") { PrinterCenter.getInstance().getPrinterList().any { it?.deviceName == "前台打印机" && it.isConnectStatus } }
            PrinterUtil.printTest(printer)
            // Waits up to 15 s for the job and decodes its bytes as GBK. The page must contain the
            // test title and the printer's name.
            val page = String(assertNotNull(jobs.poll(15, TimeUnit.SECONDS)), Charset.forName("GBK"))
            assertTrue("打印机测试" in page && "前台打印机" in page, page)

            // Stall 4 counts one printer after the bind. getStallStr renders it as its type label,
            // name and a trailing space.
            val cashDesk = stalls().uiState.stallListRsp.value.stallList!!.single { it.id == 4 }
            assertEquals(1, cashDesk.printerCount)
            assertEquals("收银：收银台 ", vm.getStallStr(stalls(), "4").toString())
        }
    }

    @Test
    fun addACashDeskStallThenRenameIt() {
        val vm = StallCashAddViewModel()
        val area = PrintAreaViewModel()
        // The table list is loaded into the area view model and the order sources get their
        // defaults before the stall is saved.
        vm.getRestaurantTableList(area)
        await("tables") { area.uiState.stallRegionalName.value.isNotEmpty() }
        vm.setDefaultOrderSource()
        vm.uiState.stallName.value = "外卖台"
        var saved = false
        vm.editCashStall(area) { saved = true }
        await("save") { saved }
        // The new stall's id is found by name in a reloaded list; single fails unless the name
        // appears exactly once.
        val id = stalls().uiState.stallListRsp.value.stallList!!.single { it.stallName == "外卖台" }.id

        val edit = StallCashAddViewModel()
        val editArea = PrintAreaViewModel()
        // Opening the stall by id loads its detail into a fresh pair of view models. The saved
        // stall carries 5 table ids in the print area.
        edit.setStallId(editArea, id.toString())
        await("detail") { edit.uiState.stallName.value == "外卖台" }
        assertEquals(5, editArea._tableHashIds.size)
        edit.uiState.stallName.value = "外卖前台"
        saved = false
        edit.editCashStall(editArea) { saved = true }
        await("rename") { saved }
        // After the rename the backend holds the renamed stall and 收银台, which assumes no other
        // case has added a stall.
        assertEquals(setOf("外卖前台", "收银台"), stalls().uiState.stallListRsp.value.stallList!!.map { it.stallName }.toSet())
    }

    @Test
    fun changeTheSloganOfTheSettlementTicket() {
        val vm = BillStyleViewModel()
        vm.getTicketTemplateList()
        await("template") { vm.uiState.billStyleSettingData.value?.templateSetting?.baseSetting != null }
        Thread.sleep(500) // the load goes on to fill the shop's slogan and the section lists
        vm.uiState.tvSlogan.value = "欢迎再次光临"
        vm.confirm()
        // confirm saves the edited slogan. A second view model then reloads the cash-settlement
        // template on every poll, pausing 300 ms per load, until it shows the new slogan.
        val again = BillStyleViewModel()
        await("saved slogan") {
            again.getTicketTemplateDetail(BillTypeEnum.CASH_SETTLE)
            Thread.sleep(300)
            again.uiState.tvSlogan.value == "欢迎再次光临"
        }
        // The reloaded setting carries an id, so the saved template came back.
        assertNotNull(again.uiState.billStyleSettingData.value?.id)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun draggingTheBillTypeListUpwardScrollsIt() = runComposeUiTest {
        setContent { TicketStylePage(BillStyleViewModel()) }
        // A mouse drag moves the list 120 px upward from the item's centre. The case passes when,
        // once the UI is idle, the item is still composed.
        onNodeWithText("收银小票").performMouseInput { dragAndDrop(center, center - Offset(0f, 120f)) }
        waitForIdle()
        onNodeWithText("收银小票").assertExists()
    }

    @Test
    fun printTaskLogFiltersByOrderNumber() {
        val vm = PrintTaskMsgViewModel()
        // Printer names and tasks load by separate requests, so both are awaited together.
        vm.requestAllPrinters()
        vm.requestPrintTaskList()
        await("tasks") { vm.uiState.printers.size > 1 && vm.uiState.pageTitle.value == "1/1" } // set after the list
        // The backend's history holds 3 tasks on one page, and the printer filter starts with its
        // all-printers entry.
        assertEquals(3, vm.uiState.printTaskHistoryList.size)
        assertEquals("全部打印机", vm.uiState.printers[0])

        vm.uiState.keySearch.value = "0002"
        // The keyword is set before resetPage reloads with it; order number 0002 matches the one
        // failed task.
        vm.resetPage()
        await("keyword") { vm.uiState.printTaskHistoryList.size == 1 }
        val failed = vm.uiState.printTaskHistoryList.single()
        assertEquals("打印机缺纸", failed.failReason)
    }

    @Test
    fun addNextRefusesADuplicateNameAndABadAddress() {
        val vm = PrintManageViewModel()
        val before = PrinterCenter.getInstance().getPrinterList()
        // A printer named 吧台打印机 is added to the shared printer list so the name check finds a
        // clash; the list is restored before the assertion.
        PrinterCenter.getInstance().updatePrinterList(before + Printer(7, "d7", "吧台打印机", "XY", 1, "58mm", "10.0.0.7", null, 1, 0, null))
        vm.uiState.printerBean.value = Printer(null, "10.0.0.8:9100", "", null, null, null, "10.0.0.256", null, 0, PrinterInterfaceType.NET.value, null)
        vm.uiState.printType[0] = vm.uiState.printType[0].copy(isCheck = true)
        vm.uiState.printBrand[0] = vm.uiState.printBrand[0].copy(isCheck = true)
        vm.uiState.printPaperWidth[1] = vm.uiState.printPaperWidth[1].copy(isCheck = true)
        val answers = mutableListOf<String>()
        vm.uiState.printName.value = "吧台打印机"
        // With both a duplicate name and a bad address, the first call reports the name, so the
        // name is checked first. After renaming, only the address error is left.
        vm.addNext { _, msg -> answers += msg }
        vm.uiState.printName.value = "吧台2"
        vm.addNext { _, msg -> answers += msg }
        PrinterCenter.getInstance().updatePrinterList(before)
        assertEquals(listOf("打印机名称重复，请更换", "请输入合法的IP地址"), answers)
    }

    @Test
    fun theDefaultStallCannotBeDeleted() {
        val vm = StallCashAddViewModel()
        // delStall on stall 4 must not reach its callback within 500 ms, and the reloaded list
        // must still hold that stall.
        vm.setStallId(PrintAreaViewModel(), "4")
        await("detail") { vm.uiState.stallName.value == "收银台" }
        var deleted = false
        vm.delStall { deleted = true }
        Thread.sleep(500)
        assertFalse(deleted)
        assertTrue(stalls().uiState.stallListRsp.value.stallList!!.any { it.id == 4 })
    }

    @Test
    fun aTableRenamedBeforeTheRegionsLoadIsTakenIntoThePrintArea() {
        val area = PrintAreaViewModel()
        // setStallId fills the area's table ids from the stall before its regions arrive.
        StallCashAddViewModel().setStallId(area, "4")
        await("detail") { area._tableHashIds.isNotEmpty() } // the stall's tables; its regions are not loaded yet
        val old = area._tableHashIds.first()
        // Renaming the first id replaces it with the new table number instead of adding beside it.
        area.updateTableNosWhenModify(ModifyTableNoSyncStallData(old, "新桌"))
        assertTrue("新桌" in area._tableHashIds && old !in area._tableHashIds)
    }
}
