/*
 * Shows a coil AsyncImage through the program's imageLoader, with placeholder and error painters
 * decoded once from classpath resources. The same error painter serves both a failed load and a
 * null model.
 */
package com.talvilia.views.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import org.jetbrains.skia.Image

/**
 * An image from [url] (http or a resource path), showing the resource [placeholder] while it
 * loads and [error] when it fails or [url] is empty.
 */
@Composable
fun CommonImage(
    modifier: Modifier = Modifier,
    url: String?,
    placeholder: String? = null,
    error: String? = null,
) {
    val placeholderPainter = rememberResourcePainter(placeholder)
    val errorPainter = rememberResourcePainter(error)
    // ContentScale.Crop fills the given bounds, keeping the aspect ratio, and cuts off what
    // overflows.
    AsyncImage(
        model = url,
        contentDescription = null,
        imageLoader = imageLoader,
        modifier = modifier,
        placeholder = placeholderPainter,
        error = errorPainter,
        fallback = errorPainter,
        contentScale = ContentScale.Crop
    )
}

/** The image resource at [path] on the classpath, or null when there is none. */
@Composable
private fun rememberResourcePainter(path: String?): Painter? = remember(path) {
    // remember(path) keeps the decoded painter until the path changes. A null path, no class
    // loader or no such resource gives null, and coil then draws nothing in that state.
    path ?: return@remember null
    val stream = Thread.currentThread().contextClassLoader?.getResourceAsStream(path) ?: return@remember null
    val bytes = stream.use { it.readAllBytes() }
    BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
}
