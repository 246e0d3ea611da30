package com.talvilia.business.base.driver.print

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.common.BitMatrix
import java.awt.Color
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

object CodeImageUtils {

    /**
     * 生成图片二维码
     */
    fun generateQrCodeImg(codeContent: String?, width: Int = 160, height: Int = 160): BufferedImage {
        val matrix: BitMatrix = MultiFormatWriter().encode(codeContent, BarcodeFormat.QR_CODE, width, height)
        return MatrixToImageWriter.toBufferedImage(matrix)
    }

    /**
     *  生成二维码Base64
     */
    fun generateQrCodeBase64String(codeContent: String?, qrWidth: Int = 160, qrHeight: Int = 160): String {

        // The cache key is codeContent alone, so a later call with other sizes gets the image
        // stored by the first call.
        val cache = ImageBase64StringCacheManager.getInstance()
        val cacheImage = cache?.findImageBase64String(codeContent)
        if (!cacheImage.isNullOrBlank()) {
            return cacheImage
        }
        // Generate image
        val bufferedImage = generateQrCodeImg(codeContent, qrWidth, qrHeight)

        // Convert BufferedImage to Bytes
        val baos = ByteArrayOutputStream()
        // The cached and returned string is raw Base64 PNG with no data URI prefix.
        ImageIO.write(bufferedImage, "png", baos)
        val qrBytes = baos.toByteArray()
        baos.close()
        val qrString = Base64.getEncoder().encodeToString(qrBytes)
        cache?.addImageBase64String(codeContent, qrString)
        return qrString;
    }

    /**
     * 生成图片条码
     */
    fun generateBarCodeImg(codeContent: String?, width: Int = 20, height: Int = 80): BufferedImage {
        val matrix: BitMatrix = MultiFormatWriter().encode(codeContent, BarcodeFormat.CODE_128, width, height)
        return MatrixToImageWriter.toBufferedImage(matrix)
    }

    /**
     *  生成条码Base64
     */
    fun generateBarCodeBase64String(codeContent: String?, width: Int, height: Int): String {


        //64缓存（键带条码前缀，同一内容的二维码不会被取成条码）
        val cacheKey = codeContent?.let { "barcode:$it" }
        val cache = ImageBase64StringCacheManager.getInstance()
        val cacheImage = cache?.findImageBase64String(cacheKey)
        if (!cacheImage.isNullOrBlank()) {
            return cacheImage
        }

        // Generate image
        val bufferedImage = generateBarCodeImg(codeContent, width, height)

        // Convert BufferedImage to Bytes
        val baos = ByteArrayOutputStream()
        ImageIO.write(bufferedImage, "png", baos)
        val qrBytes = baos.toByteArray()
        baos.close()
        val qrString = Base64.getEncoder().encodeToString(qrBytes)
        cache?.addImageBase64String(cacheKey, qrString)

        return qrString;

    }

    /**
     *  二维条码Base64
     */
    fun generateQrBarCodeBase64String(codeContent: String?): String {


        // Width 80 and height 20 give a wide, short CODE_128 strip.
        return generateBarCodeBase64String(codeContent, 80, 20)
    }


    /**
     * 文件转换为64
     */
    fun encodeImageToBase64(imagePath: String): String {

        val file= File(imagePath)

        val cache = ImageBase64StringCacheManager.getInstance()
        // The cache key is the path, so an edited file at the same path keeps its first encoding.
        val cacheImage = cache?.findImageBase64String(imagePath)
        if (!cacheImage.isNullOrBlank()) {
            return "data:image/${file.extension ?: "png"};base64,$cacheImage"
        }
        // 读取图像文件并转换为二进制数据
        val imageBytes = binaryImage(imagePath);

        // 将二进制数据编码为Base64字符串
        val base64Image = Base64.getEncoder().encodeToString(imageBytes);
        // Only the Base64 body is cached; the data URI prefix is rebuilt on each call.
        cache?.addImageBase64String(imagePath, base64Image)

        // 构建Data URI并返回
        return "data:image/${file.extension ?: "png"};base64,$base64Image";
    }

    /**
     * 图片二值化
     */
    private fun binaryImage(imagePath: String): ByteArray {

        // 加载图像
        val originalImage: BufferedImage = ImageIO.read(File(imagePath))
        // 创建二值化图像
        val binaryImage = createCopyOf(originalImage)

        // 二值化阈值
        val threshold = 128

        // 进行二值化处理
        for (x in 0 until binaryImage.width) {
            for (y in 0 until binaryImage.height) {
                // The grey value is taken as the pixel laid over white paper, so a transparent
                // pixel counts as white background whatever colour it stores.
                val color = Color(binaryImage.getRGB(x, y), true)
                // Standard luma weights, e.g. opaque pure red (255,0,0) gives 76, which becomes black.
                val grayValue = ((0.299 * color.red + 0.587 * color.green + 0.114 * color.blue) * color.alpha / 255 + 255 - color.alpha).toInt()
                // Only grey strictly above 128 turns white; exactly 128 turns black.
                val newColor = if (grayValue > threshold) Color.WHITE else Color.BLACK
                binaryImage.setRGB(x, y, newColor.rgb)
            }
        }
        // Convert BufferedImage to Bytes
        val baos = ByteArrayOutputStream()
        ImageIO.write(binaryImage, "png", baos)

        return baos.toByteArray()


    }

    /**
     * 创建图像副本
     */

    private fun createCopyOf(image: BufferedImage): BufferedImage {
        // The copy is always ARGB, so a PNG that loads with a custom type (16-bit, grey with
        // alpha) can be copied and a palette PNG keeps its transparency; the loop writes to the
        // copy so the loaded image is left unchanged.
        val copy = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB)
        val g: Graphics2D = copy.createGraphics()
        g.drawImage(image, 0, 0, null)
        g.dispose()
        return copy
    }


}
