/*
 * Prints a list of PrintItem entries on a note printer through the Java print service API. `print`
 * splits the list at CUT items when there are at least two of them, and sends each segment through
 * `printSubTask`. `printSubTask` renders the segment to an image, scales it to the paper width and
 * builds the request attributes, then passes everything to `customerPrintNote`.
 * `customerPrintNote` picks a left or right offset from `printerName`, prints through a PrinterJob
 * and then sends the paper-cut command as a separate raw job. The class also has helpers that turn
 * a Thymeleaf template into HTML and that HTML into an image.
 */
package com.talvilia.business.base.driver.print.note

import com.talvilia.business.base.driver.print.AbstractDriverPinter
import com.talvilia.business.base.driver.print.DriverPrintingResultEnum
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.business.base.driver.print.basic.DriverPrinter
import com.talvilia.logging.Measurement
import com.talvilia.printer.migration.PrintItem
import org.thymeleaf.TemplateEngine
import org.thymeleaf.context.Context
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver
import org.xhtmlrenderer.swing.Java2DRenderer
import java.awt.image.BufferedImage
import java.awt.print.PrinterException
import java.awt.print.PrinterJob
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.StringWriter
import java.util.Locale
import javax.imageio.ImageIO
import javax.print.Doc
import javax.print.DocFlavor
import javax.print.DocPrintJob
import javax.print.PrintService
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
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.min

class NoteDriverPrinter : AbstractDriverPinter() {

    fun print(
        printerServiceName: String,
        printerName: String?,
        data: List<PrintItem>,
        templateSize: NoteEnum.TemplateSize
    ): DriverPrintingResultEnum {
        Measurement.getInstance()?.addEvent("Print", "NoteDriverPrinter.print")
        // An empty list fails at once, before any print service is looked up.
        if (data.isEmpty()) {
            return DriverPrintingResultEnum.FAILURE
        }
        // With fewer than two CUT items, the whole list goes out as one job, including any single
        // CUT item; for example, [A, CUT, B] becomes one job.
        val cutCount = data.count { it.type == PrintItem.PrintType.CUT }
        if (cutCount < 2) {
            return printSubTask(printerServiceName, printerName, data, templateSize)
        }
        val subDataList = ArrayList<List<PrintItem>>()
        val subData = ArrayList<PrintItem>()
        // CUT items are dropped, and leading or repeated CUTs never produce an empty segment; for
        // example, [CUT, A, B, CUT, CUT, C] becomes [[A, B], [C]].
        data.forEach {
            if (it.type == PrintItem.PrintType.CUT) {
                if (subData.isNotEmpty()) {
                    // `toList` takes a snapshot because `subData` is cleared and reused for the
                    // next segment.
                    subDataList.add(subData.toList())
                    subData.clear()
                }
            } else {
                subData.add(it)
            }
        }
        if (subData.isNotEmpty()) {
            subDataList.add(subData.toList())
        }
        // Every segment is printed; the last non-SUCCESS segment result is returned, otherwise
        // SUCCESS.
        var result = DriverPrintingResultEnum.SUCCESS
        // A failing segment does not stop the later segments.
        subDataList.forEach {
            val subResult = printSubTask(printerServiceName, printerName, it, templateSize)
            if (subResult != DriverPrintingResultEnum.SUCCESS) {
                result = subResult
            }
        }
        Measurement.getInstance()?.store("Print")
        return result
    }

