/*
 * Prints a list of print items on a receipt-style printer through the Java printing APIs. The
 * items are split into chunks at CUT items, and each chunk is drawn as an image by
 * DriverPrinter.buildPrinterImg. The image is then scaled to a page width picked from the template
 * size. It is printed through a PrinterJob whose page format comes from buildPrintPageFormat, with
 * an optional horizontal offset read from the printer name. After each page prints, separate raw
 * byte jobs send a cut command and, if asked for, a beep command to the same print service.
 */
package com.talvilia.business.base.driver.print.note

import com.talvilia.business.base.driver.print.AbstractDriverPinter
import com.talvilia.business.base.driver.print.DriverPrintingResultEnum
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.business.base.driver.print.NoteEnum.NoteType
import com.talvilia.business.base.driver.print.NoteEnum.TemplateSize
import com.talvilia.business.base.driver.print.basic.DriverPrinter
import com.talvilia.logging.Measurement
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintItem.PrintType
import java.awt.image.BufferedImage
import java.awt.print.PageFormat
import java.awt.print.Printable
import java.awt.print.PrinterException
import java.awt.print.PrinterJob
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.StringWriter
import java.util.Locale
import javax.imageio.ImageIO
import javax.print.DocFlavor
import javax.print.PrintException
import javax.print.PrintService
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
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.min
import kotlin.text.Charsets
import org.thymeleaf.TemplateEngine
import org.thymeleaf.context.Context
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver
import org.w3c.dom.Document
import org.xhtmlrenderer.swing.Java2DRenderer

/**
 * Keeps no fields of its own, so each call works only from its parameters; print is the entry
 * point and every other member below serves it.
 */
class NoteDriverPrinter : AbstractDriverPinter() {

    private fun generateHtmlWithTemplate(
        data: Any?,
        noteType: NoteType,
        templateSize: TemplateSize
    ): String {
        val templateResolver = ClassLoaderTemplateResolver().apply {
            prefix = "/templates/"
            suffix = ".html"
            setTemplateMode("HTML")
            characterEncoding = "UTF-8"
            order = 1
            isCacheable = false
        }
        //生成Html代码
        return TemplateEngine().run {
            addTemplateResolver(templateResolver)
            val context = generateTemplateContext(noteType, templateSize)
            val writer = StringWriter()
            val templatePath = findTemplate(noteType, templateSize)
            this.process(templatePath, context, writer)
            writer.toString()
        }
    }

    private fun generaImgWithHtml(htmlString: String): BufferedImage {
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        // Do not resolve external entities while parsing
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()
        val document: Document =
            documentBuilder.parse(ByteArrayInputStream(htmlString.toByteArray(Charsets.UTF_8)))
        val renderer = Java2DRenderer(document, 80, 3280)
        renderer.sharedContext.textRenderer.setSmoothingThreshold(1.0f)
        return renderer.image
    }

    private fun generateTemplateContext(
        noteType: NoteType,
        templateSize: TemplateSize
    ): Context {
        return Context()
    }

    private fun findTemplate(noteType: NoteType, templateSize: TemplateSize): String {
        return ""
    }

    private fun printImg(image: BufferedImage) {

    }

