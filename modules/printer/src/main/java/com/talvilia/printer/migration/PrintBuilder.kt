/*
 * Builds a job through chained calls. Each method appends one PrintItem to printItemList and
 * returns the builder. The encoder prints the items in that order, then the labels in
 * printTagList. Both lists are live and mutable, so callers may also add to them directly.
 */
package com.talvilia.printer.migration

import org.jetbrains.skia.Bitmap
import java.io.File

/**
 * Collects the elements of one print job (a receipt, or a list of labels) under the print task's
 * [messageId]. The outputs turn [printItemList] and [printTagList] into the printer's bytes.
 */
class PrintBuilder private constructor(val messageId: String, val redo: Boolean) {

    /**
     * JvmName gives Java the accessor name printItemList(); getPrintItemList returns the same
     * list.
     */
    @get:JvmName("printItemList")
    val printItemList: MutableList<PrintItem> = mutableListOf()

    val printTagList: MutableList<PrintTag> = mutableListOf()

    fun getPrintItemList(): MutableList<PrintItem> = printItemList

    /**
     * Returns this builder, so every element method can be chained.
     */
    private fun add(item: PrintItem) = apply { printItemList.add(item) }

    /**
     * The nullable-size overload below is given the JVM name textFontsize, because both overloads
     * would otherwise have the same JVM signature.
     */
    fun text(content: String?, align: Align = Align.left, fontSize: Fontsize = Fontsize.normal, bold: Bold = Bold.normal) =
        add(PrintItem.text(content, align, fontSize, bold))

    /** The same as the other [text], for the callers that name the parameters `text`/`fontsize`. */
    @JvmName("textFontsize")
    fun text(text: String?, align: Align = Align.left, fontsize: Fontsize?, bold: Bold = Bold.normal) =
        this.text(text, align, fontsize ?: Fontsize.normal, bold)

    /**
     * A call with only key and value resolves to the two-parameter overload below, which forwards
     * here with Align.left.
     */
    fun keyValue(keyText: String?, fieldText: String?, align: Align = Align.left, fontSize: Fontsize = Fontsize.normal, bold: Bold = Bold.normal) =
        add(PrintItem.keyValue(keyText, fieldText, align, fontSize, bold))

    /** The same as the other [keyValue], for the callers that name the parameters `key`/`value`. */
    fun keyValue(key: String?, value: String?) = keyValue(key, value, Align.left)

    /**
     * The font size applies to every row; the encoder never prints tables in bold.
     */
    fun table(tableData: List<Array<*>>?, fontsize: Fontsize = Fontsize.normal) = add(PrintItem.table(tableData, fontsize))

    /**
     * A dashed line as wide as the normal font's line.
     */
    fun line() = add(PrintItem.line())

    /** A dashed line with [text] in its middle. */
    fun lineWithInsertText(text: String?) = add(PrintItem(PrintItem.PrintType.LINE_WITH_CENTER_TEXT, text))

    /**
     * Prints as a bare line feed.
     */
    fun emptyLine() = add(PrintItem(PrintItem.PrintType.EMPTY_LINE))

    /**
     * Centered; the encoder prints nothing for null or empty content.
     */
    fun qrCode(content: String?) = add(PrintItem(PrintItem.PrintType.QRCODE, align = Align.center, barcode = content))

    /** A 1-D (CODE128) bar code. */
    fun oneCode(content: String?) = add(PrintItem(PrintItem.PrintType.BARCODE, align = Align.center, onecode = content))

    /** An image: read from [file] when given, else taken from [bitmap]. */
    fun bitmap(bitmap: Bitmap?, file: File?) =
        add(PrintItem(PrintItem.PrintType.BITMAP, align = Align.center, bitmap = bitmap, bitmapFile = file))

    /** Ends the receipt: feed and cut. */
    fun end() = add(PrintItem(PrintItem.PrintType.CUT))

    /** Adds the item the block gives, if any. */
    fun block(block: () -> PrintItem?) = apply { block()?.let { printItemList.add(it) } }

    /** Adds the items the block gives, if any. */
    fun blockList(block: () -> List<PrintItem>?) = apply { block()?.let { printItemList.addAll(it) } }

    /** Adds the labels the block gives. */
    fun blockTagList(block: () -> List<PrintTag>) = apply { printTagList.addAll(block()) }

    companion object {
        /**
         * redo defaults to false.
         */
        fun newInstance(msgId: String, redo: Boolean = false) = PrintBuilder(msgId, redo)
    }
}