    private fun printSubTask(
        printerServiceName: String,
        printerName: String?,
        data: List<PrintItem>,
        templateSize: NoteEnum.TemplateSize
    ): DriverPrintingResultEnum {
        Measurement.getInstance()?.addEvent("Print", "NoteDriverPrinter.printSubTask--start")
        // When `findPrintService` returns null for this name, no image is rendered.
        val targetPrinterService = findPrintService(printerServiceName) ?: return DriverPrintingResultEnum.NO_PRINTER
        // mm
        val paperWidth = when (templateSize) {
            NoteEnum.TemplateSize.WIDTH_58 -> 48f
            NoteEnum.TemplateSize.WIDTH_80 -> 72f
            else -> 72f
        }
        val maxHeight = 5280f

        val xImg = convertPrintItem(data, templateSize)


        // Taking the smaller ratio makes the image fit both limits while keeping its aspect ratio.
        // For example, a 576×1200 px image on the 58 template gives min(48/576, 5280/1200) =
        // 0.0833, so the printed size is 48×100.
        val scale: Float = min(
            paperWidth / xImg.width,
            maxHeight / xImg.height
        )
        // `toInt` truncates, so 100.08 becomes 100.
        val printWidth = (scale * xImg.width).toInt()
        val printHeight = (scale * xImg.height).toInt()

        // 构建打印请求属性集
        val attributes = HashPrintRequestAttributeSet()
        attributes.add(MediaSizeName.ISO_A0) // 设置打印纸大小为A0
        attributes.add(Copies(1)) // 设置打印份数
        attributes.add(Sides.ONE_SIDED)
        attributes.add(OrientationRequested.PORTRAIT)
        attributes.add(PrintQuality.HIGH)
        attributes.add(JobName("print_note", Locale.getDefault()))
        // The units argument 1000 equals MediaPrintableArea.MM, so the printable area is the
        // scaled size in millimetres.
        attributes.add(MediaPrintableArea(0, 0, printWidth, printHeight, 1000))

        val docFlavor: DocFlavor = DocFlavor.INPUT_STREAM.PNG
        val outputStream = ByteArrayOutputStream()
        // The PNG bytes stay in `outputStream`, but the print call below receives the
        // BufferedImage itself.
        ImageIO.write(xImg, "png", outputStream)
        val result = customerPrintNote(
            targetPrinterService,
            printerName,
            xImg,
            printWidth,
            printHeight,
            attributes,
            templateSize
        )
        outputStream.flush()
        outputStream.close()
        // Flushing the image releases its cached pixel resources once the job has been submitted.
        xImg.flush()
        Measurement.getInstance()?.addEvent("Print", "NoteDriverPrinter.printSubTask--end")
        return result
    }

    private fun cutPaper(
        printService: PrintService,
    ) {
        // The command bytes are sent unchanged as a raw job of their own. AUTOSENSE leaves the
        // print service to determine the data type.
        val escCutPaperCmd: ByteArray = byteArrayOf(0x1D, 0x56, 0x42, 0x00)
        val flavor: DocFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE
        val docAttribute = HashDocAttributeSet()
        docAttribute.add(MediaSizeName.ISO_A9)
        docAttribute.add(PrintQuality.DRAFT)
        val cmdDoc: Doc = SimpleDoc(escCutPaperCmd, flavor, null)
        // 构建打印请求属性集
        val attributes = HashPrintRequestAttributeSet()
        attributes.add(MediaSizeName.ISO_A9) // 设置打印纸大小为A9
        attributes.add(Copies(1)) // 设置打印份数
        attributes.add(Sides.ONE_SIDED)
        attributes.add(PrintQuality.DRAFT)
        attributes.add(JobName("cut", Locale.getDefault()))
        attributes.add(OrientationRequested.PORTRAIT)
        attributes.add(MediaPrintableArea(0, 0, 1, 1, 1000))
        val docPrintJob: DocPrintJob = printService.createPrintJob()
        docPrintJob.print(cmdDoc, attributes)
    }

