/*
 * Describes one receipt element as a tagged record: type picks which of the other fields a printer
 * reads, and every field the item doesn't need keeps its default. The constructor is internal, so
 * code outside the module builds items only through the companion factories. Those factories fill
 * the fields for text, key-value, table and divider items, turning null text and null cells into
 * empty strings on the way.
 */
package com.talvilia.printer.migration

import org.jetbrains.skia.Bitmap
import java.io.File

/**
 * One element of a receipt. [barcode] holds the content of a QR code, [onecode] that of a 1-D code.
 */
class PrintItem internal constructor(
    val type: PrintType,
    val text: String? = null,
    val align: Align = Align.left,
    val fontSize: Fontsize = Fontsize.normal,
    val bold: Bold = Bold.normal,
    val table: List<Array<String>>? = null,
    val barcode: String? = null,
    val onecode: String? = null,
    val bitmap: Bitmap? = null,
    val bitmapFile: File? = null,
) {
    enum class PrintType { TEXT, TABLE, LINE, LINE_WITH_CENTER_TEXT, EMPTY_LINE, QRCODE, BARCODE, BITMAP, CUT }

    companion object {
        fun text(content: String?, align: Align = Align.left, fontsize: Fontsize = Fontsize.normal, bold: Bold = Bold.normal) =
            PrintItem(PrintType.TEXT, content ?: "", align, fontsize, bold)

        /** The same as the other [text], for the callers that name the parameters `fontSize`/`isBold`. */
        @JvmName("textIsBold")
        fun text(content: String?, align: Align = Align.left, fontSize: Fontsize?, isBold: Bold = Bold.normal) =
            text(content, align, fontSize ?: Fontsize.normal, isBold)

        /** A "key：value" line. */
        fun keyValue(key: String?, value: String?, align: Align = Align.left, fontsize: Fontsize = Fontsize.normal, bold: Bold = Bold.normal) =
            text("${key ?: ""}：${value ?: ""}", align, fontsize, bold)

        /** Rows of cells (a null cell prints empty): the first cell is left aligned and takes the room of the empty cells after it, the others are right aligned. */
        fun table(tableData: List<Array<*>>?, fontsize: Fontsize = Fontsize.normal) =
            PrintItem(PrintType.TABLE, fontSize = fontsize, table = tableData?.map { row -> Array(row.size) { row[it]?.toString() ?: "" } })

        /**
         * A divider: every field but the type keeps its default.
         */
        fun line() = PrintItem(PrintType.LINE)
    }
}
