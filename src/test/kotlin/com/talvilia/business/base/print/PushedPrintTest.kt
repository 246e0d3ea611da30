package com.talvilia.business.base.print

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.testsupport.PrintingBench
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Pushed printing: an order finished on the backend stand-in makes a kitchen ticket print task, pushed through a local
 * mosquitto broker; the cashier, with a printer added in 打印 at the stand-in printer (stubs/printer/fake_printer.py),
 * fetches the task, prints it there and reports the result to the stand-in's store.
 */
class PushedPrintTest {
    private var bench: PrintingBench? = null

    @AfterTest
    fun stop() {
        bench?.close()
    }

    /** A quick-service order of 宫保鸡丁 paid in cash and finished, as the cashier's ordering calls it; its number. */
    private fun finishedOrder(): String = runBlocking {
        val api = ApiManger.INSTANCE.baseApiService
        api.addDish(RequestBodyBuilder().put("shopCarId", "").put("sizeId", "10010").build())
        // The `!!` makes an order created without an ordId fail at once.
        val ordId = api.createOrder(RequestBodyBuilder().put("payType", 11).put("payAmount", 10000).build()).data.ordId!!
        api.finishOrder(RequestBodyBuilder().put("ordId", ordId).build())
        ordId
    }

    @Test
    fun aPushedKitchenTicketIsPrintedOnTheStandInPrinterAndReported() {
        // shop A's kitchen stall 热菜档口, printed by a printer added on this till
        val b = PrintingBench("admin01", "admin123").also { bench = it }
        val jobs = b.addPrinter("热菜打印机", 1)
        b.awaitPushes()
        val orderNo = finishedOrder()
        b.session.await("the printed ticket") { b.printed(jobs).any { orderNo in it } }
        // single() requires exactly one printed ticket, and the failure message shows the full
        // printout.
        assertTrue("宫保鸡丁" in b.printed(jobs).single(), b.printed(jobs).single())
        var taskId: String? = null
        b.session.await("the result reported") {
            val tasks = runBlocking {
                // Each poll reads only the first 50 tasks, so a task further down the list is
                // never seen.
                ApiManger.INSTANCE.printTaskApiService.printTaskList(RequestBodyBuilder().put("pageNo", 1).put("pageSize", 50).build())
            }.data.list
            // the seed's other device has a printer at the stall: its task stays unprinted
            taskId = tasks.firstOrNull { it.orderNo == orderNo && it.printResult == 2 }?.id
            taskId != null
        }

        // the finish answer names the same task as the push: a task already printed is not printed again
        PrintTaskManager.instance.addTasks(listOf(taskId!!))
        // A fixed 1.5 s wait gives any second print time to show up before the count is taken.
        Thread.sleep(1500)
        assertEquals(1, b.printed(jobs).count { orderNo in it })
    }
}
