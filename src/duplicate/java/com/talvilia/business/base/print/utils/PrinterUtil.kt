/*
 * Provides printer helpers: brand-name checks against PrinterBrand keys, integer codes for brand
 * and paper width, test printing and opening the cash drawer. Printers are reached in two ways.
 * Driver printers go through DriverPrinterManager by deviceId. Other printers are looked up in
 * PrinterCenter by a bind key taken from deviceName. Test printing for driver printers runs in a
 * coroutine on printerScope, so printTest returns before that printing finishes.
 */
package com.talvilia.business.base.print.utils

import com.talvilia.business.base.driver.print.DriverPrinterManager
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.printerOutput
import com.talvilia.business.base.print.facde.ext.printerList
import com.talvilia.business.base.repository.Repository
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.thread.printerScope
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterBrand

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PrinterUtil {
    /**
     * The bind key is the printer's deviceName, and the !! throws NullPointerException when it is
     * null, so every PrinterCenter lookup here fails for a printer without a name.
     */
    fun getBindKey(printerBean: Printer): String {
        return printerBean.deviceName!!
    }

    /**
     * Each brand check compares with ==, so a null brandName gives false instead of throwing.
     */
    fun isMhtPrinter(brandName: String?) = PrinterBrand.MHT.key == brandName

    fun isSprtPrinter(brandName: String?) = PrinterBrand.SPRT.key == brandName

    fun isXbyPrinter(brandName: String?) = PrinterBrand.XBY.key == brandName

    fun isZjPrinter(brandName: String?) = PrinterBrand.ZJ.key == brandName

    fun isHsPrinter(brandName: String?) = PrinterBrand.HS.key == brandName

    fun isXyPrinter(brandName: String?) = PrinterBrand.XY.key == brandName

    fun isAibaoPrinter(brandName: String?) = PrinterBrand.AIBAO.key == brandName

    fun isAoJiaPrinter(brandName: String?) = PrinterBrand.AoJia.key == brandName

    fun isHyPrinter(brandName: String?) = PrinterBrand.HY.key == brandName

    fun isDeLiPrinter(brandName: String?) = PrinterBrand.DeLi.key == brandName

    fun isFukunPrinter(brandName: String?) = PrinterBrand.FUKUN.key == brandName

    fun isZqPrinter(brandName: String?) = PrinterBrand.ZQ.key == brandName

    /**
     * The first matching key wins, and the brand's value is returned; null or any unlisted name
     * gives 0. AoJia and FUKUN have check functions but no branch here.
     */
    fun getBrandCode(brandName: String?): Int {
        return when (brandName) {
            PrinterBrand.MHT.key -> PrinterBrand.MHT.value
            PrinterBrand.SPRT.key -> PrinterBrand.SPRT.value
            PrinterBrand.XY.key -> PrinterBrand.XY.value
            PrinterBrand.RD.key -> PrinterBrand.RD.value
            PrinterBrand.GB.key -> PrinterBrand.GB.value
            PrinterBrand.XBY.key -> PrinterBrand.XBY.value
            PrinterBrand.ZJ.key -> PrinterBrand.ZJ.value
            PrinterBrand.BUILTIN.key -> PrinterBrand.BUILTIN.value
            PrinterBrand.HS.key -> PrinterBrand.HS.value
            PrinterBrand.AIBAO.key -> PrinterBrand.AIBAO.value
            PrinterBrand.HY.key -> PrinterBrand.HY.value
            PrinterBrand.ZQ.key -> PrinterBrand.ZQ.value
            PrinterBrand.DeLi.key -> PrinterBrand.DeLi.value
            else -> 0
        }
    }

    /**
     * The match is exact text, so "80mm" gives 2, while "80MM", "80 mm" or null give 0.
     */
    fun getPaperWidthCode(paperWidth: String?): Int {
        return when (paperWidth) {
            "58mm" -> 1
            "80mm" -> 2
            "40*30mm" -> 3
            else -> 0
        }
    }

    fun isRdPrinter(brandName: String?) = PrinterBrand.RD.key == brandName

    fun isGbPrinter(brandName: String?) = PrinterBrand.GB.key == brandName

    /**
     * 测试打印
     */
    fun printTest(printerBean: Printer) {
        fsLogger.debug("[printTest] printerBean = $printerBean")
        // Driver printers skip the PrinterCenter lookup entirely, which is why the function
        // returns right after launching.
        if (printerBean.isDriverPrinter) {
            // The launch is not awaited, so exceptions from DriverPrinterManager surface inside
            // printerScope, not to this caller.
            printerScope.launch {
                withContext(Dispatchers.IO) {
                    if (printerBean.isLabel) {
                        printDriverTestLabel(printerBean)
                    } else {
                        printDriverTestNote(printerBean)
                    }
                }
            }
            return
        }
        // If PrinterCenter has no output for this key, the safe call does nothing and no test page
        // is printed.
        val bindKey = getBindKey(printerBean)
        fsLogger.debug("[printTest] bindKey = $bindKey")
        val printerOutput = PrinterCenter.instance.printerOutput(bindKey)
        fsLogger.debug("[printTest] printerOutput = $printerOutput")
        printerOutput?.printTest()
    }

    /**
     * 打开钱箱
     */
    private fun openCashBox(printerBean: Printer) {
        val bindKey = getBindKey(printerBean)
        val printerOutput = PrinterCenter.instance.printerOutput(bindKey)
        printerOutput?.openCashBox()
    }

    /**
     * Runs two independent passes: connected PrinterCenter printers first, then bound driver
     * receipt printers from Repository.
     */
    fun openCashBox() {
        val printers = PrinterCenter.instance.printerList
        printers.forEach { printer ->
            val connectStatus = printer?.isConnectStatus
            fsLogger.debug("[openCashBox] connectStatus = $connectStatus, $printer")
            if (connectStatus == true) {
                // Passing printer here compiles because connectStatus == true proves printer was
                // non-null.
                openCashBox(printer)
            }
        }

        Repository.bindPrinterList.forEach { printer ->
            //驱动打开钱箱
            if (printer.isDriverPrinter && !printer.isLabel) {
                DriverPrinterManager.openDrawer(
                    printer.deviceId!!
                )
            }
        }
    }

    /**
     * 驱动打印机测试
     */
    private fun printDriverTestLabel(printerBean: Printer) {
        // Builds the label test page, then sends it as type "label". Any width other than 58
        // selects the 80 template, including "40*30mm" labels. Both deviceId and deviceName must
        // be non-null here.
        val testNoteData =
            PrintBuilder.newInstance("test", false)
                .text("标签测试单", Align.center, Fontsize.middle, Bold.bold).line()
                .text("打印机名称:" + printerBean.deviceName, Align.left, Fontsize.normal, Bold.normal)
                .text("打印机类型：驱动", Align.left, Fontsize.normal, Bold.normal)
                .text(
                    "纸张宽度" + printerBean.paperWidth,
                    Align.left,
                    Fontsize.normal,
                    Bold.normal
                ).line().oneCode("test").end()
        //驱动打印标签
        DriverPrinterManager.print(
            printerBean.deviceId!!,
            printerBean.deviceName!!,
            null,
            testNoteData.printItemList,
            "label",
            100,
            100,
            if (printerBean.isPaperWidth58) NoteEnum.TemplateSize.WIDTH_58 else NoteEnum.TemplateSize.WIDTH_80
        )
    }

    /**
     * 驱动打印机测试
     */
    private fun printDriverTestNote(printerBean: Printer) {
        // For the receipt test, the printed name falls back to deviceId when deviceName is null,
        // so only deviceId is required.
        val testNoteData =
            PrintBuilder.newInstance("testMessage", false)
                .text("打印机测试", Align.center, Fontsize.large, Bold.bold).line()
                .keyValue("打印机名称", printerBean.deviceName ?: printerBean.deviceId)
                .keyValue("打印机类型", "驱动")
                .keyValue("纸张宽度", printerBean.paperWidth.toString())
                .line().oneCode("test").end()
        // This mirrors the label call but sends type "note" and passes deviceName through as
        // possibly null.
        DriverPrinterManager.print(
            printerBean.deviceId!!,
            printerBean.deviceName,
            null,
            testNoteData.printItemList,
            "note",
            100,
            100,
            if (printerBean.isPaperWidth58) NoteEnum.TemplateSize.WIDTH_58 else NoteEnum.TemplateSize.WIDTH_80
        )
    }

}
