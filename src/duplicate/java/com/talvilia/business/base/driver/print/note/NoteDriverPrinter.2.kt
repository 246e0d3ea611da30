/*
 * Prints a receipt through the Java print system by rendering PrintItems to an image. print splits
 * the list at CUT items and calls printSubTask for each group. Each group looks up its service,
 * converts its items with DriverPrinter's data and template steps and a Java2DRenderer 680 or 1020
 * px wide, scales the image to a millimetre size, and hands it to customerPrintNote. That method
 * builds a PageFormat through buildPrintPageFormat, wraps the image in ImagePrintable and
 * ImagePageable, prints with PrinterJob, and then sends a raw cut command to the same service.
 * Outcomes are reported as DriverPrintingResultEnum values.
 */
package com.talvilia.business.base.driver.print.note

import com.talvilia.business.base.driver.print.AbstractDriverPinter
import com.talvilia.business.base.driver.print.DriverPrintingResultEnum
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.business.base.driver.print.basic.DriverPrintBean
import com.talvilia.business.base.driver.print.basic.DriverPrinter
import com.talvilia.printer.migration.PrintItem
import org.thymeleaf.TemplateEngine
import org.thymeleaf.context.Context
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver
import org.xhtmlrenderer.swing.Java2DRenderer
import org.xml.sax.SAXException
import java.awt.image.BufferedImage
import java.awt.print.PageFormat
import java.awt.print.Printable
import java.awt.print.PrinterException
import java.awt.print.PrinterJob
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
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
import javax.print.attribute.Size2DSyntax
import javax.print.attribute.standard.Copies
import javax.print.attribute.standard.JobName
import javax.print.attribute.standard.MediaPrintableArea
import javax.print.attribute.standard.MediaSizeName
import javax.print.attribute.standard.OrientationRequested
import javax.print.attribute.standard.PrintQuality
import javax.print.attribute.standard.Sides
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

/**
 * Holds no fields. Every call creates its own job, renderer and attribute sets, so an instance
 * keeps no state between prints.
 */
class NoteDriverPrinter : AbstractDriverPinter() {

    /**
     * template + data = html (thymeleaf)
     */
    private fun generateHtmlWithTemplate(
        data: Any?,
        noteType: NoteEnum.NoteType,
        templateSize: NoteEnum.TemplateSize
    ): String {
        // 1.创建ClassLoaderTemplateResolver来加载类路径上的模板
        val templateResolver = ClassLoaderTemplateResolver()
        templateResolver.prefix = "/templates/"  // 设置模板的前缀路径
        templateResolver.suffix = ".html"  // 设置模板的后缀
        templateResolver.setTemplateMode("HTML")  // 设置模板的模式，这里为HTML
        templateResolver.characterEncoding = "UTF-8"  // 设置字符编码
        templateResolver.order = 1  // 设置模板解析器的顺序
        templateResolver.isCacheable = false  // 设置模板是否可以缓存

        // 2.创建TemplateEngine实例
        val templateEngine = TemplateEngine()
        templateEngine.addTemplateResolver(templateResolver)  // 添加模板解析器

        // 3.获取模板
        val context: Context = generateTemplateContext(noteType, templateSize)
        val writer = StringWriter()
        val template = this.findTemplate(noteType, templateSize)
        templateEngine.process(template, context, writer)  // 渲染模板并输出到writer

        // 4.获取生成的html字符串
        return writer.toString()
    }

    @Throws(
        ParserConfigurationException::class,
        SAXException::class,
        IOException::class
    )
    private fun generaImgWithHtml(htmlString: String): BufferedImage {
        val dbFactory = DocumentBuilderFactory.newInstance()
        val dBuilder = dbFactory.newDocumentBuilder()

        // 将HTML字符串解析为Document
        val doc =  dBuilder.parse(ByteArrayInputStream(htmlString.toByteArray(Charsets.UTF_8)))

        // Java2D渲染器
        val renderer = Java2DRenderer(doc, 80, 3280) //设置渲染区域的宽高

        // 设置抗锯齿阈值
        renderer.sharedContext.textRenderer.setSmoothingThreshold(1f)

        return renderer.image
    }

    /**
     * data + dynamic = template
     */
    private fun generateTemplateContext(
        type: NoteEnum.NoteType,
        templateSize: NoteEnum.TemplateSize
    ): Context {
        val context = Context()
        return context
    }

    private fun findTemplate(
        type: NoteEnum.NoteType,
        templateSize: NoteEnum.TemplateSize
    ): String {
        var templateName = ""
        return templateName
    }

    private fun printImg(image: BufferedImage) {
    }