    /**
     * Returns FAILURE at once for an empty list. With fewer than two CUT items, the whole list
     * goes to one sub-task unchanged, CUT items included. Otherwise each CUT-separated chunk is
     * printed as its own job.
     */
    fun print(printerServiceName: String, printerName: String?, data: List<PrintItem>, templateSize: TemplateSize,beepCount: Int = 0): DriverPrintingResultEnum {
        Measurement.getInstance()?.addEvent("Print", "NoteDriverPrinter.print")
        if (data.isEmpty()) {
            return DriverPrintingResultEnum.FAILURE
        }
        val cutCount = data.count { it.type == PrintType.CUT }
        if (cutCount < 2) {
            return printSubTask(printerServiceName, printerName, data, templateSize, beepCount)
        }

        // Split data into sub-tasks based on CUT items
        val subTasks = mutableListOf<List<PrintItem>>()
        val currentSubTask = mutableListOf<PrintItem>()

        // CUT items are dropped and only close a chunk. Consecutive CUTs or a leading CUT add no
        // empty chunk. For example, [A, CUT, B, C, CUT] gives the chunks [A] and [B, C].
        for (item in data) {
            if (item.type == PrintType.CUT) {
                if (currentSubTask.isNotEmpty()) {
                    subTasks.add(currentSubTask.toList())
                    currentSubTask.clear()
                }
            } else {
                currentSubTask.add(item)
            }
        }
        if (currentSubTask.isNotEmpty()) {
            subTasks.add(currentSubTask.toList())
        }

        // Print each sub-task
        var allTaskSuccess = true
        var result = DriverPrintingResultEnum.SUCCESS
        // Every chunk is attempted even after one fails, so later notes still print; result keeps
        // the status of the last chunk that failed.
        subTasks.forEach { subTask ->
            val subTaskResult = printSubTask(printerServiceName, printerName, subTask, templateSize, beepCount)
            if (subTaskResult != DriverPrintingResultEnum.SUCCESS) {
                allTaskSuccess = false
                result = subTaskResult
            }
        }
        if (!allTaskSuccess) {
            return result
        }
        Measurement.getInstance()?.store("Print")
        return DriverPrintingResultEnum.SUCCESS
    }


    /**
     * Finds the named print service, renders the items to one image, scales it to the note width
     * and hands it to customerPrintNote. It returns NO_PRINTER or GENERATE_IMAGE_FAILURE before
     * any printing starts.
     */
    private fun printSubTask(printerServiceName: String, printerName: String?, data: List<PrintItem>, templateSize: TemplateSize,beepCount: Int): DriverPrintingResultEnum {
        Measurement.getInstance()?.addEvent("Print", "NoteDriverPrinter.printSubTask--start")
        //1、搜索要打印的目标
        val printService = findPrintService(printerServiceName) ?: return DriverPrintingResultEnum.NO_PRINTER
        // Page width is 48 for WIDTH_58 and 72 for every other size, and the height cap below
        // limits how tall the scaled page may get.
        val pageWidth = when (templateSize) {
            TemplateSize.WIDTH_58 -> 48f
            TemplateSize.WIDTH_80 -> 72f
            else -> 72f
        }
        val pageHeight = 5280f

        //2、生成图片
        val image = convertPrintItem(data, templateSize) ?: return DriverPrintingResultEnum.GENERATE_IMAGE_FAILURE

        // 重新缩放图像以适应自定义页面尺寸
        val scaleFactor = min(pageWidth / image.width, pageHeight / image.height)
        // The smaller ratio wins, so width normally decides. For example, a 384×2000 image at
        // WIDTH_58 gives min(48/384, 5280/2000) = 0.125, which makes it 48 wide and 250 high.
        // These values are used as millimetres further on.
        val scaledWidth = (image.width * scaleFactor).toInt()
        val scaledHeight = (image.height * scaleFactor).toInt()

        //3、打印参数设置
        val attributes = HashPrintRequestAttributeSet()
        attributes.add(MediaSizeName.ISO_A0) // Use ISO_A0 or any other valid size as a base
        attributes.add(Copies(1)) // 设置打印数量
        attributes.add(Sides.ONE_SIDED) // 设置单面打印
        attributes.add(OrientationRequested.PORTRAIT) // 设置纵向或横向
        attributes.add(PrintQuality.HIGH) // 设置打印质量
        attributes.add(JobName("print_note", Locale.getDefault())) // 设置作业名
        // 设置自定义页面尺寸
        attributes.add(MediaPrintableArea(0, 0, scaledWidth, scaledHeight, MediaPrintableArea.MM))

        // 将BufferedImage转换为打印数据 将图像写入打印数据
        val imageByteArrayOutputStream = ByteArrayOutputStream()
        ImageIO.write(image, "png", imageByteArrayOutputStream)
        // The image passed on is unscaled; only the page and printable-area sizes use the scaled
        // width and height.
        val result = customerPrintNote(printService, printerName, image, scaledWidth, scaledHeight, attributes, templateSize,beepCount)
        imageByteArrayOutputStream.flush()
        imageByteArrayOutputStream.close()
        image.flush()
        Measurement.getInstance()?.addEvent("Print", "NoteDriverPrinter.printSubTask--end")
        return result
    }