    private fun customerPrintNote(
        printService: PrintService,
        printerName: String?,
        image: BufferedImage,
        printWidth: Int,
        printHeight: Int,
        attributes: HashPrintRequestAttributeSet,
        templateSize: NoteEnum.TemplateSize
    ): DriverPrintingResultEnum {
        //打印机打印实体
        val printerJob = PrinterJob.getPrinterJob()
        printerJob.printService = printService
        var imagePrintable: ImagePrintable? = null

        // printerName : L64 L320 R64 R320
        if (printerName != null && printerName.isNotBlank() && printerName.trim().length > 3) {
            // check is digit
            if (Character.isDigit(printerName[1]) && Character.isDigit(printerName[2])) {
                val offset = (printerName[1].toString() + printerName[2]).toInt()
                // "L" passes the offset as the second constructor argument, and "R" passes it as
                // the third with 0 in the second.
                if (printerName.startsWith("L")) {
                    imagePrintable = ImagePrintable(image, offset)
                } else if (printerName.startsWith("R")) {
                    imagePrintable = ImagePrintable(image, 0, offset)
                }
            }
        }

        // Any name that does not parse, including null, prints with no offset.
        if (imagePrintable == null) {
            imagePrintable = ImagePrintable(image)
        }
        // 页面打印信息
        val pageFormat = buildPrintPageFormat(
            printerJob,
            printWidth,
            printHeight,
            templateSize,
            image
        )
        val imagePageable = ImagePageable(imagePrintable, pageFormat)
        printerJob.setPrintable(imagePrintable, pageFormat)
        // Setting a Pageable after the Printable makes it the job's page source, so the page count
        // and format come from `imagePageable`.
        printerJob.setPageable(imagePageable)
        printerJob.defaultPage(pageFormat)
        try {
            // `cutPaper` runs only if the image job returned without a PrinterException. A
            // PrintException raised by `cutPaper` is not a PrinterException, so it propagates to
            // the caller.
            printerJob.print(attributes)
            cutPaper(printService)
            return DriverPrintingResultEnum.SUCCESS
        } catch (e: PrinterException) {
            e.printStackTrace()
            return DriverPrintingResultEnum.FAILURE
        }

    }

    /**
     * Rendering is delegated entirely to `DriverPrinter.buildPrinterImg`, which receives the same
     * template size that sets the paper width.
     */
    private fun convertPrintItem(data: List<PrintItem>, templateSize: NoteEnum.TemplateSize): BufferedImage {
        return DriverPrinter.buildPrinterImg(data, templateSize)
    }

    private fun printImg(image: BufferedImage) {}

    private fun generateHtmlWithTemplate(
        data: Any?,
        noteType: NoteEnum.NoteType,
        templateSize: NoteEnum.TemplateSize
    ): String {
        // Templates resolve from the classpath as /templates/<name>.html. Caching is off, and a
        // new engine is built on every call, so each call reads the template again.
        val templateResolver = ClassLoaderTemplateResolver()
        templateResolver.prefix = "/templates/"
        templateResolver.suffix = ".html"
        templateResolver.setTemplateMode("HTML")
        templateResolver.characterEncoding = "UTF-8"
        templateResolver.order = 1
        templateResolver.isCacheable = false
        val templateEngine = TemplateEngine()
        templateEngine.addTemplateResolver(templateResolver)

        val context = generateTemplateContext(noteType, templateSize)
        val stringWriter = StringWriter()
        val templatePath = findTemplate(noteType, templateSize)
        // The template name comes from `findTemplate`, and the variables come from
        // `generateTemplateContext`.
        templateEngine.process(templatePath, context, stringWriter)
        return stringWriter.toString()
    }

    private fun generateTemplateContext(
        noteType: NoteEnum.NoteType,
        templateSize: NoteEnum.TemplateSize
    ): Context {
        return Context()
    }

    private fun generaImgWithHtml(htmlString: String): BufferedImage {
        // A DOM DocumentBuilder parses the HTML string, so the markup must be well-formed XML.
        // Kotlin's `toByteArray` encodes the string as UTF-8.
        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        val doc = builder.parse(ByteArrayInputStream(htmlString.toByteArray()))
        val renderer = Java2DRenderer(doc, 80,  3280)
        renderer.sharedContext.textRenderer.smoothingThreshold = 1f
        return renderer.image
    }

    private fun findTemplate(
        noteType: NoteEnum.NoteType,
        templateSize: NoteEnum.TemplateSize
    ): String {
        return ""
    }

}