    /**
     * 打印入口
     * 按切纸项将数据分割，并依次调用打印任务
     */
    fun print(
        printerServiceName: String,
        printerName: String?,
        data: List<PrintItem>,
        templateSize: NoteEnum.TemplateSize,
    ): DriverPrintingResultEnum {
        // An empty list is reported as FAILURE before any printer lookup or rendering happens.
        if (data.isEmpty()) return DriverPrintingResultEnum.FAILURE

        // With fewer than two CUT items the whole list, including any single CUT item, is printed
        // as one job without splitting.
        val cutCount = data.filter { item -> item.type == PrintItem.PrintType.CUT }.count()
        if (cutCount < 2) return printSubTask(printerServiceName, printerName, data, templateSize)

        // 按切纸项分割数据
        val subData = ArrayList<List<PrintItem>>()
        // CUT items act only as separators and are never copied into a group. Consecutive CUTs
        // yield no empty group, and items after the last CUT form a final group. For example, [A,
        // CUT, CUT, B, CUT, C] becomes [[A], [B], [C]].
        run {
            // stashData collects the current group and is copied with toList before clear, because
            // the same list is reused for the next group.
            val stashData: MutableList<PrintItem> = mutableListOf()
            for (item in data) {
                if (item.type == PrintItem.PrintType.CUT) {
                    if (stashData.isNotEmpty()) {
                        subData += stashData.toList()
                        stashData.clear()
                    }
                } else stashData += item
            }
            if (stashData.isNotEmpty()) subData += stashData.toList()
        }

        // 打印子任务
        var result = DriverPrintingResultEnum.SUCCESS
        // Every group is printed even after one fails. A non-success result overwrites result, so
        // the last failing group's result is returned, or SUCCESS if none fail. If every item is a
        // CUT, subData is empty and SUCCESS is returned without printing anything.
        for (sub in subData) {
            val subResult = printSubTask(printerServiceName, printerName, sub, templateSize)
            if (subResult != DriverPrintingResultEnum.SUCCESS) result = subResult
        }
        return result
    }

    /**
     * Runs one group end to end: service lookup, rendering, scaling to millimetres, building the
     * request attributes and printing. It returns customerPrintNote's result unless the service is
     * missing.
     */
    private fun printSubTask(
        printerServiceName: String,
        printerName: String?,
        data: List<PrintItem>,
        templateSize: NoteEnum.TemplateSize,
    ): DriverPrintingResultEnum {
        // Returning NO_PRINTER here happens before any image is rendered.
        val printService = this.findPrintService(printerServiceName)
            ?: return DriverPrintingResultEnum.NO_PRINTER

        // 1. 确定目标宽度和高度
        val width = when (templateSize) {
            // These widths are in millimetres and are narrower than the nominal paper width. For
            // example, 48 is used for 58 mm paper.
            NoteEnum.TemplateSize.WIDTH_58 -> 48f
            // WIDTH_80 and any other size both use 72 mm.
            NoteEnum.TemplateSize.WIDTH_80 -> 72f
            else -> 72f
        }
        // With a 3280 mm height limit, the width factor is the smaller one unless the image is
        // more than about 68 times taller than wide on 58 mm (3280/48), or about 46 times on 80 mm
        // (3280/72).
        val height = 4 * 820f

        // 2. 转换数据为 bufferImage
        val image = this.convertPrintItem(data, templateSize)

        // 3. 用aspectRatio = 原图像宽度与高度进行计算, 计算出缩放比例
        val scaleX = width / image.width
        val scaleY = height / image.height
        // The smaller factor keeps the whole image inside both limits. For example, a 680x2000 px
        // image on WIDTH_58 gives scaleX = 48/680 ≈ 0.0706 and scaleY = 3280/2000 = 1.64. The
        // scale is 0.0706, giving 48 x 141 mm.
        val scale = Math.min(scaleX, scaleY)
        // screenWidth and screenHeight are whole millimetres, and they are passed to
        // customerPrintNote as printWidth and printHeight.
        val screenWidth = (scale * image.width).toInt()
        val screenHeight = (scale * image.height).toInt()
        // The image size, scale and target size go to standard output on every job.
        println("image.getWidth():" + image.width)
        println("scale:$scale")
        println("printWidth:$screenWidth")
        println("printHeight:$screenHeight")

        // *. 打印请求属性
        val pras = HashPrintRequestAttributeSet()
        // The request carries an ISO media size and a printable area in millimetres.
        // PrinterJob.print receives these together with the page format.
        pras.add(MediaSizeName.ISO_A0)
        pras.add(Copies(1))//打印份数
        pras.add(Sides.ONE_SIDED)
        pras.add(OrientationRequested.PORTRAIT)//PORTRAIT 纵向 LANDSCAPE 横向
        pras.add(PrintQuality.HIGH)
        pras.add(JobName("print_note", Locale.getDefault()))
        // The printable area uses the scaled millimetre size computed above, truncated to whole
        // millimetres.
        pras.add(MediaPrintableArea(0, 0, screenWidth, screenHeight, Size2DSyntax.MM))

        // 3.设置输入
        val myFormat: DocFlavor = DocFlavor.INPUT_STREAM.PNG

        val byteArrayOutputStream = ByteArrayOutputStream()
        ImageIO.write(image, "png", byteArrayOutputStream)

        // 自定义了打印信息
        val result = customerPrintNote(printService, printerName, image, screenWidth, screenHeight, pras, templateSize)

        // 6. 释放
        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()
        // image.flush releases the image's cached resources once printing has returned.
        image.flush()

        // result is customerPrintNote's answer; that method was given the BufferedImage itself,
        // not the PNG bytes.
        return result
    }

