/*
 * Offers two static helpers that shrink image files through Java ImageIO. One redraws an image at
 * a fixed width and height; the other re-encodes a JPEG at falling quality until it fits a byte
 * limit. Each reads the input file, works in memory and writes a single output file, and they
 * share no state.
 */
package com.talvilia.business.setting.cashier.subwin

import java.awt.Graphics2D
import java.awt.Image
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageWriteParam
import javax.imageio.ImageWriter

/**
 * 图片压缩工具类
 */
class ImageCompressor {
    companion object {
        /**
         * 通用压缩，适合缩小尺寸（PNG/JPG/GIF）
         */
        fun compressToSize(
            inputPath: String,
            outputPath: String,
            format: String, // "png", "jpg", "gif"
            targetWidth: Int,
            targetHeight: Int
        ) {
            val srcImg: BufferedImage = ImageIO.read(File(inputPath))
            // Scales to exactly targetWidth by targetHeight, so the aspect ratio is not kept. For
            // example, 800x600 to 400x400 squeezes width by half but height only by a third.
            val scaledImg = srcImg.getScaledInstance(targetWidth, targetHeight, Image.SCALE_SMOOTH)

            // PNG output gets an alpha-capable buffer so transparency survives. Other formats use
            // plain RGB, which has no alpha.
            val bufferedImg = BufferedImage(
                targetWidth,
                targetHeight,
                if (format.equals("png", true)) BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB
            )

            val g: Graphics2D = bufferedImg.createGraphics()
            g.drawImage(scaledImg, 0, 0, null)
            g.dispose()

            ImageIO.write(bufferedImg, format, File(outputPath))
        }

        /**
         * JPG 压缩到指定字节上限（仅适用于 JPG）
         */
        fun compressJpgToMaxBytes(
            inputPath: String,
            outputPath: String,
            maxBytes: Long,
            qualityStep: Float = 0.05f
        ) {
            val srcImg: BufferedImage = ImageIO.read(File(inputPath))
            var quality = 1.0f
            // One writer is reused for every attempt and disposed only after the loop.
            val writer: ImageWriter = ImageIO.getImageWritersByFormatName("jpg").next()

            // With the default step, quality tries 1.0, 0.95, 0.90 and so on, re-encoding the
            // whole image each pass, roughly twenty passes at most.
            while (quality > 0f) {
                val baos = ByteArrayOutputStream()
                val ios = ImageIO.createImageOutputStream(baos)
                writer.output = ios

                val param: ImageWriteParam = writer.defaultWriteParam
                // Explicit mode is required for the compressionQuality value to be applied.
                param.compressionMode = ImageWriteParam.MODE_EXPLICIT
                param.compressionQuality = quality

                writer.write(null, IIOImage(srcImg, null, null), param)
                // Closing the stream flushes the encoded bytes into baos before its size is
                // checked.
                ios.close()

                // The file is written once, either when the size fits or at the lowest quality
                // step. In the second case the output can still exceed maxBytes.
                if (baos.size() <= maxBytes || quality <= qualityStep) {
                    FileOutputStream(outputPath).use { it.write(baos.toByteArray()) }
                    break
                }

                quality -= qualityStep
            }
            writer.dispose()
        }
    }
}
