/*
 * Draws a bundled default banner, decoded from the application resources and stretched with
 * FillBounds over the given modifier, which by default is the whole area. The square banner is
 * chosen only for square screens whose window is not wider than it is tall.
 */
package com.talvilia.business.subwin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.openResource
import com.talvilia.views.FSWindowManager

@Composable
fun AdvImageStage(modifier: Modifier = Modifier.fillMaxSize(), isSquareScreen: Boolean = false) {
    val size = FSWindowManager.globalWindowSize
    // For example, a square screen at 800x800 gets the square banner, and at 1280x800 it gets the
    // wide one.
    val resourcePath = if (isSquareScreen) {
        if (size.width > size.height) {
            "subwin/default_wide_banner.webp"
        } else {
            "subwin/default_square_banner.webp"
        }
    } else {
        "subwin/default_wide_banner.webp"
    }
    // use closes the resource stream after the bitmap is decoded.
    Image(
        painter = BitmapPainter(openResource(resourcePath).use { loadImageBitmap(it) }),
        contentDescription = "宣传图片",
        modifier = modifier,
        contentScale = ContentScale.FillBounds
    )
}