    /**
     * Sends the cut bytes to the given service as a separate job. It returns nothing, and any
     * print error from the job is thrown to the caller.
     */
    private fun cutPaper(printService: PrintService) {
        // send command to cut paper
        // 切纸命令
        val escCutPaperCmd = byteArrayOf(0x1D, 0x56, 0x42, 0x00)

        // 2. 指定文档格式
        val assensFormat: DocFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE

        //文档属性设置
        val das = HashDocAttributeSet()
        das.add(MediaSizeName.ISO_A9)
        das.add(PrintQuality.DRAFT)

        // 3. 创建命令文档
        val cmdDoc: Doc = SimpleDoc(escCutPaperCmd, assensFormat, null)

        // 4. 设置打印要求，如要几份（1份）
        val pras1 = HashPrintRequestAttributeSet()
        pras1.add(MediaSizeName.ISO_A9)          // 纸大小-A9
        pras1.add(Copies(1))                   // 打印份数-1
        pras1.add(Sides.ONE_SIDED)             // 单面打印
        pras1.add(PrintQuality.DRAFT)          // 打印质量-草稿
        pras1.add(JobName("cut", Locale.getDefault()))    // 打印作业名称
        pras1.add(OrientationRequested.PORTRAIT) // 纵向
        // The job asks for a 1 by 1 mm printable area and draft quality, since it carries only
        // command bytes.
        pras1.add(MediaPrintableArea(0, 0, 1, 1, Size2DSyntax.MM))

        // The bytes go out as a raw AUTOSENSE document, in a job of their own on the same service,
        // after the image job has returned.
        val cutPaperJob: DocPrintJob = printService.createPrintJob()
        cutPaperJob.print(cmdDoc, pras1)
    }

    /**
     * 精确调整打印格式的打印方式
     *
     * @param printService 打印机服务
     * @param image 经过转换处理的打印内容
     * @param printWidth 图片宽度（mm）
     * @param printHeight 图片高度（mm）
     */
    private fun customerPrintNote(
        printService: PrintService,
        printerName: String?,
        image: BufferedImage,
        printWidth: Int,
        printHeight: Int,
        attributes: HashPrintRequestAttributeSet,
        templateSize: NoteEnum.TemplateSize,
    ): DriverPrintingResultEnum {
        //*. 使用 PrinterJob 打印
        val printerJob = PrinterJob.getPrinterJob()
        // Setting the service found in printSubTask on the job sends the print there and not to
        // the default printer.
        printerJob.printService = printService
        var printable: Printable? = null
        // 打印机名称形如 "L12"/"R12" 时，第2、3位数字为左/右偏移量
        if (printerName != null && printerName.isNotBlank() && printerName.trim().length > 3) {
            if (printerName[1].isDigit() && printerName[2].isDigit()) {
                // Two digits are read. For example, "L12x" gives a left offset of 12 and "R05x"
                // gives a right offset of 5.
                val num = ("" + printerName[1] + printerName[2]).toInt()
                if (printerName.startsWith("L")) {
                    // ImagePrintable receives the offset as its second argument for L and as its
                    // third for R, with 0 filling the second.
                    printable = ImagePrintable(image, num)
                } else if (printerName.startsWith("R")) {
                    printable = ImagePrintable(image, 0, num)
                }
            }
        }
        // Names that are shorter, lack two digits at positions 1 and 2, or start with another
        // letter print without an offset.
        if (printable == null) {
            // Without an offset, ImagePrintable receives only the image.
            printable = ImagePrintable(image)
        }

        // The page format combines printWidth and printHeight, the scaled millimetres, with the
        // image size.
        val pageFormat = buildPrintPageFormat(printerJob, printWidth, printHeight, templateSize, image)
        val imagePageable = ImagePageable(printable, pageFormat)
        printerJob.setPrintable(printable, pageFormat)
        printerJob.setPageable(imagePageable)
        // The page format is applied to the printable, the pageable and the default page so that
        // every path the job may take uses the same geometry.
        printerJob.defaultPage(pageFormat)
        try {
            // print uses the attribute set passed in, including the MediaPrintableArea built in
            // printSubTask.
            printerJob.print(attributes)
            // The cut command is sent only after print returns without a PrinterException. A
            // failed job therefore leaves the paper uncut.
            cutPaper(printService)
            // SUCCESS is returned only after cutPaper has also finished. A PrintException from the
            // cut job is not a PrinterException, so it leaves this method uncaught rather than
            // becoming FAILURE.
            return DriverPrintingResultEnum.SUCCESS
        } catch (e: PrinterException) {
            e.printStackTrace()
            return DriverPrintingResultEnum.FAILURE
        }
    }

