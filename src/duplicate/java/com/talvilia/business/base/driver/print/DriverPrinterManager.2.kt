/*
 * Lists the system's print services, queues print jobs for later processing, and sends a raw byte
 * command to cash drawers. print does not print anything itself: it copies its arguments into a
 * PrintTaskData and hands that to PrintTaskPoolingManager under the service name. openDrawer works
 * on its own. For every service whose name matches, it builds the command document and request
 * attributes once and submits a separate job to each match.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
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
import javax.print.attribute.PrintRequestAttributeSet
import javax.print.attribute.standard.Copies
import javax.print.attribute.standard.JobName
import javax.print.attribute.standard.MediaPrintableArea
import javax.print.attribute.standard.MediaSizeName
import javax.print.attribute.standard.OrientationRequested
import javax.print.attribute.standard.PrintQuality
import javax.print.attribute.standard.Sides

/**
 * 打印机管理
 */
object DriverPrinterManager {

    fun getDriverPinterNameList(): List<PrintService> {
        // Passing null for both flavor and attributes returns every installed service with no
        // filtering; with no printers the list is empty.
        return Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null)).toList()
    }

    var testNum: Int = 0;
    /**
     * Only enqueues work; if PrintTaskPoolingManager.getInstance() yields null, the safe call
     * skips addTask and the data is dropped without notice.
     */
    fun print(
        printerServiceName: String,
        printerName: String?,
        styleSetting: BillStyleSetting?,
        printData: List<PrintItem>,
        noteType: String,
        widthByMM: Int,
        heightByMM: Int,
        templateSize:NoteEnum.TemplateSize
    ) {

        val data = PrintTaskData()
        data.printItemList = printData;
        data.printerServiceName = printerServiceName
        data.noteType = noteType;
        data.styleSetting = styleSetting
        data.templateSize= templateSize
        data.printerName = printerName
        // The task is keyed by printerServiceName, not printerName, so both must be set correctly
        // for the pool to route it.
        PrintTaskPoolingManager.getInstance()?.addTask(printerServiceName, data);

    }




    /**
     * 开启钱箱
     */
    fun openDrawer(printerName: String) {
        val serviceArray = PrintServiceLookup.lookupPrintServices(null, null)
        if (serviceArray != null) {
            var cmdDoc: Doc? = null;
            var attributeSet: HashPrintRequestAttributeSet? = null;
            for (service in serviceArray) {
                val name = service.name
                // Exact, case-sensitive match; several services with the same name each receive
                // the drawer command.
                if (name!!.equals(printerName)) {
                    //初始化打印机配置
                    if (attributeSet == null) {
                        // Built lazily on the first match and reused for later matches, so no work
                        // is done when nothing matches.
                        attributeSet = buildCmdAttributes();
                    }
                    //初始化打印机控制命令
                    if (cmdDoc == null) {
                        cmdDoc = buildOpenDrawerCmdDoc()
                    }

                    try {
                        // Each match gets a fresh job; an exception is only printed, so one
                        // failing printer does not stop the loop over the rest.
                        service.createPrintJob().print(cmdDoc as Doc?,attributeSet as PrintRequestAttributeSet?);

                    } catch (e: Exception) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            // 没有找到有效打印机
            println("No printer service found.");
        }

    }


    /**
     * 生成开启钱箱命令
     */
    private fun buildOpenDrawerCmdDoc(): Doc {

        //钱箱控制命令
        val escOpenDrawerCommandBytes: ByteArray = byteArrayOf(0x1B, 0x70, 0x00, 0x10, 0x10) //ESC/POS命令 - 0 孔 窜钞钱箱控制
        val escOpenDrawerCommandBytes2: ByteArray = byteArrayOf(0x1B, 0x70, 0x01, 0x10, 0x10) //ESC/POS命令 - 1 孔 窜钞钱箱控制
        val tsplOpenDrawerCommandBytes: ByteArray =
            "CASHDRAWER 0,48,100,150\nESC P 0,48, 100, 150\nCASHDRAWER 1,49,100,150\nESC P 1,49, 100, 150\nCLS".toByteArray() //TSPL命令 - 0 孔 窜钞钱箱控制 + 1 孔 窜钞钱箱控制
        val zplOpenDrawerCommandBytes: ByteArray = "\u001b\u0086".toByteArray() //ZPL命令 第一代 开启钱箱
        // Joins the two ESC arrays in order: 5 + 5 bytes give a 10-byte payload, sent as one job.
        val cmdUnion: ByteArray = concatenateByteArrays(escOpenDrawerCommandBytes, escOpenDrawerCommandBytes2);
        //指定 为二进制文件
        val flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        val docAttribute: DocAttributeSet = HashDocAttributeSet();
        docAttribute.add(MediaSizeName.ISO_A4);
        docAttribute.add(PrintQuality.DRAFT);
        val cmdDoc = SimpleDoc(cmdUnion, flavor, docAttribute);
        return cmdDoc;
    }

    /**
     * 构建打印指令 ATTR
     */
    private fun buildCmdAttributes(): HashPrintRequestAttributeSet {
        // Attributes for a command-only job: one one-sided draft copy named "open", with a tiny
        // printable area.
        val attributes = HashPrintRequestAttributeSet()
        attributes.add(MediaSizeName.ISO_A4) // 设置打印纸张大小
        attributes.add(Copies(1)) // 设置打印份数
        attributes.add(Sides.ONE_SIDED) // 设置单面打印
        attributes.add(PrintQuality.DRAFT) // 设置打印质量（草稿）
        attributes.add(JobName("open", Locale.getDefault())) // 设置打印作业名称

        // 设置为纵向打印
        attributes.add(OrientationRequested.PORTRAIT)

        // 设置打印区域，减小打印的内容区域大小
        attributes.add(MediaPrintableArea(0, 0, 1, 1, MediaPrintableArea.MM))
        return attributes
    }

    /**
     * 按顺序拼接多个字节数组
     */
    private fun concatenateByteArrays(vararg arrays: ByteArray): ByteArray {
        // The size is summed first so the result is allocated once; with no arguments, an empty
        // array comes back.
        val totalLength = arrays.sumOf { it.size }
        val result = ByteArray(totalLength)
        var offset = 0
        for (array in arrays) {
            // Each array lands at the running offset; for two 5-byte arrays, the copies start at 0
            // and 5.
            System.arraycopy(array, 0, result, offset, array.size)
            offset += array.size
        }
        return result
    }


}
