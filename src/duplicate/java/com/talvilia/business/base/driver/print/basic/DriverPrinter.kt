/*
 * Turns a list of PrintItem entries into a rendered receipt image for driver printing.
 * initDriverPrintData maps each item's alignment, font size, boldness and type into
 * DriverPrintData entries and records whether any text or table item holds Uyghur. buildPrinterImg
 * passes that bean to the Enjoy template renderer, parses the resulting HTML as an XML DOM, and
 * renders it with Java2DRenderer at a pixel width chosen from the template size.
 * generateHtmlWithTemplate is a Thymeleaf alternative that buildPrinterImg does not call.
 */
package com.talvilia.business.base.driver.print.basic

import com.talvilia.business.base.driver.print.CodeImageUtils
import com.talvilia.business.base.driver.print.NoteEnum
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintItem
import com.jfinal.template.Engine
import java.awt.image.BufferedImage
import java.util.HashMap
import javax.xml.parsers.DocumentBuilderFactory
import org.thymeleaf.TemplateEngine
import org.thymeleaf.context.Context
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver
import org.w3c.dom.Document
import org.xhtmlrenderer.swing.Java2DRenderer

object DriverPrinter {

    /**
     * 构建驱动打印Html数据列表
     */
    fun initDriverPrintData(printItemList: List<PrintItem>, widthType: Int): DriverPrintBean{
        val printList = mutableListOf<DriverPrintData>()
        // OR-accumulated: once any text or table item reports Uyghur the flag stays true for the
        // whole bean, which later removes the fixed font declaration from every template.
        var isContainsUyghur = false
        printItemList.forEach { item ->
            val thisAlign = when(item.align){
                Align.center -> DriverPrintData.Companion.Align.center
                Align.right -> DriverPrintData.Companion.Align.right
                else -> DriverPrintData.Companion.Align.left
            }
            val thisFontSize = when(item.fontSize){
                Fontsize.large -> DriverPrintData.Companion.Fontsize.large
                Fontsize.middle -> DriverPrintData.Companion.Fontsize.middle
                else -> DriverPrintData.Companion.Fontsize.normal
            }
            val thisBold = if(item.bold == Bold.bold) DriverPrintData.Companion.Bold.bold else DriverPrintData.Companion.Bold.normal
            // Item order is kept, one output entry per item at most, so the HTML follows the input
            // sequence.
            when(item.type){
                PrintItem.PrintType.LINE -> {
                    printList.add(DriverPrintData.PrintDateLine())
                }
                PrintItem.PrintType.TEXT -> {
                    // A null text becomes an empty string, so the line is still printed rather
                    // than skipped.
                    val thisTextItem = DriverPrintData.PrintDateText(
                        item.text ?: "",
                        widthType,
                        thisAlign,
                        thisFontSize,
                        thisBold
                    )
                    isContainsUyghur = isContainsUyghur or thisTextItem.isContainsUyghur
                    printList.add(thisTextItem)
                }
                PrintItem.PrintType.TABLE -> {
                    val thisTableItem = DriverPrintData.PrintDateTable(
                        DriverPrintData.getPrintDateListFromStringList(item.table, widthType, thisFontSize)
                    )
                    isContainsUyghur = isContainsUyghur or thisTableItem.isContainsUyghur
                    printList.add(thisTableItem)
                }
                // CUT produces no cut instruction here; it renders exactly like EMPTY_LINE.
                PrintItem.PrintType.CUT ,
                PrintItem.PrintType.EMPTY_LINE -> {
                    printList.add(DriverPrintData.PrintDateEmptyLine())
                }
                PrintItem.PrintType.BITMAP -> {
                    // Bitmap items without a file are dropped; the encoded result is passed as is,
                    // without the data URI prefix added for generated codes below.
                    item.bitmapFile?.absolutePath?.let {
                        printList.add(
                            DriverPrintData.PrintDateImage(CodeImageUtils.encodeImageToBase64(it), widthType)
                        )
                    }
                }
                PrintItem.PrintType.QRCODE -> {
                    // QR codes read item.barcode while BARCODE reads item.onecode; null or empty
                    // values add nothing to the list.
                    val qrcode = item.barcode
                    if(!qrcode.isNullOrEmpty()){
                        printList.add(
                            DriverPrintData.PrintDateImage("data:image/png;base64," + CodeImageUtils.generateQrCodeBase64Sting(qrcode), widthType)
                        )
                    }
                }
                PrintItem.PrintType.BARCODE -> {
                    val barcode = item.onecode
                    if(!barcode.isNullOrEmpty()){
                        printList.add(
                            DriverPrintData.PrintDateImage("data:image/png;base64," + CodeImageUtils.generateQrBarCodeBase64String(barcode), widthType)
                        )
                    }
                }
            }
        }
        return DriverPrintBean(printList, isContainsUyghur)
    }

