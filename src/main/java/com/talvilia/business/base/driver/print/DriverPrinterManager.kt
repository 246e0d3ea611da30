/*
 * Lists the machine's Java print services, queues print jobs and sends a cash-drawer open command
 * straight to named printers. print does no printing itself: it packs its arguments and non-null
 * items into a PrintTaskData and hands it to PrintTaskPoolingManager under the service name.
 * openDrawer scans every print service and, for each one whose name matches, sends a byte document
 * built by buildOpenDrawerCmdDoc with attributes from buildCmdAttributes. Both are built once, on
 * the first match, and then reused.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.logging.Measurement
import com.talvilia.printer.migration.PrintItem
import java.util.Arrays
import java.util.Locale
import javax.print.Doc
import javax.print.DocFlavor
import javax.print.PrintService
import javax.print.PrintServiceLookup
import javax.print.SimpleDoc
import javax.print.attribute.DocAttributeSet
import javax.print.attribute.HashDocAttributeSet
import javax.print.attribute.HashPrintRequestAttributeSet
import javax.print.attribute.standard.Copies
import javax.print.attribute.standard.JobName
import javax.print.attribute.standard.MediaPrintableArea
import javax.print.attribute.standard.MediaSizeName
import javax.print.attribute.standard.OrientationRequested
import javax.print.attribute.standard.PrintQuality
import javax.print.attribute.standard.Sides

object DriverPrinterManager {
    var testNum = 0

    /**
     * 获取驱动打印机名称列表
     */
    val driverPrinterNameList: List<PrintService>
        get() {
            // Passing null for flavor and attributes asks for all services, so each read of this
            // property runs a fresh lookup and returns a new list.
            val printServices = PrintServiceLookup.lookupPrintServices(null, null)
            return Arrays.stream(printServices).toList()
        }

    fun print(
        printerServiceName: String,
        printerName: String?,
        styleSetting: BillStyleSetting?,
        printData: List<PrintItem?>,
        noteType: String,
        widthByMM: Int,
        heightByMM: Int,
        templateSize: NoteEnum.TemplateSize,
        beepCount: Int = 0,
        messageId: String? = null
    ) {
        // Measurement may be absent, in which case the safe call skips the event and printing goes
        // on.
        Measurement.getInstance()?.addEvent("Print", "DriverPrinterManager.print")

        val taskData = PrintTaskData().apply {
            // Null items are dropped here, so a list of only nulls gives a task with an empty item
            // list.
            this.printItemList = printData.filterNotNull()
            this.printerServiceName = printerServiceName
            this.noteType = noteType
            this.styleSetting = styleSetting
            this.templateSize = templateSize
            this.printerName = printerName
            this.beepCount = beepCount
            this.messageId = messageId
        }

        Measurement.getInstance()?.addEvent("Print", "PrintTaskPoolingManager.instance?.addTask")
        // If the pool instance is null the task is dropped without notice; otherwise the call
        // returns once queued, before anything prints.
        PrintTaskPoolingManager.instance?.addTask(printerServiceName, taskData)
    }

    // 通过获取打印机的方式实现打开钱柜
    /**
     * 打开钱箱
     *
     * @param printerName 打印机名称
     */
    fun openDrawer(printerName: String) {
        //1 打印机服务列表，实际开发中使用合适的筛选条件来获取打印机服务
        val services = PrintServiceLookup.lookupPrintServices(null, null)
        if (services != null) {
            var doc: Doc? = null
            var attrs: HashPrintRequestAttributeSet? = null
            for (service in services) {
                //打开钱箱命令下发到指定打印机
                if (service.getName().equals(printerName)) {
                    // Attributes and document are built only after a name matches, so nothing is
                    // built when no printer matches.
                    if (attrs == null) {
                        attrs = buildCmdAttributes()
                    }
                    if (doc == null) {
                        doc = buildOpenDrawerCmdDoc()
                    }
                    // A failure on one service is only printed, and the loop goes on to any later
                    // services with the same name.
                    try {
                        //执行打开钱箱指令
                        val job = service.createPrintJob()
                        job.print(doc, attrs)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            println("No printer service found.")
        }
    }

    /**
     * Sends the pin-0 command followed by the pin-1 command as one payload: two 5-byte arrays
     * joined into 10 bytes, with flavor AUTOSENSE.
     */
    private fun buildOpenDrawerCmdDoc(): Doc {
        //0引脚钱箱开启指令
        val pin0DrawerCmd = byteArrayOf(0x1B, 0x70, 0x00, 0x10, 0x10)
        //1引脚钱箱开启指令
        val pin1DrawerCmd = byteArrayOf(0x1B, 0x70, 0x01, 0x10, 0x10)
        // TSPL语言开钱箱指令
        val tsplDrawerCmd = """
       CASHDRAWER 0,48,100,150
       ESC P 0,48, 100, 150
       CASHDRAWER 1,49,100,150
       ESC P 1,49, 100, 150
       CLS
   """.trimIndent().toByteArray()
        //ZPL语言开钱箱指令
        val zplDrawerCmd = "\u001B\u0086".toByteArray()
        //将0引脚和1引脚指令组合
        val cmd: ByteArray = concatenateByteArrays(pin0DrawerCmd, pin1DrawerCmd)

        //指定 ByteArray 用于存放指令内容
        val flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE

        //指定相关参数及要下发的指令内容
        val attr: DocAttributeSet = HashDocAttributeSet()//属性对象默认是emptySet
        // The document carries A4 size and draft quality as its attributes.
        attr.add(MediaSizeName.ISO_A4)
        attr.add(PrintQuality.DRAFT)
        return SimpleDoc(cmd, flavor, attr)
    }

    //设置指令属性
    private fun buildCmdAttributes(): HashPrintRequestAttributeSet {
        // Requests one one-sided portrait copy in draft quality, in a job named "open", with a 1
        // by 1 mm printable area at the origin.
        val attr = HashPrintRequestAttributeSet()
        attr.add(MediaSizeName.ISO_A4) //设置纸张大小
        attr.add(Copies(1)) //设置份数
        attr.add(Sides.ONE_SIDED) //设置单双面打印
        attr.add(PrintQuality.DRAFT) //设置草稿质量打印
        attr.add(JobName("open", Locale.getDefault())) //设置任务名称
        attr.add(OrientationRequested.PORTRAIT) //设置纵向打印
        attr.add(MediaPrintableArea(0, 0, 1, 1, MediaPrintableArea.MM)) //设置打印区域
        return attr
    }

    //将多个byte数组拼接为一个byte数组
    private fun concatenateByteArrays(vararg arrays: ByteArray): ByteArray {
        // The total is the sum of all sizes: two 5-byte arrays give 10, and no arrays give an
        // empty result.
        val totalLength = arrays.sumOf { it.size }

        val result = ByteArray(totalLength)
        var destPos = 0
        for (array in arrays) {
            // Each array is copied at the running offset, so the output keeps argument order, e.g.
            // the second array starts at byte 5.
            System.arraycopy(array, 0, result, destPos, array.size)
            destPos += array.size
        }
        return result
    }
}