    /**
     * Sends the cut command as its own print job. The AUTOSENSE byte flavor lets the bytes go to
     * the printer as raw data instead of rendered graphics.
     */
    private fun cutPaper(printService: PrintService) {
        // GS V 66 0: feed and cut
        var escCutPaperCmd = byteArrayOf(0x1D.toByte(), 0x56.toByte(), 0x42.toByte(), 0x00.toByte())
        val flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE
        val docAttr: DocAttributeSet = HashDocAttributeSet()
        docAttr.add(MediaSizeName.ISO_A9)
        docAttr.add(PrintQuality.DRAFT)
        val cmdDoc = SimpleDoc(escCutPaperCmd, flavor, null)
        val attributes = HashPrintRequestAttributeSet().apply {
            add(MediaSizeName.ISO_A9) // Use ISO_A0 or any other valid size as a base
            add(Copies(1))
            add(Sides.ONE_SIDED)
            add(PrintQuality.DRAFT)
            add(JobName("cut", Locale.getDefault()))
            add(OrientationRequested.PORTRAIT)
            // A 1×1 mm printable area is enough because the job carries only command bytes, not a
            // page image.
            add(MediaPrintableArea(0, 0, 1, 1, MediaPrintableArea.MM))
        }
        printService.createPrintJob().print(cmdDoc, attributes)
    }
    /**
     * Does nothing for a count below 1. Otherwise it sends the beep command as a separate raw byte
     * job, just like cutPaper.
     */
    private fun beep(printService: PrintService,count:Int) {
        if (count < 1) {
            return
        }
        // count.toByte() keeps only the low eight bits, so a count of 300 is sent as 44.
        var escCutPaperCmd = byteArrayOf(
            0x1B.toByte(), 0x42.toByte(), count.toByte(), 3.toByte()
        )
        val flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE
        val docAttr: DocAttributeSet = HashDocAttributeSet()
        docAttr.add(MediaSizeName.ISO_A9)
        docAttr.add(PrintQuality.DRAFT)
        val cmdDoc = SimpleDoc(escCutPaperCmd, flavor, null)
        val attributes = HashPrintRequestAttributeSet().apply {
            add(MediaSizeName.ISO_A9) // Use ISO_A0 or any other valid size as a base
            add(Copies(1))
            add(Sides.ONE_SIDED)
            add(PrintQuality.DRAFT)
            add(JobName("beep", Locale.getDefault()))
            add(OrientationRequested.PORTRAIT)
            add(MediaPrintableArea(0, 0, 1, 1, MediaPrintableArea.MM))
        }
        printService.createPrintJob().print(cmdDoc, attributes)
    }
    /**
     * Builds the Printable, with any offset taken from the printer name, and sets the page format.
     * It then prints the image, cuts and beeps, in that order. A PrinterException or
     * PrintException from any of the three steps becomes FAILURE.
     */
    private fun customerPrintNote(
        printService: PrintService,
        printerName: String?,
        image: BufferedImage,
        printWidth: Int,
        printHeight: Int,
        attributes: HashPrintRequestAttributeSet,
        templateSize: TemplateSize,
        beepCount: Int = 0,
    ): DriverPrintingResultEnum {
        val printerJob = PrinterJob.getPrinterJob()
        printerJob.setPrintService(printService)
        var printable: Printable? = null
        // A name like "L12..." or "R12..." gives a left or right offset from its 2nd and 3rd characters
        if (printerName.isNullOrBlank().not()) {
            val printerNameTrim = printerName!!.trim()
            // For example, "L12x" gives ImagePrintable(image, 12) and "R05x" gives
            // ImagePrintable(image, 0, 5). "L12" fails the length check, and a name with any other
            // first letter falls through to the plain printable.
            if (printerNameTrim.length > 3 && printerName[1].isDigit() && printerName[2].isDigit()) {
                val offsetStr = "${printerName[1]}${printerName[2]}"
                val offset = offsetStr.toInt()
                if (printerName.startsWith("L")) {
                    printable = ImagePrintable(image, offset)
                } else if (printerName.startsWith("R")) {
                    printable = ImagePrintable(image, 0, offset)
                }
            }
        }
        if (printable == null) {
            printable = ImagePrintable(image)
        }
        // The page width and height given here are the scaled millimetre sizes from printSubTask;
        // the template size and image set the paper itself.
        val pageFormat = buildPrintPageFormat(printerJob!!, printWidth, printHeight, templateSize, image)!!
        val pageAble = ImagePageable(printable, pageFormat)
        printerJob.setPrintable(printable, pageFormat)
        printerJob.setPageable(pageAble)
        printerJob.defaultPage(pageFormat)
        try {
            // Cut and beep run only after print returns normally, so a page that throws is not
            // followed by a cut.
            printerJob.print(attributes)
            cutPaper(printService)
            beep(printService,beepCount)
        } catch (e: PrinterException) {
            e.printStackTrace()
            return DriverPrintingResultEnum.FAILURE
        } catch (e: PrintException) {
            e.printStackTrace()
            return DriverPrintingResultEnum.FAILURE
        }
        return DriverPrintingResultEnum.SUCCESS
    }

