/*
 * Turns generic print items into a driver print bean, renders that bean through a Thymeleaf HTML
 * template, then draws the HTML with Java2D into a Base64 PNG string. Callers run
 * initDriverPrintData first, pass its result to generateHtmlWithTemplate, and hand the markup to
 * generateImg with a pixel size. The only data carried between steps is the DriverPrintBean, whose
 * entry list feeds the template and whose Uyghur flag picks the font style.
 */
package com.talvilia.business.base.driver.print.basic

import com.talvilia.business.base.driver.print.CodeImageUtils
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintItem
import org.thymeleaf.TemplateEngine
import org.thymeleaf.context.Context
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver
import org.xhtmlrenderer.swing.Java2DRenderer
import java.awt.GraphicsEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO
import javax.xml.parsers.DocumentBuilderFactory

object DriverPrinter {
    /**
     * Walks the items in input order, so entries keep their relative order. Alignment, font size
     * and boldness fall back to left, normal and normal for any value not matched. widthType is
     * passed unchanged to text, table and image entries.
     */
    fun initDriverPrintData(
        printItemList: List<PrintItem>,
        widthType: Int
    ): DriverPrintBean {
        val printList = mutableListOf<DriverPrintData>()
        // Once any text or table entry reports Uyghur content, this flag stays true for the rest
        // of the loop.
        var isContainsUyghur = false;
        printItemList.forEach {
            val thisAlign = when (it.align) {
                Align.center -> DriverPrintData.Align.center
                Align.right -> DriverPrintData.Align.right
                else -> DriverPrintData.Align.left
            }
            val thisFontsize = when (it.fontSize) {
                Fontsize.large -> DriverPrintData.Fontsize.large
                Fontsize.middle -> DriverPrintData.Fontsize.middle
                else -> DriverPrintData.Fontsize.normal
            }
            val thisBold =
                if (it.bold == Bold.bold) DriverPrintData.Bold.bold else DriverPrintData.Bold.normal
            // An item type with no branch here adds nothing to the list.
            when (it.type) {
                PrintItem.PrintType.LINE -> {
                    printList.add(
                        DriverPrintData.PrintDateLine()
                    )
                }

                PrintItem.PrintType.TEXT -> {
                    val thisTextItem = DriverPrintData.PrintDateText(
                        it.text ?: "",
                        widthType,
                        align = thisAlign,
                        fontsize = thisFontsize,
                        bold = thisBold
                    )
                    isContainsUyghur = isContainsUyghur || thisTextItem.isContainsUyghur
                    printList.add(
                        thisTextItem
                    )
                }

                PrintItem.PrintType.TABLE -> {
                    val thisTableItem = DriverPrintData.PrintDateTable(
                        DriverPrintData.getPrintDateListFromStringList(
                            it.table,
                            widthType,
                            thisFontsize
                        )
                    )
                    isContainsUyghur = isContainsUyghur || thisTableItem.isContainsUyghur
                    printList.add(
                        thisTableItem
                    )
                }

                // CUT has no entry of its own and prints as a blank line, the same as EMPTY_LINE.
                PrintItem.PrintType.EMPTY_LINE, PrintItem.PrintType.CUT -> {
                    printList.add(
                        DriverPrintData.PrintDateEmptyLine(

                        )
                    )
                }

                PrintItem.PrintType.BITMAP -> {
                    // A BITMAP item with no file is skipped. The string from encodeImageToBase64
                    // is used as it is, while the QR and barcode branches add the data URI prefix
                    // themselves.
                    it.bitmapFile?.let { file ->
                        printList.add(
                            DriverPrintData.PrintDateImage(
                                CodeImageUtils.encodeImageToBase64(file.absolutePath),
                                widthType
                            )
                        )
                    }
                }

                PrintItem.PrintType.QRCODE -> {
                    it.barcode?.let { qrcode ->
                        if (qrcode.isNotEmpty()) {
                            printList.add(
                                DriverPrintData.PrintDateImage(
                                    "data:image/png;base64,${
                                        CodeImageUtils.generateQrCodeBase64Sting(
                                            qrcode
                                        )
                                    }", widthType
                                )
                            )
                        }

                    }
                }

                PrintItem.PrintType.BARCODE -> {
                    // A null or empty barcode payload adds no entry, the same as the QR branch.
                    it.onecode?.let { barcode ->
                        if (barcode.isNotEmpty()) {
                            printList.add(
                                DriverPrintData.PrintDateImage(
                                    "data:image/png;base64,${
                                        CodeImageUtils.generateQrBarCodeBase64String(
                                            barcode
                                        )
                                    }", widthType
                                )
                            )
                        }
                    }
                }

            }
        }
        return DriverPrintBean(printList, isContainsUyghur)
    }

    fun generateHtmlWithTemplate(datas: DriverPrintBean): String {
        // A new resolver and engine are built on every call. They look up templates/<name>.html on
        // the classpath and read it as UTF-8.
        val resolver = ClassLoaderTemplateResolver()
        resolver.prefix = "templates/"
        resolver.suffix = ".html"
        resolver.templateMode = "HTML5"
        resolver.characterEncoding = "UTF-8"

        val templateEngine = TemplateEngine()
        templateEngine.setTemplateResolver(resolver)
        val context = Context().apply {
            // When any Uyghur text is present, an empty string is passed so no font-family rule is
            // set. Otherwise the inline style forces 黑体.
            setVariable("fontFamily", if (datas.isContainsUyghur) "" else "font-family:黑体;")
            setVariable("printDates", datas.printList)
        }
        // "print_template" 对应模板文件 templates/print_template.html
        return templateEngine.process("print_template", context)
    }

    //usingJava2d
    fun generateImg(html: String, width: Int, height: Int): String {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        // The markup must be well-formed XML because it goes through a DOM builder. Kotlin encodes
        // it as UTF-8 here, and parse errors are thrown to the caller because they are outside the
        // try.
        val document = builder.parse(ByteArrayInputStream(html.toByteArray()))

        // width and height set the pixel size of the rendered image.
        val renderer = Java2DRenderer(document, width.toInt(), height.toInt())

        GraphicsEnvironment.getLocalGraphicsEnvironment()
        // Reading renderer.image on the next line does the layout and painting, so renderer
        // settings must be made before that read.
        renderer.sharedContext.textRenderer.setSmoothingThreshold(1f)
        val image = renderer.image
        // Any failure while writing the PNG is caught below, printed, and turned into an empty
        // string.
        return   try {
            ByteArrayOutputStream().use { outputStream ->
                ImageIO.write(image, "png", outputStream)
                // This return exits generateImg from inside use, after the stream is closed, with
                // the encoded PNG.
                return Base64.getEncoder().encodeToString(outputStream.toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }


}
