package com.talvilia.business.base.print

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.getPrinterList
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.login.LoginViewModel
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PaperWidth
import com.talvilia.printer.migration.print.PrinterBrand
import com.talvilia.printer.migration.print.PrinterInterfaceType
import com.talvilia.printer.migration.print.PrinterType
import com.talvilia.pusher.MqttManager
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.runBlocking
import unnamed.OrderMealViewIntent
import unnamed.onlineOrderMealViewModel
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.Charset
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Pushed printing: an order finished on the backend stand-in (or closed by a quick payment) makes a kitchen ticket
 * print task, pushed through a local mosquitto broker; the cashier, connected as its login does, fetches the task,
 * prints it on the stand-in printer (stubs/printer/fake_printer.py) and reports the result to the stand-in's store.
 */
class PushedPrintTest {
    private val processes = mutableListOf<Process>()
    private val jobs: File = Files.createTempDirectory("printer-jobs").toFile()
    private var session: CashierSession? = null

    private fun start(port: Int, vararg command: String) {
        processes += ProcessBuilder(*command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        val deadline = System.currentTimeMillis() + 10_000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "${command.first()} did not start" }
            Thread.sleep(100)
        }
    }

    @AfterTest
    fun stop() {
        MqttManager.disconnectCurrentClient()
        System.clearProperty("fs.mqtt.url")
        session?.close()
        processes.forEach { it.destroy() }
        jobs.deleteRecursively()
    }

    /** A quick-service order of 宫保鸡丁 paid in cash and finished, as the cashier's ordering calls it; its number. */
    private fun finishedOrder(): String = runBlocking {
        val api = ApiManger.INSTANCE.baseApiService
        api.addDish(RequestBodyBuilder().put("shopCarId", "").put("sizeId", "10010").build())
        val ordId = api.createOrder(RequestBodyBuilder().put("payType", 11).put("payAmount", 10000).build()).data.ordId!!
        api.finishOrder(RequestBodyBuilder().put("ordId", ordId).build())
        ordId
    }

    /** The broker, the stand-in printer and [account] logged in with a kitchen printer at [stall] kept on this device. */
    private fun connected(stall: String, account: String = "admin01", password: String = "admin123"): CashierSession {
        val mqttPort = ServerSocket(0).use { it.localPort }
        val mosquitto = listOf("/usr/sbin/mosquitto", "/usr/bin/mosquitto").firstOrNull { File(it).canExecute() } ?: "mosquitto"
        start(mqttPort, mosquitto, "-p", "$mqttPort")
        val printerPort = ServerSocket(0).use { it.localPort }
        start(printerPort, "python3", "stubs/printer/fake_printer.py", "$printerPort", jobs.path)
        val url = "tcp://127.0.0.1:$mqttPort"
        System.setProperty("fs.mqtt.url", url)
        val s = CashierSession(account, password, env = mapOf("FS_MQTT_URL" to url)).also { session = it }
        Repository.addPrinter(Printer(null, "127.0.0.1:$printerPort", "后厨打印机", PrinterBrand.XY.key, PrinterType.SMALL_TICKET.key,
            PaperWidth.W80.key, "127.0.0.1", null, 0, PrinterInterfaceType.NET.value, stall, port = printerPort))
        // after login: the device is bound for pushes, the saved printers reconnect and the push client connects
        LoginViewModel().run { bindApp(); querySavedPrintersAndAutoConnect() }
        s.await("the printer connected") { PrinterCenter.instance.getPrinterList().any { it?.deviceName == "后厨打印机" && it.isConnectStatus } }
        return s
    }

    private fun printed() = jobs.listFiles()!!.map { String(it.readBytes(), Charset.forName("GBK")) }

    @Test
    fun aPushedKitchenTicketIsPrintedOnTheStandInPrinterAndReported() {
        // the seed shop's kitchen printer (后厨打印机, stall 热菜档口), kept on this device at the stand-in printer
        val s = connected("1")

        // the subscription is made once connected: orders are finished until a pushed ticket comes out
        val orders = mutableListOf<String>()
        s.await("a printed ticket") { jobs.list()!!.isNotEmpty() || false.also { orders += finishedOrder(); Thread.sleep(700) } }
        val ticket = String(File(jobs, "job-1.bin").readBytes(), Charset.forName("GBK"))
        val orderNo = orders.single { it in ticket }
        assertTrue("宫保鸡丁" in ticket, ticket)
        var taskId: String? = null
        s.await("the result reported") {
            val tasks = runBlocking {
                ApiManger.INSTANCE.printTaskApiService.printTaskList(RequestBodyBuilder().put("pageNo", 1).put("pageSize", 50).build())
            }.data.list
            // the seed's other device has a printer of the same name at the stall: its task stays unprinted
            taskId = tasks.firstOrNull { it.orderNo == orderNo && it.printResult == 2 }?.id
            taskId != null
        }

        // the finish answer names the same task as the push: a task already printed is not printed again
        PrintTaskManager.instance.addTasks(listOf(taskId!!))
        Thread.sleep(1500)
        assertEquals(1, printed().count { orderNo in it })
    }

    @Test
    fun aQuickCashPaymentSendsTheOrderToTheKitchenPrinter() {
        // shop B's kitchen printer at its stall 出餐口
        val s = connected("3", "cashier02", "123456")
        val vm = onlineOrderMealViewModel(s)
        vm.dispatch(OrderMealViewIntent.SaveOrderMealState(onFinished = { vm.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        // a 牛肉面 paid with the quick cash key (50.00) is closed at once, with no finishOrder; orders are paid so until
        // a pushed ticket comes out (each in a new cart, with a new take number)
        var paid: String? = null
        s.await("a printed kitchen ticket") {
            printed().any { "牛肉面" in it } || false.also {
                vm.dispatch(OrderMealViewIntent.AddDish("20010", arrayListOf(), dishMenuVM = vm.dishListVM))
                s.await("牛肉面 in a new cart") { vm.viewUiState.shoppingCar?.run { dishList.size == 1 && takeNo != paid } == true }
                paid = vm.viewUiState.shoppingCar!!.takeNo
                vm.dispatch(OrderMealViewIntent.OrderPay(OrderPayParams(11, 5000, "", quickPayFlag = true)))
                Thread.sleep(700)
            }
        }
    }
}
