/*
 * Builds one job's bytes in memory. encode resets the printer, writes the receipt items, then each
 * label's items followed by a CUT, and returns the buffer. Every item first sets its alignment,
 * then writes text, a table, a line, a code or a raster image. Text styles are set around the body
 * and reset after it, so they do not leak into the next item. Widths are counted in columns (one
 * per ASCII character, two for others), derived from the dot width.
 */
package com.talvilia.printer.common.output

import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.PrintItem
import com.talvilia.printer.migration.PrintItem.PrintType
import com.talvilia.printer.migration.print.PaperWidth
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import javax.imageio.ImageIO

/**
 * Writes a receipt as ESC/POS commands, text in GBK (printers in Chinese mode). The paper width
 * sets the line: 32 columns (384 dots) on 58 mm, 26 (320) on 40 mm labels, 48 (576) on 80 mm. A
 * Chinese character takes two columns. Labels follow the receipt's items, each ended by a cut.
 */
class EscPosEncoder(paperWidth: String?) {
    /**
     * Any other width, null included, is treated as 576 dots.
     */
    private val dots = when (paperWidth) {
        PaperWidth.W58.key -> 384
        PaperWidth.W40_30.key -> 320
        else -> 576
    }
    /**
     * A single buffer that only grows, so one encoder serves one job.
     */
    private val out = ByteArrayOutputStream()

    fun encode(builder: PrintBuilder): ByteArray {
        // ESC @ is the ESC/POS initialize command, so settings left by an earlier job do not carry
        // over.
        bytes(ESC, '@'.code, FS, '&'.code)
        builder.printItemList.forEach(::item)
        builder.printTagList.forEach { tag ->
            tag.printItems.forEach(::item)
            // Receipt items get no cut of their own here; only builder.end() adds one.
            item(PrintItem(PrintType.CUT))
        }
        return out.toByteArray()
    }

    private fun item(item: PrintItem) {
        // The alignment byte is Align's ordinal, so reordering that enum changes the printout.
        bytes(ESC, 'a'.code, item.align.ordinal)
        when (item.type) {
            PrintType.TEXT -> styled(item.fontSize, item.bold) {
                // Each explicit line break starts a new printed line, and each part is wrapped on
                // its own at the width of its font size.
                item.text.orEmpty().split('\n').flatMap { wrap(it, columns(item.fontSize)) }.forEach(::textLine)
            }
            // Table rows are never bold; each row gets the column count of the item's font size.
            PrintType.TABLE -> styled(item.fontSize, Bold.normal) { item.table.orEmpty().forEach { row(it, columns(item.fontSize)) } }
            // Always the normal-size width, e.g. 48 dashes on 576 dots.
            PrintType.LINE -> textLine("-".repeat(columns(Fontsize.normal)))
            PrintType.LINE_WITH_CENTER_TEXT -> item.text?.let { lineWithText(it) }
            PrintType.EMPTY_LINE -> bytes(LF)
            // Null or empty content prints nothing, though the alignment has already been sent.
            PrintType.QRCODE -> item.barcode?.takeIf { it.isNotEmpty() }?.let(::qrCode)
            PrintType.BARCODE -> item.onecode?.takeIf { it.isNotEmpty() }?.let(::code128)
            // An image that cannot be read or built prints nothing.
            PrintType.BITMAP -> image(item)?.let(::raster)
            PrintType.CUT -> bytes(ESC, 'd'.code, 4, GS, 'V'.code, 66, 0)
        }
    }

    private fun styled(size: Fontsize, bold: Bold, body: () -> Unit) {
        // The smaller size has no GS ! value of its own (SIZE gives 0x00), so ESC M 1 selects the
        // smaller font instead.
        if (size == Fontsize.smaller) bytes(ESC, 'M'.code, 1)
        bytes(GS, '!'.code, SIZE[size.ordinal], ESC, 'E'.code, if (bold == Bold.bold) 1 else 0)
        body()
        // Resets the size, bold and font after the body, so the next item starts plain.
        bytes(GS, '!'.code, 0, ESC, 'E'.code, 0, ESC, 'M'.code, 0)
    }

    /**
     * Characters per line for a size. On 576 dots: smaller 64, large 24, normal and middle 48. On
     * 320 dots, normal is 26 (320/12 rounded down).
     */
    private fun columns(size: Fontsize) = when (size) {
        Fontsize.smaller -> dots / 9
        Fontsize.large -> dots / 24
        else -> dots / 12
    }

    private fun textLine(text: String) {
        out.write(text.toByteArray(GBK))
        bytes(LF)
    }

    /** One table row: the first cell left aligned over its own and the following empty cells' room, the others right aligned. */
    private fun row(cells: Array<String>, columns: Int) {
        // An empty row prints nothing.
        if (cells.isEmpty()) return
        val other = columns / (cells.size + 1)
        // Worked example on 48 columns with cells "Cola", "", "2", "6.00": other = 48/5 = 9,
        // spanned = 2, firstWidth = 48 - 9*2 = 30. The line is "Cola" padded to 30, then "2" and
        // "6.00", each right aligned in 9.
        val spanned = 1 + cells.drop(1).takeWhile { it.isEmpty() }.size
        val firstWidth = columns - other * (cells.size - spanned)
        val rest = cells.drop(spanned).joinToString("") { it.padStartTo(other) }
        val firstLines = wrap(cells[0], firstWidth)
        textLine(firstLines[0].padEndTo(firstWidth) + rest)
        // Only the first cell wraps; its extra lines carry no other cells.
        firstLines.drop(1).forEach(::textLine)
    }

