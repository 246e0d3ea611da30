/*
 * Checks that the shared imageLoader decodes both a class-path resource and an HTTP URL. A 3×2 PNG
 * is written to a temp directory that a temporary context class loader exposes, and a local
 * HttpServer also serves it. Each load must succeed with width 3.
 */
package com.talvilia.views.image

import coil3.PlatformContext
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLClassLoader
import java.nio.file.Files
import javax.imageio.ImageIO
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.runBlocking

class ImageLoaderTest {

    private fun load(data: String) = runBlocking {
        // Keying the memory cache by the data string keeps the two sources apart, so the second
        // load cannot be answered from the first one's cache entry.
        imageLoader.execute(ImageRequest.Builder(PlatformContext.INSTANCE).data(data).memoryCacheKey(data).build())
    }

    @Test
    fun loadsResourcePathsAndHttpUrls() {
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val dir = Files.createTempDirectory("res").toFile()
        File(dir, "img").mkdir()
        File(dir, "img/dot.png").writeBytes(png)
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/dot.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        server.start()
        val thread = Thread.currentThread()
        val saved = thread.contextClassLoader
        try {
            thread.contextClassLoader = URLClassLoader(arrayOf(dir.toURI().toURL()), saved)
            for (data in listOf("img/dot.png", "http://127.0.0.1:${server.address.port}/dot.png")) {
                val result = load(data)
                assertIs<SuccessResult>(result, data)
                assertEquals(3, result.image.width)
            }
        } finally {
            thread.contextClassLoader = saved
            server.stop(0)
        }
    }
}
