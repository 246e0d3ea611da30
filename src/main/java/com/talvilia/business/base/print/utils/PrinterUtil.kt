/*
 * Printer helper object that matches brand names against PrinterBrand keys, turns brand names and
 * paper widths into integer codes, prints test pages and opens cash drawers. Printers follow one
 * of two routes. Driver printers (isDriverPrinter) are sent item lists built with PrintBuilder
 * through DriverPrinterManager. Other printers are looked up in PrinterCenter by their bind key,
 * the device name, and driven through the returned printer output. Opening the drawer touches both
 * routes and the customer display in one call.
 */
package com.talvilia.business.base.print.utils

import com.talvilia.business.base.driver.print.DriverPrinterManager
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.getPrinterList
import com.talvilia.business.base.print.facde.ext.printerOutput
import com.talvilia.business.base.repository.Repository
import com.talvilia.device.ClientDisplayManager
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.thread.printerScope
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterBrand
import kotlinx.coroutines.launch

object PrinterUtil {
    /**
     * The bind key is the device name, so every PrinterCenter lookup here requires deviceName to
     * be non-null; otherwise the !! throws.
     */
    fun getBindKey(printerBean: Printer): String {
        return printerBean.deviceName!!
    }


    /**
     * 是否为 MHT 品牌打印机
     */
    fun isMhtPrinter(brandName: String?): Boolean {
        // Plain == on String? is a case-sensitive equality check that does not throw on null, so a
        // null or unrecognised name yields false.
        return PrinterBrand.MHT.getKey() == brandName
    }

    /**
     * 是否为 SPRT 品牌打印机
     */
    fun isSprtPrinter(brandName: String?): Boolean {
        return PrinterBrand.SPRT.getKey() == brandName
    }

    /**
     * 是否为 XBY 品牌打印机
     */
    fun isXbyPrinter(brandName: String?): Boolean {
        return PrinterBrand.XBY.getKey() == brandName
    }

    /**
     * 是否为 ZJ 品牌打印机
     */
    fun isZjPrinter(brandName: String?): Boolean {
        return PrinterBrand.ZJ.getKey() == brandName
    }

    /**
     * 是否为 HS 品牌打印机
     */
    fun isHsPrinter(brandName: String?): Boolean {
        return PrinterBrand.HS.getKey() == brandName
    }

    /**
     * 是否为 XY 品牌打印机
     */
    fun isXyPrinter(brandName: String?): Boolean {
        return PrinterBrand.XY.getKey() == brandName
    }

    /**
     * 是否为 AIBAO 品牌打印机
     */
    fun isAibaoPrinter(brandName: String?): Boolean {
        return PrinterBrand.AIBAO.getKey() == brandName
    }

    /**
     * 是否为 AoJia 品牌打印机
     */
    fun isAoJiaPrinter(brandName: String?): Boolean {
        return PrinterBrand.AoJia.getKey() == brandName
    }

    /**
     * 是否为 HY 品牌打印机
     */
    fun isHyPrinter(brandName: String?): Boolean {
        return PrinterBrand.HY.getKey() == brandName
    }

    /**
     * 是否为 DeLi 品牌打印机
     */
    fun isDeLiPrinter(brandName: String?): Boolean {
        return PrinterBrand.DeLi.getKey() == brandName
    }

    /**
     * 是否为 FUKUN 品牌打印机
     */
    fun isFukunPrinter(brandName: String?): Boolean {
        return PrinterBrand.FUKUN.getKey() == brandName
    }

    /**
     * 是否为 ZQ 品牌打印机
     */
    fun isZqPrinter(brandName: String?): Boolean {
        return PrinterBrand.ZQ.getKey() == brandName
    }

