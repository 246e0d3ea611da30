/*
 * Renders print jobs the way the till does and inspects the output. Kitchen tickets are encoded to
 * GBK ESC/POS text, driver-printer pages are drawn as images, and label and takeout-customer
 * copies are built too. Before each test a fresh settings store opens in a temp directory and a
 * cashier of shop S1 logs in; cleanUp deletes that directory afterwards. Encoded tickets are told
 * apart by splitting the text on the paper-cut command.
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
import com.talvilia.business.base.data.model.bean.print.BillStyleSettingList
import com.talvilia.business.base.print.types.printElemeTag
import com.talvilia.business.base.print.types.printJdCustomer
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.print.template.MenuManager
import com.talvilia.printer.common.output.EscPosEncoder
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.printer.migration.print.PaperWidth
import java.awt.Color
import java.awt.image.BufferedImage
import java.awt.image.DataBuffer
import java.io.ByteArrayInputStream
import java.io.File
import javax.imageio.ImageIO
import javax.imageio.ImageTypeSpecifier
import java.nio.file.Files
import java.nio.charset.Charset
import java.util.Base64
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/**
 * A kitchen ticket pushed as JSON goes the program's way: Gson to PrintData, the template picked by
 * MenuManager, then the printer SDK's ESC/POS encoder.
 */