    /**
     * A null result makes printSubTask return GENERATE_IMAGE_FAILURE without contacting the
     * printer.
     */
    private fun convertPrintItem(data: List<PrintItem>, templateSize: TemplateSize): BufferedImage? {
        return DriverPrinter.buildPrinterImg(data, templateSize)
    }
}

internal
/**
 * Starts from the job's default page and sizes the paper to the template width, 58 or 80 mm. The
 * paper height keeps the image's aspect ratio. The imageable area is set from the millimetre sizes
 * the caller passes in.
 */
fun buildPrintPageFormat(
    printerJob: PrinterJob,
    paperWidthByMM: Int,
    paperHeightByMM: Int,
    templateSize: NoteEnum.TemplateSize,
    image: BufferedImage,
): PageFormat {
    val pageFormat = printerJob.defaultPage()
    val paper = pageFormat.paper

    // mm 转换为 point
    val paperWidth: Double = paperWidthByMM * 72 / 25.4
    // The millimetre values are multiplied as Int before dividing by 25.4. For example, 48 mm
    // becomes 3456 / 25.4 ≈ 136.06 points.
    val paperHeight: Double = paperHeightByMM * 72 / 25.4

    // 1. 确定目标宽度和高度
    val width: Float
    // Only WIDTH_58 gets 58 mm; any other template size falls back to 80 mm.
    if (templateSize == NoteEnum.TemplateSize.WIDTH_58) {
        width = 58f
    } else {
        width = 80f
    }
    val height = 4 * 820f

    // 3. 用aspectRatio = 原图像宽度与高度进行计算, 计算出缩放比例
    val scaleX = width / image.width

    // Height is the image height scaled by the same factor as the width. For example, a 384×2000
    // image at 80 mm gives 80/384 × 2000 ≈ 416.7 mm, or about 1181 points, next to a width of
    // about 226.8 points.
    paper.setSize(width * 72 / 25.4, scaleX * image.height * 72 / 25.4)
    println("paperWidth:$paperWidth")
    println("paperHeight:$paperHeight")

    // The printable area starts at the top-left corner with no margin, so its size comes only from
    // the caller's scaled dimensions, not from the paper size set above.
    paper.setImageableArea(0.0, 0.0, paperWidth, paperHeight)

    pageFormat.orientation = PageFormat.PORTRAIT
    // PageFormat.getPaper returns a copy, so the changed Paper must be set back or none of the
    // size changes would apply.
    pageFormat.paper = paper
    return pageFormat
}
