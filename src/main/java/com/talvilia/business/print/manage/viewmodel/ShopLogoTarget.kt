/*
 * Takes a shop logo loaded by Coil, writes a PNG copy to the user's home directory and passes the
 * bitmap to the bill-style view model. The start and error callbacks do nothing, so only a
 * successful load has any effect.
 */
package com.talvilia.business.print.manage.viewmodel

import coil3.Image
import coil3.target.Target
import coil3.toBitmap
import com.talvilia.logging.fsLogger
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.ImageInfo

class ShopLogoTarget(private val model: BillStyleViewModel) : Target {
    override fun onStart(placeholder: Image?) {
        placeholder.let {
        }
    }

    override fun onError(error: Image?) {
        error.let {
        }
    }

    override fun onSuccess(result: Image) {
        result.let {
            val bitmap = it.toBitmap()
            val img = org.jetbrains.skia.Image.makeFromBitmap(bitmap)
            val SIZE = 400f
            var finalImage = img
            // Wider logos are scaled down to a width of 400 px before saving
            if (it.width > SIZE) {
                val scaleBitmap = Bitmap()
                scaleBitmap.allocPixels(bitmap.imageInfo)
                val canvas = Canvas(scaleBitmap)

                // For example, an 800x600 logo gives a factor of 0.5, so the drawing fills the
                // top-left 400x300 area of an 800x600 scratch bitmap.
                val scaleW = SIZE / it.width
                canvas.scale(scaleW, scaleW)
                canvas.drawImage(img, 0f, 0f)

                val h = it.height * scaleW
                val newBitmap = Bitmap()
                // The scaled height is truncated to an integer, and drawing the scratch image at
                // the origin keeps only that 400-pixel-wide area.
                newBitmap.allocPixels(ImageInfo.makeN32Premul(400, h.toInt()))
                val newCanvas = Canvas(newBitmap)

                val scaledImage = org.jetbrains.skia.Image.makeFromBitmap(scaleBitmap)
                newCanvas.drawImage(scaledImage, 0f, 0f)
                finalImage = org.jetbrains.skia.Image.makeFromBitmap(newBitmap)
            }
            // The file is overwritten on each success, and it is left empty if encoding returns
            // null.
            FileOutputStream(File(System.getProperty("user.home") + "/logo.png")).use { output ->
                finalImage.encodeToData()?.let { data ->
                    output.write(data.bytes)
                }
            }
            // The model gets the unscaled decoded bitmap, not the resized image that was written
            // to disk.
            model.shopLogoBitmap = bitmap
            fsLogger.debug("shopLogoBitmap->${model.shopLogoBitmap}")
        }
    }

}
