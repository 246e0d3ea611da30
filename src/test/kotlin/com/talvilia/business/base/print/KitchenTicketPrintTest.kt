/*
 * Before each test a cashier is logged in, with settings stored in a new temporary file. render
 * feeds a kitchen-ticket JSON through Gson, MenuManager and EscPosEncoder, decodes the bytes as
 * GBK, and tickets splits the text at the cut command. Two more tests draw a driver-printer image
 * from a PrintBuilder and run a label PrintTask that has no items. The temporary directory is
 * deleted after each test.
 */
package com.talvilia.business.base.print

import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_KITCHEN
import com.talvilia.business.base.print.PrintTaskManager.Companion.TYPE_PRINT_KITCHEN_WHOLE
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.business.base.driver.print.PrintTask
import com.talvilia.business.base.driver.print.PrintTaskData
import com.talvilia.business.base.driver.print.basic.DriverPrinter
import com.talvilia.business.base.print.template.MenuManager
import com.talvilia.printer.common.output.EscPosEncoder
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.printer.migration.print.PaperWidth
import java.io.File
import java.nio.file.Files
import java.nio.charset.Charset
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * A kitchen ticket pushed as JSON goes the program's way: Gson to PrintData, the template picked by
 * MenuManager, then the printer SDK's ESC/POS encoder.
 */
class KitchenTicketPrintTest {
    private val store = File(Files.createTempDirectory("print").toFile(), "settings.json")

    // The default ticket styles carry the logged-in shop's id, so a cashier is logged in first.
    @BeforeTest
    fun logIn() {
        DataStoreUtils.open(store)
        UserManager.saveLoginInfoSync("""{"token":"t","userName":"u","shopName":"s","phone":"","merchantId":"m","shopId":"S1","userAccount":"a","userRole":1}""")
    }

    @AfterTest
    fun cleanUp() {
        store.parentFile.deleteRecursively()
    }

    private fun render(kitchenPrintType: String): String {
        // kitchenPrintType is inserted unquoted, so "1" becomes a JSON number and "null" a JSON
        // null.
        val json = """{"id":"7","category":$TYPE_PRINT_KITCHEN,"type":$TYPE_PRINT_KITCHEN_WHOLE,
            "kitchenReceipt":{"tableNo":"A08","orderNo":"100234","kitchenPrintType":$kitchenPrintType,"dishList":[
            {"dishName":"宫保鸡丁","count":2,"categoeyNo":"1","exitFlag":false,"packFlag":false,"giveFlag":false,"weighDishFlag":false},
            {"dishName":"米饭","count":3,"categoeyNo":"2","exitFlag":false,"packFlag":false,"giveFlag":false,"weighDishFlag":false}]}}"""
        val data = Gson().fromJson(json, PrintData::class.java)
        val builder = MenuManager.getMenu(data.category, data.type).print("7", data)
        // The output is decoded as GBK so that the Chinese dish names can be searched as text.
        return String(EscPosEncoder(PaperWidth.W80.key).encode(builder), Charset.forName("GBK"))
    }

    /**
     * GS V is the ESC/POS paper-cut command. Each ticket ends with one, so "T1<cut>T2<cut>" splits
     * into T1, T2 and an empty tail, which dropLast removes.
     */
    private fun String.tickets() = split("\u001dV").dropLast(1)

    @Test
    fun wholeOrderTicketRendersAsOneReceipt() {
        val tickets = render("1").tickets()
        assertEquals(1, tickets.size)
        listOf("A08", "宫保鸡丁", "米饭", "100234").forEach { assertTrue(it in tickets[0], "missing $it") }
    }

    @Test
    fun unsetPrintTypeSplitsOneTicketPerDish() {
        // With no print type, each dish gets its own ticket, and each ticket still carries the
        // table number.
        val tickets = render("null").tickets()
        assertEquals(2, tickets.size)
        assertTrue("宫保鸡丁" in tickets[0] && "米饭" !in tickets[0])
        assertTrue("米饭" in tickets[1] && "A08" in tickets[1])
    }

    @Test
    fun driverPrinterTicketIsDrawnFromTheHtmlTemplate() {
        val builder = PrintBuilder.newInstance("8").text("合计 & 找零", Align.center, Fontsize.large, Bold.bold).line()
            .table(listOf(arrayOf("米饭", "3", "6.00")), Fontsize.normal)
        val image = DriverPrinter.buildPrinterImg(builder.printItemList, NoteEnum.TemplateSize.WIDTH_58)!!
        assertEquals(680, image.width)
        // Looks for any pure black pixel, comparing only the low 24 RGB bits so alpha is ignored,
        // which proves something was drawn.
        assertTrue((0 until image.height).any { y -> (0 until image.width).any { x -> image.getRGB(x, y) and 0xFFFFFF == 0 } })
    }

    @Test
    fun aFailedDriverLabelFreesThePrintersQueue() {
        val task = PrintTask() // a label with no items fails; the pooling manager only starts a task that is not running
        task.addTask(PrintTaskData().apply { noteType = "label"; printerServiceName = "标签打印机" })
        // startHandTask marks the task as running, and run then executes it on the test thread.
        task.startHandTask()
        task.run()
        assertFalse(task.isRunningFlag())
    }
}
