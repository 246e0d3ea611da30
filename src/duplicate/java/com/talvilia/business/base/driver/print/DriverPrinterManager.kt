/*
 * Finds the system's javax.print services and sends work to them in two ways. Receipt and label
 * content is not printed here: print wraps it in a PrintTaskData and passes it to
 * PrintTaskPoolingManager under the service name, and printing happens wherever that manager runs
 * the task. Opening the cash drawer goes straight to a printer: openDrawer looks up services by
 * exact name and sends a short raw byte command built by buildOpenDrawerCmdDoc, with request
 * attributes from buildCmdAttributes. concatenateByteArrays joins the command pieces into one
 * payload.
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
import javax.print.attribute.HashDocAttributeSet
import javax.print.attribute.HashPrintRequestAttributeSet
import javax.print.attribute.standard.Copies
import javax.print.attribute.standard.JobName
import javax.print.attribute.standard.MediaPrintableArea
import javax.print.attribute.standard.MediaSizeName
import javax.print.attribute.standard.OrientationRequested
import javax.print.attribute.standard.PrintQuality
import javax.print.attribute.standard.Sides

/**
 * @Desc 打印机管理，用于获取系统可使用的打印机名称，打印方法
 */
object DriverPrinterManager {

    /**
     * 获取打印机名称
     */
    fun getDriverPinterNameList(): List<PrintService> {
        // Passing null for both the flavor and the attributes asks for every installed service
        // with no filtering.
        val serviceArray =
            PrintServiceLookup.lookupPrintServices(null, null)
        return Arrays.stream(serviceArray).toList()
    }

    var testNum = 0

    /**
     * 打印方法
     *
     * @param printerServiceName    打印机服务名称
     * @param printerName           打印机名称
     * @param styleSetting          样式设置
     * @param printData             打印内容
     * @param noteType              打印类型
     * @param widthByMM             宽度（毫米）
     * @param heightByMM            高度（毫米）
     * @param templateSize          模板尺寸
     */
    fun print(
        printerServiceName: String,
        printerName: String?,
        styleSetting: BillStyleSetting?,
        printData: MutableList<PrintItem>,
        noteType: String,
        widthByMM: Int,
        heightByMM: Int,
        templateSize: NoteEnum.TemplateSize
    ) {
        Measurement.getInstance()?.addEvent("Print", "DriverPrinterManager.print")
        // The fields copied into this PrintTaskData are what the print task later reads, so a
        // setting a printer needs has to be set here.
        val printTaskData = PrintTaskData().apply {
            this.setPrintItemList(printData)
            this.setPrinterServiceName(printerServiceName)
            this.noteType = noteType
            this.styleSetting = styleSetting
            this.setTemplateSize(templateSize)
            this.setPrinterName(printerName)
        }
        Measurement.getInstance()?.addEvent("Print", "PrintTaskPoolingManager.instance?.addTask")
        // The service name is both stored in the task and passed as the key to addTask; when the
        // manager instance is null the safe call skips addTask and nothing is printed.
        PrintTaskPoolingManager.instance?.addTask(printerServiceName, printTaskData)
    }

    /**
     * Sends the drawer-open bytes to every service whose name equals printerName exactly, so
     * several services with that name each get a job and a name with no match sends nothing.
     */
    fun openDrawer(printerName: String) {
        val serviceArray =
            PrintServiceLookup.lookupPrintServices(null, null)
        var doc: Doc? = null
        var attributes: HashPrintRequestAttributeSet? = null
        if (serviceArray != null) {
            for (index in serviceArray.indices) {
                val name: String = serviceArray[index].name
                if (name == printerName) {
                    // The attributes and the Doc are built lazily on the first match and reused
                    // for later matches, so nothing is built when no service matches.
                    if (attributes == null) {
                        attributes = buildCmdAttributes()
                    }
                    if (doc == null) {
                        doc = buildOpenDrawerCmdDoc()
                    }
                    // A failure on one service is logged and the loop goes on to the remaining
                    // services.
                    try {
                        serviceArray[index].createPrintJob().print(doc, attributes)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }

        } else {
            //没找到打印机服务时，退出
            println("No printer service found.")
            return
        }
    }

    /**
     * 创建打开钱箱数据
     */
    private fun buildOpenDrawerCmdDoc(): Doc {
        // ESC/POS打印机打开钱箱的指令

        val cmd1 = byteArrayOf(0x1b, 0x70, 0x00, 0x10, 0x10.toByte())
        val cmd2 = byteArrayOf(0x1b, 0x70, 0x01, 0x10, 0x10.toByte())
        val cmd6: ByteArray = ("CASHDRAWER 0,48,100,150\n" +
                "ESC P 0,48, 100, 150\n" +
                "CASHDRAWER 1,49,100,150\n" +
                "ESC P 1,49, 100, 150\n" +
                "CLS").toByteArray()

        val cmd11: ByteArray = "\u001b\u0086".toByteArray()

        // The payload is cmd1 followed by cmd2, 5 + 5 = 10 bytes.
        val cmdUnion = concatenateByteArrays(cmd1, cmd2)
        // AUTOSENSE leaves it to the print service to detect the format of the raw bytes.
        val docFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE
        val attribute = HashDocAttributeSet().also {
            it.add(MediaSizeName.ISO_A4)//设置纸张尺寸
            it.add(PrintQuality.DRAFT)
        }
        val doc = SimpleDoc(cmdUnion, docFlavor, attribute)
        return doc;
    }

    /**
     * Request attributes for a one-copy, one-sided draft portrait job named open, with a 1 mm by 1
     * mm printable area at the origin.
     */
    private fun buildCmdAttributes(): HashPrintRequestAttributeSet {
        val pras = HashPrintRequestAttributeSet().apply {
            val name: String = "open"
            add(MediaSizeName.ISO_A4)
            add(Copies(1))
            add(Sides.ONE_SIDED)
            add(PrintQuality.DRAFT)
            add(JobName(name, Locale.getDefault()))
            add(OrientationRequested.PORTRAIT)
            add(MediaPrintableArea(0, 0, 1, 1, MediaPrintableArea.MM))
        }
        return pras
    }

    /**
     * Sizes the result first, then copies each array at a running offset; for inputs of 5 and 5
     * bytes the result has 10 bytes and the second array starts at index 5. With no arguments it
     * returns an empty array.
     */
    private fun concatenateByteArrays(vararg arrays: ByteArray): ByteArray {
        // 计算总的数组长度
        var totalLength = 0
        for (array in arrays) {
            totalLength += array.size
        }

        // 创建一个新的数组来存放合并后的结果
        val result = ByteArray(totalLength)

        // 将每个字节数组的内容复制到结果数组中
        var offset = 0
        for (array in arrays) {
            System.arraycopy(array, 0, result, offset, array.size)
            offset += array.size
        }

        return result
    }

}
