/*
 * Prints one label through a Java PrinterJob on a print service found by name. `print` builds a
 * page format from the stored millimetre size (40×30 by default, changed by `setPaperSize`) and
 * wraps the content in TakeOutLabelPrintable. It keeps both in fields, which the one-page Pageable
 * from `buildPageable` reads back. Before the job runs, a fixed TSPL reset text is sent as its own
 * raw job. The result is returned and also reported through the success or failure callback.
 */
package com.talvilia.business.base.driver.print.label

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.driver.print.AbstractDriverPinter
import com.talvilia.business.base.driver.print.DriverPrintingResultEnum
import com.talvilia.logging.Measurement
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.PrintItem
import java.awt.print.PageFormat
import java.awt.print.Pageable
import java.awt.print.Printable
import java.awt.print.PrinterException
import java.awt.print.PrinterJob
import java.io.ByteArrayInputStream
import java.util.Locale
import javax.print.DocFlavor
import javax.print.DocPrintJob
import javax.print.PrintException
import javax.print.PrintService
import javax.print.SimpleDoc
import javax.print.attribute.HashPrintRequestAttributeSet
import javax.print.attribute.standard.Copies
import javax.print.attribute.standard.JobName
import javax.print.attribute.standard.MediaPrintableArea
import javax.print.attribute.standard.OrientationRequested
import javax.print.attribute.standard.PrintQuality

class LabelDriverPrinter : AbstractDriverPinter() {
    /**
     * These sizes are read by `buildPrintPageFormat` on each `print` call, so `setPaperSize` must
     * come before `print` to take effect.
     */
    private var paperWidthByMM: Int = 40
    private var paperHeightByMM: Int = 30
    /**
     * `print` fills these two fields before the job runs. The Pageable's getters use `!!` on them,
     * so they throw if read earlier.
     */
    private var pageFormat: PageFormat? = null
    private var printable: Printable? = null

    fun setPaperSize(paperWidthByMM: Int = 40, paperHeightByMM: Int = 30) {
        this.paperWidthByMM = paperWidthByMM
        this.paperHeightByMM = paperHeightByMM
    }

    /**
     * @param printerName 打印机名称
     * @param content 打印内容
     * @param styleSetting 打印签样式
     */
    fun print(
        printerName: String?,
        content: List<PrintItem>,
        styleSetting: BillStyleSetting?,
        successCallback: () -> Unit = {},
        failedCallback: () -> Unit = {}
    ): DriverPrintingResultEnum {
        Measurement.getInstance()?.addEvent("Print", "LabelDriverPrinter.print--start")
        // When no service is found, neither callback is invoked.
        val targetPrinter = findPrintService(printerName) ?: return DriverPrintingResultEnum.NO_PRINTER
        val targetPrinterJob = PrinterJob.getPrinterJob()
        targetPrinterJob.printService = targetPrinter
        this.pageFormat = buildPrintPageFormat(targetPrinterJob)
        this.printable = TakeOutLabelPrintable(content, styleSetting, pageFormat)
        targetPrinterJob.setPrintable(printable, pageFormat) // 设置页面格式
        targetPrinterJob.setPageable(buildPageable()) // 设置页面和格式
        // 打印属性
        val aset = HashPrintRequestAttributeSet()
        aset.add(OrientationRequested.LANDSCAPE) // 横向
        aset.add(PrintQuality.HIGH) // 质量
        // This name only goes to the debug log after a successful print; the job itself is always
        // named "print_label".
        val tempTaskName: String = if (content.isNotEmpty()) {
            "print_label_" + printerName + "_" + content[0].text
        } else {
            "print_label"
        }
        aset.add(JobName("print_label", Locale.getDefault())) // 作业名称
        aset.add(Copies(1))
        // The printable area is fixed at 40×30 mm and does not follow `setPaperSize`.
        aset.add(MediaPrintableArea(0, 0, 40, 30, MediaPrintableArea.MM))
        targetPrinterJob.defaultPage(pageFormat)
        try {
            // 发送重置命令让打印机清除缓存
            sendTsplResetCommand(targetPrinter)
            targetPrinterJob.print(aset)
            fsLogger.debug(tempTaskName)
            successCallback()
            return DriverPrintingResultEnum.SUCCESS
        } catch (e: PrinterException) {
            e.printStackTrace()
            fsLogger.debug("驱动打印失败 ", e)
            failedCallback()
            return DriverPrintingResultEnum.FAILURE
        } finally {
            Measurement.getInstance()?.addEvent("Print", "LabelDriverPrinter.print--end")
            Measurement.getInstance()?.store("Print")
        }
    }

    /**
     * The Pageable always reports one page and ignores `pageIndex`, returning the shared format
     * and printable.
     */
    private fun buildPageable(): Pageable {
        return object : Pageable {
            override fun getNumberOfPages(): Int {
                return 1
            }

            override fun getPageFormat(pageIndex: Int): PageFormat {
                return pageFormat!!
            }

            override fun getPrintable(pageIndex: Int): Printable {
                return printable!!
            }
        }
    }

    private fun buildPrintPageFormat(printerJob: PrinterJob): PageFormat {
        val defaultPageFormat = printerJob.defaultPage()
        val paper = defaultPageFormat.paper
        // 将毫米转化为点，一英寸等于72个点，一英寸等于25.4毫米
        val pointPaperWidth = paperWidthByMM * 72 / 25.4 // 点数 = 毫米 ×点数 / 英寸
        val pointPaperHeight = paperHeightByMM * 72 / 25.4 // 点数 = 毫米 ×点数 / 英寸
        paper.setSize(pointPaperWidth, pointPaperHeight)
        paper.setImageableArea(
            0.0,
            0.0,
            pointPaperWidth,
            pointPaperHeight
        )
        defaultPageFormat.orientation = PageFormat.PORTRAIT
        defaultPageFormat.paper = paper
        return defaultPageFormat
    }

    private fun sendTsplResetCommand(targetPrinter: PrintService) {
        // The lines are CRLF-separated: a 40×30 mm size, a 3 mm gap, then CLS.
        val tsplResetCommand = "SIZE 40 mm,30 mm\r\nGAP 3 mm\r\nCLS\r\n"
        try {
            val data = tsplResetCommand.toByteArray()
            val doc = SimpleDoc(ByteArrayInputStream(data), DocFlavor.INPUT_STREAM.AUTOSENSE, null)
            val job: DocPrintJob = targetPrinter.createPrintJob()
            // The job is sent with no request attributes, and AUTOSENSE leaves the service to
            // detect the data type.
            job.print(doc, null)
        } catch (e: PrintException) {
            e.printStackTrace()
        }
    }


}