    /**
     * 将打印机品牌转换成对应的code
     */
    fun getBrandCode(brandName: String?): Int {
        // Checked in a fixed order with the first match winning. AoJia and FUKUN have is-checks
        // above but no branch here, so those brands get 0. Example: the RD key returns
        // PrinterBrand.RD.getValue().
        if (brandName == PrinterBrand.MHT.getKey()) {
            return PrinterBrand.MHT.getValue()
        } else if (brandName == PrinterBrand.SPRT.getKey()) {
            return PrinterBrand.SPRT.getValue()
        } else if (brandName == PrinterBrand.XY.getKey()) {
            return PrinterBrand.XY.getValue()
        } else if (brandName == PrinterBrand.RD.getKey()) {
            return PrinterBrand.RD.getValue()
        } else if (brandName == PrinterBrand.GB.getKey()) {
            return PrinterBrand.GB.getValue()
        } else if (brandName == PrinterBrand.XBY.getKey()) {
            return PrinterBrand.XBY.getValue()
        } else if (brandName == PrinterBrand.ZJ.getKey()) {
            return PrinterBrand.ZJ.getValue()
        } else if (brandName == PrinterBrand.BUILTIN.getKey()) {
            return PrinterBrand.BUILTIN.getValue()
        } else if (brandName == PrinterBrand.HS.getKey()) {
            return PrinterBrand.HS.getValue()
        } else if (brandName == PrinterBrand.AIBAO.getKey()) {
            return PrinterBrand.AIBAO.getValue()
        } else if (brandName == PrinterBrand.HY.getKey()) {
            return PrinterBrand.HY.getValue()
        } else if (brandName == PrinterBrand.ZQ.getKey()) {
            return PrinterBrand.ZQ.getValue()
        } else if (brandName == PrinterBrand.DeLi.getKey()) {
            return PrinterBrand.DeLi.getValue()
        } else {
            // Null and every unmatched name share this fallback, so a caller cannot tell a missing
            // brand from an unknown one.
            return 0
        }
    }

    /**
     * 将纸张宽度转换成对应的代码
     */
    fun getPaperWidthCode(paperWidth: String?): Int {
        // Matching is exact: "58mm"→1, "80mm"→2, "40*30mm"→3. Anything else, including null or
        // "58MM", gives 0.
        when (paperWidth) {
            "58mm" -> {
                return 1
            }
            "80mm" -> {
                return 2
            }
            "40*30mm" -> {
                return 3
            }
            else -> {
                return 0
            }
        }

    }
    /**
     * 是否为 RD 品牌打印机
     */
    fun isRdPrinter(brandName: String?): Boolean {
        return PrinterBrand.RD.getKey() == brandName
    }

    /**
     * 是否为 GB 品牌打印机
     */
    fun isGbPrinter(brandName: String?): Boolean {
        return PrinterBrand.GB.getKey() == brandName
    }

    /**
     * 打印测试页
     */
    fun printTest(printerBean: Printer) {
        fsLogger.debug( "[printTest] printerBean = $printerBean")


        // Driver printers bypass PrinterCenter and print in printerScope, so printTest returns
        // before the page is sent. isLabel picks the label or the receipt template.
        if (printerBean.isDriverPrinter) {
              printerScope.launch {
                if (printerBean.isLabel) printDriverTestLabel(printerBean)
                else printDriverTestNote(printerBean)
            }
            // This return keeps driver printers out of the bind-key path below.
            return
        }

        val bindKey = getBindKey(printerBean)
        fsLogger.debug("[printTest] bindKey = "+bindKey)
        // printerOutput is null when no output is registered under this bind key, and the test
        // page is then skipped with only the log line.
        val printerOutput = PrinterCenter.instance.printerOutput(bindKey)
        fsLogger.debug( "[printTest] printerOutput = $printerOutput" )
        if (printerOutput != null) printerOutput.printTest()
    }

    /**
     * 打开钱箱
     */
    private fun openCashBox(printerBean : Printer) {
        // Same lookup as printTest, so an unregistered bind key silently opens nothing.
        val bindKey = getBindKey(printerBean)
        val printerOutput = PrinterCenter.instance.printerOutput(bindKey)
        if (printerOutput != null) printerOutput.openCashBox()
    }