class KitchenTicketPrintTest {
    /**
     * Each test instance gets its own temp directory, so settings written by one test are not
     * reused by the next.
     */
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
        // kitchenPrintType is pasted into the JSON as it stands, so callers pass JSON literals
        // such as "1" or "null".
        val json = """{"id":"7","category":$TYPE_PRINT_KITCHEN,"type":$TYPE_PRINT_KITCHEN_WHOLE,
            "kitchenReceipt":{"tableNo":"A08","orderNo":"100234","kitchenPrintType":$kitchenPrintType,"dishList":[
            {"dishName":"宫保鸡丁","count":2,"categoeyNo":"1","exitFlag":false,"packFlag":false,"giveFlag":false,"weighDishFlag":false},
            {"dishName":"米饭","count":3,"categoeyNo":"2","exitFlag":false,"packFlag":false,"giveFlag":false,"weighDishFlag":false}]}}"""
        val data = Gson().fromJson(json, PrintData::class.java)
        val builder = MenuManager.getMenu(data.category, data.type).print("7", data)
        // Decoding as GBK turns the Chinese dish names back into searchable text; the ESC/POS
        // control bytes stay in the string.
        return String(EscPosEncoder(PaperWidth.W80.key).encode(builder), Charset.forName("GBK"))
    }

    /**
     * GS V is the ESC/POS paper-cut command and each ticket ends with one, so the piece after the
     * last cut is dropped. For example, two tickets split into three pieces and two are kept.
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
        // With no print type set, each dish gets its own ticket: two dishes give two cut tickets,
        // and each ticket still carries table A08.
        val tickets = render("null").tickets()
        assertEquals(2, tickets.size)
        assertTrue("宫保鸡丁" in tickets[0] && "米饭" !in tickets[0])
        assertTrue("米饭" in tickets[1] && "A08" in tickets[1])
    }

    @Test
    fun driverPrinterTicketIsDrawnFromTheHtmlTemplate() {
        // The & in the text has to come through the HTML template and be drawn like any other
        // character.
        val builder = PrintBuilder.newInstance("8").text("合计 & 找零", Align.center, Fontsize.large, Bold.bold).line()
            .table(listOf(arrayOf("米饭", "3", "6.00")), Fontsize.normal)
        val image = DriverPrinter.buildPrinterImg(builder.printItemList, NoteEnum.TemplateSize.WIDTH_58)!!
        // At the 58 template size the page image is 680 pixels wide. The scan below masks off
        // alpha with 0xFFFFFF and needs at least one pure black pixel.
        assertEquals(680, image.width)
        assertTrue((0 until image.height).any { y -> (0 until image.width).any { x -> image.getRGB(x, y) and 0xFFFFFF == 0 } })
    }

    @Test
    fun aFailedDriverLabelFreesThePrintersQueue() {
        val task = PrintTask() // a label with no items fails; the pooling manager only starts a task that is not running
        task.addTask(PrintTaskData().apply { noteType = "label"; printerServiceName = "标签打印机" })
        // run() is called directly on this thread, so the flag check after it sees the task's
        // finished state.
        task.startHandTask()
        task.run()
        assertFalse(task.isRunningFlag())
    }

    @Test
    fun aQrCodeAndABarCodeOfTheSameNumberPrintAsTwoCodes() {
        val builder = PrintBuilder.newInstance("9").qrCode("100234").oneCode("100234")
        // Both codes carry 100234, so two different image contents show that neither drawing
        // replaced the other.
        val images = DriverPrinter.initDriverPrintData(builder.printItemList, 80).printList.map { it.content }
        assertEquals(2, images.size)
        assertNotEquals(images[0], images[1])
    }

    private fun jdCustomerWithLogo(logo: BufferedImage): PrintBuilder {
        val home = System.getProperty("user.home")
        // user.home is pointed at the temp directory, where logo.png is written. finally restores
        // the old value even when building throws.
        System.setProperty("user.home", store.parent)
        try {
            ImageIO.write(logo, "png", File(store.parent, "logo.png"))
            // The style list for shop S1 holds one template, whose base setting sets shopLogo's
            // print to 0.
            Repository.setTicketSettingList(Gson().fromJson("""{"shopId":"S1","templateList":[{"ticketCategory":1,"ticketType":5,
                "templateSetting":{"baseSetting":{"shopLogo":{"print":0}}}}]}""", BillStyleSettingList::class.java))
            val receipt = Gson().fromJson("""{"title":"京东秒送","orderNum":12}""", JdReceipt::class.java)
            return printJdCustomer("5", receipt, false)
        } finally {
            System.setProperty("user.home", home)
        }
    }

    // The logo as a driver printer's page carries it: a base64 PNG in the HTML.
    private fun driverLogo(logo: BufferedImage): BufferedImage {
        val uri = DriverPrinter.initDriverPrintData(jdCustomerWithLogo(logo).printItemList, 80).printList
            .first { it.content.startsWith("data:image") }.content
        // The base64 payload follows the first comma of the data URI, and decoding it gives back
        // the drawn PNG.
        return ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(uri.substringAfter(","))))
    }

    @Test
    fun theJdCustomerCopyPrintsTheShopLogo() {
        val builder = jdCustomerWithLogo(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB))
        val ticket = String(EscPosEncoder(PaperWidth.W80.key).encode(builder), Charset.forName("GBK"))
        // GS v 0 is the ESC/POS raster-image command, so its presence shows the logo went out as a
        // picture.
        assertTrue("\u001dv0" in ticket, "no logo in: $ticket")
    }

    @Test
    fun aGreyLogoWithATransparentBackgroundPrintsOnADriverPrinterOverWhite() {
        // A grey-with-alpha PNG loads with a custom image type; its background is transparent black.
        val logo = ImageTypeSpecifier.createGrayscale(8, DataBuffer.TYPE_BYTE, false, false).createBufferedImage(16, 16)
            .apply { setRGB(8, 8, Color.BLACK.rgb) }
        val printed = driverLogo(logo)
        // The transparent corner must come out white, while the pixel set at (8,8) stays black.
        assertEquals(Color.WHITE.rgb, printed.getRGB(0, 0))
        assertEquals(Color.BLACK.rgb, printed.getRGB(8, 8))
    }

    @Test
    fun aGroupOrderTagInBatchModePrintsEachBatchsDishes() {
        val receipt = Gson().fromJson("""{"type":2,"eatTypeString":"饿了么","serialNo":"8","shopName":"s","remark":"","orderTime":"",
            "ptFlag":true,"ptMode":"BATCH","ptTagDataList":[{"serialNo":"8","remark":"少辣",
            "dishPrintList":[{"productName":"宫保鸡丁","quantity":2,"unitPrice":3800}]}]}""", ElemeTagReceipt::class.java)
        val tags = printElemeTag("10", receipt, false).printTagList
        // In batch mode, this single tag-data entry yields two tags, and every one of them must
        // list 宫保鸡丁.
        assertEquals(2, tags.size)
        assertTrue(tags.all { tag -> tag.printItems.any { it.text == "宫保鸡丁" } })
    }

    @Test
    fun aJdDishWithoutACategoryStillGetsAKitchenTicketWhenPrintedByCategory() {
        // kitchenPrintType 4 prints by category, and 米饭 has no categoryName. It must still get its
        // own ticket, so two tickets come out.
        val json = """{"id":"11","category":$TYPE_PRINT_KITCHEN,"type":${PrintTaskManager.TYPE_PRINT_KITCHEN_WAIMAI},"jdOrder":true,
            "jdReceipt":{"title":"京东秒送","orderNum":12,"kitchenPrintType":4,"dishPrintList":[
            {"skuName":"宫保鸡丁","skuCount":1,"categoryName":"热菜"},{"skuName":"米饭","skuCount":2}]}}"""
        val data = Gson().fromJson(json, PrintData::class.java)
        val builder = MenuManager.getMenu(data.category, data.type).print("11", data)
        val tickets = String(EscPosEncoder(PaperWidth.W80.key).encode(builder), Charset.forName("GBK")).tickets()
        assertEquals(2, tickets.size)
        assertTrue(tickets.any { "米饭" in it })
    }
}
