/*
 * Draws a label's print items as text on one page with Java2D. print moves a y cursor down the
 * imageable area item by item, and drawLine renders one text line and returns the next top.
 */
package com.talvilia.business.base.driver.print.label

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintItem
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.print.PageFormat
import java.awt.print.Printable

/**
 * 把标签的打印项逐行画到一张标签纸上（文字、表格行、分隔线），超出纸高的内容不再绘制
 */
class TakeOutLabelPrintable(
    private val content: List<PrintItem>,
    private val styleSetting: BillStyleSetting?,
    private val pageFormat: PageFormat?,
) : Printable {

    override fun print(graphics: Graphics, format: PageFormat, pageIndex: Int): Int {
        // Only page 0 exists, so the whole label is one page whatever its length.
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE
        }
        // The constructor's pageFormat, when given, overrides the one the print system passes.
        val page = pageFormat ?: format
        val g2d = graphics as Graphics2D
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g2d.color = Color.BLACK
        val left = page.imageableX
        val width = page.imageableWidth
        val bottom = page.imageableY + page.imageableHeight
        // y is the top of the next line in points and only grows as items are drawn.
        var y = page.imageableY
        for (item in content) {
            // The bound is checked only before each item, so the last item drawn, or any row of a
            // table, may extend past the bottom.
            if (y >= bottom) break
            when (item.type) {
                PrintItem.PrintType.LINE -> {
                    // A rule takes 6 points: 3 of space, the line at a 0.5-point stroke, then 3
                    // more.
                    y += 3
                    g2d.stroke = BasicStroke(0.5f)
                    g2d.drawLine(left.toInt(), y.toInt(), (left + width).toInt(), y.toInt())
                    y += 3
                }

                PrintItem.PrintType.EMPTY_LINE -> y += 6

                // A centred-text line is drawn as plain text with no rule.
                PrintItem.PrintType.TEXT, PrintItem.PrintType.LINE_WITH_CENTER_TEXT ->
                    y = drawLine(g2d, item.text ?: "", item.align, item.fontSize, item.bold, left, width, y)

                // Each row becomes one left-aligned line, with empty cells dropped and the rest
                // joined by single spaces, so columns are not aligned: ["Rice", "", "x2"] prints
                // "Rice x2". A null table draws nothing.
                PrintItem.PrintType.TABLE -> item.table?.forEach { row ->
                    y = drawLine(g2d, row.filter { it.isNotEmpty() }.joinToString(" "), Align.left, item.fontSize, item.bold, left, width, y)
                }

                else -> {}
            }
        }
        return Printable.PAGE_EXISTS
    }

    private fun drawLine(
        g2d: Graphics2D,
        text: String,
        align: Align?,
        fontSize: Fontsize?,
        bold: Bold?,
        left: Double,
        width: Double,
        top: Double,
    ): Double {
        // Sizes are in points; the default and any unmatched size use 8.
        val size = when (fontSize) {
            Fontsize.large -> 12f
            Fontsize.middle -> 10f
            Fontsize.smaller -> 6f
            else -> 8f
        }
        // The font is created at size 1 and then resized with deriveFont(Float), which accepts a
        // fractional point size.
        g2d.font = Font(Font.SANS_SERIF, if (bold == Bold.bold) Font.BOLD else Font.PLAIN, 1).deriveFont(size)
        val metrics = g2d.fontMetrics
        val textWidth = metrics.stringWidth(text)
        // For example, width 200 and a text width of 80 put centred text at left + 60 and
        // right-aligned text at left + 120.
        val x = when (align) {
            Align.center -> left + (width - textWidth) / 2
            Align.right -> left + width - textWidth
            else -> left
        }
        val baseline = top + metrics.ascent
        // Text wider than the area would get a position left of the margin when centred or
        // right-aligned; the clamp starts it at the left edge instead.
        g2d.drawString(text, x.toFloat().coerceAtLeast(left.toFloat()), baseline.toFloat())
        // The next line starts one font height lower, whatever the alignment.
        return top + metrics.height
    }
}
