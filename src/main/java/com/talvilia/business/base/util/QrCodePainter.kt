/*
 * Renders text as a QR code: ZXing encodes the content once, at construction, into a bit matrix of
 * the requested width and height, and onDraw paints each set cell in the given color.
 */
package com.talvilia.business.base.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

class QrCodePainter(
    content: String,
    val width: Int,
    val height: Int,
    val color: Color = Color.Black,
) : Painter() {

    override val intrinsicSize = Size(width.toFloat(), height.toFloat())

    /**
     * Because encoding runs in the constructor, any exception from the writer is thrown when the
     * painter is created, not when it is drawn.
     */
    private val bitMatrix = MultiFormatWriter().encode(
        content,
        BarcodeFormat.QR_CODE,
        width,
        height,
        mapOf(EncodeHintType.CHARACTER_SET to Charsets.UTF_8.name()),
    )

    override fun DrawScope.onDraw() {
        repeat(bitMatrix.width) { x ->
            repeat(bitMatrix.height) { y ->
                if (bitMatrix.get(x, y)) {
                    // Each set cell becomes a 1×1 square at its matrix coordinates, with no
                    // scaling to the draw area's actual size.
                    drawRect(
                        color = color,
                        topLeft = Offset(x.toFloat(), y.toFloat()),
                        size = Size(1f, 1f)
                    )
                }
            }
        }
    }


}