    /**
     * 将printItem转成打印图片
     */
    private fun convertPrintItem(data: List<PrintItem>, templateSize: NoteEnum.TemplateSize): BufferedImage {
        // 1. 确定要转成的纸张宽度
        val paperWidth = if (templateSize == NoteEnum.TemplateSize.WIDTH_58) 58 else 80

        // 2. filter(ItemType, Data) -> formatData
        val printData: DriverPrintBean = DriverPrinter.initDriverPrintData(data, paperWidth)

        // 3. template + formatData = html string
        val html = DriverPrinter.generateHtmlWithTemplate(printData)
        // html comes from initDriverPrintData called with paperWidth 58 or 80 as widthType, and it
        // is printed in full to standard output on every conversion.
        println(html)

        // 4. html -> BufferImage
        val dbFactory = DocumentBuilderFactory.newInstance()
        val dBuilder = dbFactory.newDocumentBuilder()
        val doc = dBuilder.parse(ByteArrayInputStream(html.toByteArray(Charsets.UTF_8)))
        val renderer: Java2DRenderer
        // These are the render widths in pixels for each paper size. The later scaling in
        // printSubTask maps them back to millimetres.
        if (templateSize == NoteEnum.TemplateSize.WIDTH_58) {
            // Only the width is fixed, and the image height follows the content, so long receipts
            // give tall images. For 58 mm, 680 px later maps to 48 mm, about 14.2 px per mm.
            renderer = Java2DRenderer(doc, 680)
        } else {
            renderer = Java2DRenderer(doc, 1020)
        }

        // 5. 转成 image
        return renderer.image
    }
}

internal
/**
 * Builds the page geometry for customerPrintNote from the job's default page. The paper size is
 * the nominal width, with a height scaled by the image aspect ratio. The imageable area is
 * printWidth by printHeight converted to points.
 */
fun buildPrintPageFormat(
    printerJob: PrinterJob,
    paperWidthByMM: Int,
    paperHeightByMM: Int,
    templateSize: NoteEnum.TemplateSize,
    image: BufferedImage,
): PageFormat {
    // defaultPage creates a new PageFormat, so nothing changes on the job until this one is passed
    // back to it.
    val pageFormat = printerJob.defaultPage()
    val paper = pageFormat.paper

    // mm 转换为 point
    val paperWidth: Double = paperWidthByMM * 72 / 25.4
    val paperHeight: Double = paperHeightByMM * 72 / 25.4

    // 1. 确定目标宽度和高度
    val width: Float
    // The paper width here is the full nominal width (58 or 80 mm), while the imageable area uses
    // the narrower width passed in.
    if (templateSize == NoteEnum.TemplateSize.WIDTH_58) {
        width = 58f
    } else {
        width = 80f
    }
    val height = 4 * 820f

    // 3. 用aspectRatio = 原图像宽度与高度进行计算, 计算出缩放比例
    val scaleX = width / image.width

    // The paper height follows the image aspect ratio at the nominal width. For example, a
    // 1020x3000 px image on 80 mm paper gives scaleX ≈ 0.0784, a height of about 235.3 mm, and
    // about 667 pt.
    paper.setSize(width * 72 / 25.4, scaleX * image.height * 72 / 25.4)
    // For example, with 48 and 141 mm from printSubTask, the imageable area is about 136.1 by
    // 399.7 pt inside paper that is 58 mm (about 164.4 pt) wide.
    println("paperWidth:$paperWidth")
    println("paperHeight:$paperHeight")

    // The imageable area starts at the top-left corner with no margin.
    paper.setImageableArea(0.0, 0.0, paperWidth, paperHeight)

    // Portrait orientation keeps the paper's width and height as they were set.
    pageFormat.orientation = PageFormat.PORTRAIT
    // The modified paper is assigned back because the paper getter returns a copy, so edits to it
    // alone would not reach the page format.
    pageFormat.paper = paper
    return pageFormat
}
