/*
 * Scales a receipt image to the page's imageable width, less the offsets, and draws it once on
 * page 0.
 */
package com.talvilia.business.base.driver.print.note

import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.awt.print.PageFormat
import java.awt.print.Printable

/**
 * 将小票图片按可打印区域宽度等比缩放后画到一页上；左右偏移（点）用于校正打印机的边距
 */
class ImagePrintable(
    private val image: BufferedImage,
    private val leftOffset: Int = 0,
    private val rightOffset: Int = 0,
) : Printable {

    override fun print(graphics: Graphics, pageFormat: PageFormat, pageIndex: Int): Int {
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE
        }
        val g2d = graphics as Graphics2D
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
        // The offsets shrink the drawing width, and at least 1 point is kept so the drawn width
        // never reaches zero.
        val width = (pageFormat.imageableWidth - leftOffset - rightOffset).coerceAtLeast(1.0)
        // Height keeps the image's aspect ratio: a 576 × 1200 image on a 144-point width gets 300
        // points, with no limit to the page height.
        val height = image.height * width / image.width
        g2d.drawImage(
            image,
            (pageFormat.imageableX + leftOffset).toInt(),
            pageFormat.imageableY.toInt(),
            width.toInt(),
            height.toInt(),
            null
        )
        return Printable.PAGE_EXISTS
    }
}
