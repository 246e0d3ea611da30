/*
 * Turns a list of PrintItem receipt entries into template data, renders that data to an HTML
 * string with a template engine, and rasterizes the HTML into an image for a driver-based printer.
 * buildPrinterImg chains the steps: initDriverPrintData, then generateHtmlWithEnjoyTemplate, then
 * XML parsing, then Java2DRenderer. generateHtmlWithTemplate is a separate Thymeleaf path that
 * buildPrinterImg does not call. The Enjoy engine sits in one lazily created field, so
 * initEngineIfNeeded must run before any template is fetched from it. The text helpers measure
 * visual width, with wide characters taking two columns, and center a label inside a dash line.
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
import java.io.ByteArrayInputStream
import java.awt.GraphicsEnvironment
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import javax.xml.parsers.DocumentBuilderFactory
import org.thymeleaf.TemplateEngine
import org.thymeleaf.context.Context
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver
import org.w3c.dom.Document
import org.xhtmlrenderer.swing.Java2DRenderer

object DriverPrinter {

    /**
     * Shared Enjoy engine, null until first use; only initEngineIfNeeded assigns it.
     */
    private var engine: Engine? = null
    private fun initEngineIfNeeded() {
        // The outer null check skips locking once the engine exists; the inner check stops two
        // racing threads from each creating an engine.
        if (engine == null) {
            synchronized(this) {
                if (engine == null) {
                    fsLogger.debug("首次初始化打印模板引擎")
                    // These are static Engine calls, so they run before Engine.create.
                    Engine.setFastMode(true)
                    Engine.setFastFieldKeyBuilder(true)
                    engine = Engine.create("driver")

                    // Template names such as templates/enjoy_print_template.html are then looked
                    // up on the classpath.
                    engine!!.setToClassPathSourceFactory()

                    // Whitespace in the rendered output is compressed, with a single space as the
                    // separator.
                    engine!!.setCompressorOn(' ')

                }
            }
        }
    }

    /**
     * 打印项列表转换成驱动打印模板bean
     */
    fun initDriverPrintData(
        printItemList: List<PrintItem>,
        widthType: Int
    ): DriverPrintBean {
        val list = arrayListOf<DriverPrintData>()
        // Becomes true as soon as any text or table item reports Uyghur content and is never
        // reset; both template methods read it to choose the font rule.
        var isContainsUyghur = false
        printItemList.forEach {
            //转换成打印支持的对齐方式
            val align = it.align.let {
                // Any alignment not matched here falls back to left, and an unmatched font size
                // below falls back to normal.
                when (it) {
                    Align.left -> DriverPrintData.Companion.Align.left
                    Align.center -> DriverPrintData.Companion.Align.center
                    Align.right -> DriverPrintData.Companion.Align.right
                    else -> DriverPrintData.Companion.Align.left
                }
            }
            // 转换成打印支持的字体大小
            val fontSize = it.fontSize.let {
                when (it) {
                    Fontsize.normal -> DriverPrintData.Companion.Fontsize.normal
                    Fontsize.smaller -> DriverPrintData.Companion.Fontsize.smaller
                    Fontsize.middle -> DriverPrintData.Companion.Fontsize.middle
                    Fontsize.large -> DriverPrintData.Companion.Fontsize.large
                    else -> DriverPrintData.Companion.Fontsize.normal
                }
            }
            // 是否粗体
            val bold = if (it.bold == Bold.bold)
                DriverPrintData.Companion.Bold.bold
            else
                DriverPrintData.Companion.Bold.normal
            // Each PrintItem adds at most one entry, so list order follows input order apart from
            // skipped items.
            when (it.type) {
                PrintItem.PrintType.TEXT -> {
                    // Null text becomes an empty string, so a TEXT item always adds an entry.
                    val thisTextItem = DriverPrintData.Companion.PrintDateText(
                        it.text ?: "",
                        widthType,
                        align,
                        fontSize,
                        bold
                    )
                    isContainsUyghur = isContainsUyghur || thisTextItem.isContainsUyghur
                    list.add(thisTextItem)
                }

                PrintItem.PrintType.BARCODE -> {
                    // This branch reads onecode, while the QRCODE branch reads barcode.
                    val barcode = it.onecode
                    if (barcode.isNullOrEmpty()) {
                        // return@forEach skips only this item, and the loop continues with the
                        // next one.
                        return@forEach
                    }
                    // The Base64 payload is wrapped in a PNG data URI so the template can use it
                    // directly as an image source.
                    val base64 = CodeImageUtils.generateQrBarCodeBase64String(barcode)
                    list.add(
                        DriverPrintData.Companion.PrintDateImage(
                            "data:image/png;base64,${base64}",
                            widthType
                        )
                    )
                }

                PrintItem.PrintType.QRCODE -> {
                    val qrcode = it.barcode
                    if (qrcode.isNullOrEmpty()) {
                        return@forEach
                    }
                    val base64 = CodeImageUtils.generateQrCodeBase64String(qrcode)
                    list.add(
                        DriverPrintData.Companion.PrintDateImage(
                            "data:image/png;base64,${base64}",
                            widthType
                        )
                    )
                }

                PrintItem.PrintType.TABLE -> {
                    val thisTableItem = DriverPrintData.Companion.PrintDateTable(
                        DriverPrintData.Companion.getPrintDateListFromStringList(
                            it.table, widthType, fontSize
                        )
                    )
                    isContainsUyghur = isContainsUyghur || thisTableItem.isContainsUyghur
                    list.add(thisTableItem)
                }

                PrintItem.PrintType.EMPTY_LINE -> {
                    list.add(
                        DriverPrintData.Companion.PrintDateEmptyLine()
                    )
                }

                PrintItem.PrintType.LINE -> {
                    list.add(
                        DriverPrintData.Companion.PrintDateLine()
                    )
                }

                PrintItem.PrintType.LINE_WITH_CENTER_TEXT -> {
                    // Null text adds nothing, and the item's own align, size and bold are ignored
                    // in favour of center, normal and normal.
                    it.text?.let { centerText ->
                        list.add(
                            DriverPrintData.Companion.PrintDashLineInsertCenterText(
                                centerText,
                                widthType,
                                DriverPrintData.Companion.Align.center,
                                DriverPrintData.Companion.Fontsize.normal,
                                DriverPrintData.Companion.Bold.normal
                            )
                        )
                    }
                }

                PrintItem.PrintType.BITMAP -> {
                    // The encoder result is passed on as is, without the data-URI prefix that the
                    // barcode branches add.
                    it.bitmapFile?.let { file ->
                        val base64 = CodeImageUtils.encodeImageToBase64(file.absolutePath)
                        list.add(
                            DriverPrintData.Companion.PrintDateImage(
                                base64,
                                widthType
                            )
                        )
                    }
                }

                // CUT renders exactly like EMPTY_LINE, so the image carries only a blank line.
                PrintItem.PrintType.CUT -> {
                    list.add(
                        DriverPrintData.Companion.PrintDateEmptyLine()
                    )
                }

            }
        }

        return DriverPrintBean(list, isContainsUyghur)
    }

    /**
     * 使用模板生成准备打印的html页面字符串
     */
    fun generateHtmlWithTemplate(datas: DriverPrintBean): String {

        // 创建类路径的模板解析器
        val templateResolver = ClassLoaderTemplateResolver()
        // Prefix plus name plus suffix resolves "print_template" to templates/print_template.html
        // on the classpath.
        templateResolver.prefix = "templates/"  // 模板目录（需放在 resources 下）
        templateResolver.suffix = ".html"        // 模板文件后缀
        templateResolver.setTemplateMode("HTML5")  // 模板类型
        templateResolver.characterEncoding = "UTF-8"  // 编码

        // A new resolver and engine are built on every call, so this timing includes engine setup
        // as well as rendering.
        val start = System.currentTimeMillis()
        // 创建模板引擎
        val templateEngine = TemplateEngine()
        templateEngine.setTemplateResolver(templateResolver)

        val context = Context()

        // When any item contains Uyghur, no font-family rule is emitted; otherwise 黑体 is forced.
        context.setVariable("fontFamily", if (datas.isContainsUyghur) "" else "font-family:黑体;")

        // This template reads the list as printDates, while the Enjoy path exposes it as
        // printDatas.
        context.setVariable("printDates", datas.printList)
        //  渲染模板：process("模板名", 上下文)
        val processedTemplate = templateEngine.process("print_template", context)
        fsLogger.debug("驱动打印渲染html耗时：${System.currentTimeMillis() - start}毫秒")

        return processedTemplate
    }

    /**
     * 使用Enjoy模板引擎生成准备打印的html页面字符串
     */
    fun generateHtmlWithEnjoyTemplate(datas: DriverPrintBean): String {
        // Must come before engine!!, which would otherwise throw on a null engine.
        initEngineIfNeeded()
        val templateEngine = engine!!.getTemplate("templates/enjoy_print_template.html")

        val start = System.currentTimeMillis()

        val templateKv = HashMap<String, Any>()

        templateKv.put("printDatas", datas.printList)
        templateKv.put("fontFamily", if (datas.isContainsUyghur) "" else "font-family:黑体;")


        val processedTemplate = templateEngine.renderToString(templateKv)
        fsLogger.debug("驱动打印Enjoy模版渲染html耗时：${System.currentTimeMillis() - start}毫秒")

        return processedTemplate
    }

    /**
     * @param data 要打印的数据项
     * @param templateSize 打印纸类型，通常只适用于58或80
     * @return 打印图片，生成失败时为null
     */
    fun buildPrinterImg(data: List<PrintItem>, templateSize: NoteEnum.TemplateSize): BufferedImage? {
        // Every size other than WIDTH_58 is treated as 80.
        val printData = initDriverPrintData(data, if (templateSize == NoteEnum.TemplateSize.WIDTH_58) 58 else 80)
        fsLogger.debug("开始驱动打印html生成")
        val html = generateHtmlWithEnjoyTemplate(printData)
        val start = System.currentTimeMillis()
        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        // The HTML is parsed as XML, so the template output must be well formed; parse errors are
        // thrown before the try and reach the caller.
        val document = builder.parse(ByteArrayInputStream(html.toByteArray()))
        // Pixel widths passed to the renderer: 680 for 58 paper and 1020 otherwise.
        val width = if (templateSize == NoteEnum.TemplateSize.WIDTH_58) {
            680
        } else {
            1020
        }
        // Only renderer construction and drawing are guarded; on failure a reflective retry runs,
        // and null is returned if that retry also throws.
        return try {
            val renderer = Java2DRenderer(document, width)
            fsLogger.debug("驱动打印html生成图片耗时${System.currentTimeMillis() - start}毫秒")

            renderer.image
        } catch (e: Throwable) {
            e.printStackTrace()
            try {
                /**
                 * 可能会有适配性错误
                 */
                val clazz = Class.forName("org.xhtmlrenderer.swing.Java2DRenderer")
                // Looks up the same (Document, int) constructor that the direct call uses.
                val constructor = clazz.getDeclaredConstructor(Document::class.java, Int::class.javaPrimitiveType)
                val renderer = constructor.newInstance(document, width) as Java2DRenderer

                fsLogger.debug("反射驱动打印html生成图片耗时${System.currentTimeMillis() - start}毫秒")
                renderer.image
            } catch (e1: Throwable) {
                e1.printStackTrace()
                null
            }
        }
    }

    /* ---------------------------------------- private 方法 --------------------------*/

    /**
     * 将插入文本的左右边距相同的方式插入到指定长度的字符串里
     * @param originalString 原始内容，全部为 '-'，长度必须 >= 插入文本长度
     * @param textToInsert 需要插入的文本
     * @return String 插入指定文本后的新字符串
     */
    internal fun insertTextCenterForDriver(originalString: String, textToInsert: String): String {
        // 验证原始字符串是否全部为横线 '-'
        require(originalString.all { it == '-' }) { "原始字符串应全部由横线 '-' 组成" }

        // 验证插入文本长度是否小于或等于原始字符串长度
        val originalLength = originalString.length
        // Width is measured in visual columns rather than characters. For example, 32 dashes with
        // "合计" (width 4) leaves 28, so 14 dashes go on each side.
        val insertLength = calculateVisualWidth(textToInsert)
        require(insertLength <= originalLength) { "插入文本长度不能超过原始字符串长度" }

        // 计算剩余长度（用于左右填充）
        val remainingLength = originalLength - insertLength
        // 左右各填充的数量，如果剩余长度不是偶数，右侧的填充多一个
        val leftPaddingCount = remainingLength / 2

        // 拼接新字符串：左侧填充 '-' + 插入文本 + 右侧填充 '-'

        val leftPart = originalString.substring(0, leftPaddingCount)
        // The visual width is used as a character offset into the all-dash string. For example, 32
        // dashes with "ABC" (width 3) gives a left side of 14 and substring(17), so the right side
        // gets 15 dashes and the extra dash.
        val rightPart = originalString.substring(leftPaddingCount + insertLength)
        return leftPart + textToInsert + rightPart
    }

    // 辅助函数：计算字符串的视觉宽度
    internal fun calculateVisualWidth(text: String): Int {
        var width = 0
        for (ch in text) {
            // Printable ASCII (0x20 to 0x7E) and halfwidth katakana (0xFF61 to 0xFF9F) count as 1;
            // every other character, control characters included, counts as 2. For example, "A合"
            // gives 3.
            if (ch.code in 0x20 until 0x7F) { // ASCII 可打印字符
                width += 1
            } else if (ch.code in 0xFF61 until 0xFFA0) { // 半角片假名
                width += 1
            } else { // 全角字符
                width += 2
            }
        }
        return width
    }


    //usingJava2d
    fun generateImg(html: String, width: Int, height: Int): String {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        val document = builder.parse(ByteArrayInputStream(html.toByteArray()))

        // Unlike buildPrinterImg, both the width and the height of the page are fixed by the
        // caller.
        val renderer = Java2DRenderer(document, width.toInt(), height.toInt())

        GraphicsEnvironment.getLocalGraphicsEnvironment()
        // Text above this font-size threshold is drawn smoothed.
        renderer.sharedContext.textRenderer.setSmoothingThreshold(1f)
        // Rendering happens outside the try, so failures here reach the caller instead of
        // producing an empty string.
        val image = renderer.image
        // Any failure while writing the PNG is caught below, printed, and turned into an empty
        // string.
        return   try {
            ByteArrayOutputStream().use { outputStream ->
                ImageIO.write(image, "png", outputStream)
                // This return leaves generateImg from inside use, which closes the stream first.
                return Base64.getEncoder().encodeToString(outputStream.toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