    /**
     * 打开钱箱
     */
    fun openCashBox() {
        // First pass: PrinterCenter's list may hold null entries, and only printers whose connect
        // status is exactly true are asked to open the drawer; null or unknown status is skipped.
        PrinterCenter.instance.getPrinterList().forEach { printer ->
            val connectStatus = printer?.isConnectStatus
            fsLogger.debug("[openCashBox] connectStatus = $connectStatus, $printer")
            if(connectStatus == true){
                openCashBox(printer)
            }
        }
        // Second pass over the printers bound in Repository: each driver printer that is not a
        // label printer opens its drawer by deviceId, which must be non-null.
        val bindPrinterList = Repository.getBindPrinterList()
        bindPrinterList.forEach { pri ->
            if(pri.isDriverPrinter && pri.isLabel.not())
                DriverPrinterManager.openDrawer(pri.deviceId!!)

        }

        //客显屏 开钱箱
        ClientDisplayManager.getInstance()?.openCahsBox()

    }


    /**
     *  打印标签测试单（驱动）
     */
    private fun printDriverTestLabel(printerBean : Printer){
        // The label test uses msgId "test" without the reprint flag: a bold title, name, type and
        // paper width, then a one-dimensional code encoding "test".
        val testNoteData: PrintBuilder = PrintBuilder.newInstance("test", false)
            .text(
                content = "标签测试单",
                align = Align.center,
                fontSize = Fontsize.middle,
                bold = Bold.bold
            )
            .line()
            .text(
                content = "打印机名称:${printerBean.deviceName}",
                align = Align.left,
                fontSize = Fontsize.normal,
                bold = Bold.normal
            )
            .text(
                content = "打印机类型：驱动",
                align = Align.left,
                fontSize = Fontsize.normal,
                bold = Bold.normal
            )
            .text(
                content = "纸张宽度${printerBean.paperWidth}",
                align = Align.left,
                fontSize = Fontsize.normal,
                bold = Bold.normal
            )
            .line()
            .oneCode("test")
            .end()

        // A label job of type "label". WIDTH_58 is chosen only when isPaperWidth58 is true; every
        // other width gets WIDTH_80. Unlike the receipt test, deviceName must be non-null here.
        DriverPrinterManager.print(
            printerBean.deviceId!!, printerBean.deviceName!!, null,
            testNoteData.getPrintItemList(), "label", 100, 100,
            if ( printerBean.isPaperWidth58) NoteEnum.TemplateSize.WIDTH_58
            else NoteEnum.TemplateSize.WIDTH_80
        )
    }

    /**
     *  打印小票测试单（驱动）
     */
    private fun printDriverTestNote(printerBean : Printer){
        // The receipt test uses key/value rows, and the name row falls back to deviceId when
        // deviceName is null.
        val testNoteData: PrintBuilder = PrintBuilder.newInstance("testMessage", false)
            .text(
                content = "打印机测试",
                align = Align.center,
                fontSize = Fontsize.large,
                bold = Bold.bold
            )
            .line()
            .keyValue(
                key = "打印机名称", value = printerBean.deviceName ?: printerBean.deviceId
            )
            .keyValue(
                key = "打印机类型", value = "驱动".toString()
            )
            .keyValue(
                key = "纸张宽度", value = printerBean.paperWidth.toString()
            )
            .line()
            .oneCode("test")
            .end()
        // Unlike the label test, this passes a nullable deviceName and the printer's
        // printBeepCount, and uses the "note" job type.
        DriverPrinterManager.print(
            printerBean.deviceId!!, printerBean.deviceName, null,
            testNoteData.getPrintItemList(), "note", 100, 100,
            if ( printerBean.isPaperWidth58) NoteEnum.TemplateSize.WIDTH_58
            else NoteEnum.TemplateSize.WIDTH_80,
            printerBean.printBeepCount
        )
    }
}