    fun generateHtmlWithTemplate(datas: DriverPrintBean):  String {
        // 创建模板解析器
        val templateResolver = ClassLoaderTemplateResolver()
        // Resolves "print_template" to the classpath resource templates/print_template.html read
        // as UTF-8; resolver and engine are built anew on every call.
        templateResolver.prefix = "templates/"
        templateResolver.suffix = ".html"
        templateResolver.setTemplateMode("HTML5")
        templateResolver.characterEncoding = "UTF-8"
        val strat = System.currentTimeMillis()
        // 创建模板引擎
        val templateEngine = TemplateEngine()
        templateEngine.setTemplateResolver(templateResolver)
        // 准备模板上下文
        val context = Context()
        // With Uyghur present an empty string is passed, so no font-family declaration is
        // injected; otherwise the fixed declaration applies to the page.
        val fontFamily = if(datas.isContainsUyghur) "" else "font-family:黑体;"
        context.setVariable("fontFamily", fontFamily)
        context.setVariable("printDates",  datas.printList)
        // 渲染模板
        val htmlContent = templateEngine.process("print_template", context)
        fsLogger.debug("驱动打印渲染html耗时：" + (System.currentTimeMillis() - strat) + "毫秒")
        return htmlContent
    }

    fun generateHtmlWithEnjoyTemplate(datas: DriverPrintBean): String{
        // The engine named "driver" is configured only when Engine.use finds none, so fast mode,
        // the field key builder, classpath loading and whitespace compression are set once and
        // later calls reuse it.
        var engine = Engine.use("driver")
        if(engine == null){
            Engine.setFastMode(true)
            Engine.setFastFieldKeyBuilder(true)
            engine = Engine.create("driver")
            engine.setToClassPathSourceFactory()
            engine.setCompressorOn(' ')
        }

        // Path is resolved on the classpath because of setToClassPathSourceFactory above.
        val templateEngine = engine.getTemplate("templates/enjoy_print_template.html")
        val strat = System.currentTimeMillis()
        val map = HashMap<String, Any?>()
        map["printDatas"] = datas.printList
        map["fontFamily"] = if(datas.isContainsUyghur) "" else "font-family:黑体;"
        val result = templateEngine.renderToString(map)
        fsLogger.debug("驱动打印Enjoy模版渲染html耗时：" + (System.currentTimeMillis() - strat) + "毫秒")
        return result
    }

    fun buildPrinterImg(data: List<PrintItem>, templateSize: NoteEnum.TemplateSize): BufferedImage {
        // Any template size other than WIDTH_58 is treated as 80.
        val printData = initDriverPrintData(data, if(templateSize == NoteEnum.TemplateSize.WIDTH_58) 58 else 80)
        fsLogger.debug("开始驱动打印html生成")
        val html = generateHtmlWithEnjoyTemplate(printData)
        val start = System.currentTimeMillis()
        val dbf = DocumentBuilderFactory.newInstance()
        val builder = dbf.newDocumentBuilder()
        // The HTML is parsed by a plain XML parser, so template output must be well-formed XML; a
        // parse error is thrown from here, outside the try below.
        val document = builder.parse(html.byteInputStream())
        // 58 maps to 680 px, everything else to 1020 px; this width is what Java2DRenderer lays
        // the page out to.
        val width = if (templateSize == NoteEnum.TemplateSize.WIDTH_58) 680 else 1020
        // On any Throwable from construction or image rendering, the trace is printed and the
        // renderer is built again through reflection with the same document and width; a second
        // failure propagates to the caller.
        return try {
            val renderer = Java2DRenderer(document, width)
            fsLogger.debug("驱动打印html生成图片耗时" + (System.currentTimeMillis() - start) + "毫秒")
            renderer.image
        } catch (e: Throwable) {
            e.printStackTrace()
            val cls = Class.forName("org.xhtmlrenderer.swing.Java2DRenderer")
            val constructor = cls.getDeclaredConstructor(Document::class.java, Int::class.javaPrimitiveType)
            val renderer = constructor.newInstance(document, width)
            fsLogger.debug("反射驱动打印html生成图片耗时" + (System.currentTimeMillis() - start) + "毫秒")
            (renderer as Java2DRenderer).image
        }
    }

}