    private fun lineWithText(text: String) {
        val columns = columns(Fontsize.normal)
        // Example: 48 columns and a text of width 4 give 22 dashes on each side; an odd remainder
        // goes to the right. A text wider than the line gets no dashes.
        val left = ((columns - width(text)) / 2).coerceAtLeast(0)
        val right = (columns - left - width(text)).coerceAtLeast(0)
        textLine("-".repeat(left) + text + "-".repeat(right))
    }

    private fun qrCode(content: String) {
        val data = content.toByteArray(GBK)
        // The length counts the data plus the three bytes 49, 80, 48 sent right after it; it is
        // written low byte first.
        val len = data.size + 3
        bytes(GS, '('.code, 'k'.code, 4, 0, 49, 65, 50, 0) // model 2
        bytes(GS, '('.code, 'k'.code, 3, 0, 49, 67, 6) // module size
        bytes(GS, '('.code, 'k'.code, 3, 0, 49, 69, 49) // error correction M
        bytes(GS, '('.code, 'k'.code, len and 0xFF, len shr 8, 49, 80, 48)
        out.write(data)
        bytes(GS, '('.code, 'k'.code, 3, 0, 49, 81, 48, LF)
    }

    private fun code128(content: String) {
        // "{B" goes before the content and is counted in the length byte; characters outside ASCII
        // become '?'.
        val data = "{B$content".toByteArray(Charsets.US_ASCII)
        bytes(GS, 'h'.code, 80, GS, 'w'.code, 2, GS, 'H'.code, 2, GS, 'k'.code, 73, data.size)
        out.write(data)
        bytes(LF)
    }

    private fun image(item: PrintItem): BufferedImage? {
        // A readable file wins; if it cannot be read as an image, the bitmap is used instead.
        item.bitmapFile?.takeIf { it.isFile }?.let { file -> ImageIO.read(file)?.let { return it } }
        val bitmap = item.bitmap?.takeIf { it.width > 0 && it.height > 0 } ?: return null
        return BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB).apply {
            // Copies pixel by pixel through getColor, keeping alpha for the threshold in raster.
            for (y in 0 until height) for (x in 0 until width) setRGB(x, y, bitmap.getColor(x, y))
        }
    }

    /** The image as a 1-bit raster (GS v 0), scaled down to the paper. */
    private fun raster(source: BufferedImage) {
        // Images are only scaled down, never up. A 1152-wide image on 576 dots gives scale 0.5, so
        // 576 dots and 72 bytes per row; a 300-wide image stays 300.
        val scale = minOf(1.0, dots.toDouble() / source.width)
        val w = (source.width * scale).toInt().coerceAtLeast(1)
        val h = (source.height * scale).toInt().coerceAtLeast(1)
        val bytesPerRow = (w + 7) / 8
        bytes(GS, 'v'.code, '0'.code, 0, bytesPerRow and 0xFF, bytesPerRow shr 8, h and 0xFF, h shr 8)
        for (y in 0 until h) for (bx in 0 until bytesPerRow) {
            var b = 0
            for (bit in 0 until 8) {
                val x = bx * 8 + bit
                if (x < w) {
                    // Takes the nearest source pixel for each dot; coerceAtMost keeps rounding
                    // from stepping past the last pixel.
                    val argb = source.getRGB((x / scale).toInt().coerceAtMost(source.width - 1), (y / scale).toInt().coerceAtMost(source.height - 1))
                    val lum = ((argb shr 16 and 0xFF) * 299 + (argb shr 8 and 0xFF) * 587 + (argb and 0xFF) * 114) / 1000
                    // A dot is black when the pixel is mostly opaque and dark (weighted luminance
                    // below 128). The leftmost dot is the byte's high bit, and padding past w
                    // stays white.
                    if (argb ushr 24 > 127 && lum < 128) b = b or (0x80 shr bit)
                }
            }
            out.write(b)
        }
        bytes(LF)
    }

    /**
     * out.write keeps only the low 8 bits of each value.
     */
    private fun bytes(vararg values: Int) = values.forEach { out.write(it) }

    /**
     * Never shortens: a text wider than columns is returned unchanged.
     */
    private fun String.padEndTo(columns: Int) = this + " ".repeat((columns - width(this)).coerceAtLeast(0))

    /**
     * Never shortens: a text wider than columns is returned unchanged.
     */
    private fun String.padStartTo(columns: Int) = " ".repeat((columns - width(this)).coerceAtLeast(0)) + this

    companion object {
        private const val ESC = 0x1B
        private const val GS = 0x1D
        private const val FS = 0x1C
        private const val LF = 0x0A
        private val GBK: Charset = Charset.forName("GBK")

        /** GS ! sizes by [Fontsize] ordinal: normal, middle (double height), large (double width and height), smaller. */
        private val SIZE = intArrayOf(0x00, 0x01, 0x11, 0x00)

        /** ESC p: pulse the cash drawer pin. */
        val CASH_BOX = byteArrayOf(ESC.toByte(), 'p'.code.toByte(), 0, 25, 250.toByte())

        /** Columns a text takes: one for ASCII, two for other characters. */
        fun width(text: String) = text.fold(0) { sum, ch -> sum + if (ch.code < 0x80) 1 else 2 }

        /** Splits [text] into lines of at most [columns] columns; always at least one line. */
        fun wrap(text: String, columns: Int): List<String> {
            val lines = mutableListOf<String>()
            val line = StringBuilder()
            var used = 0
            for (ch in text) {
                val w = if (ch.code < 0x80) 1 else 2
                // A line is closed only if it holds something, so a character wider than columns
                // still goes on a line alone. Example: "abcdef" at 4 columns gives "abcd" and
                // "ef".
                if (used + w > columns && line.isNotEmpty()) {
                    lines += line.toString(); line.clear(); used = 0
                }
                line.append(ch); used += w
            }
            // The last line, possibly empty, is always added, so empty text gives one empty line.
            lines += line.toString()
            return lines
        }
    }
}
