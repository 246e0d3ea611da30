/*
 * Shows a bundled promotional banner, picking the wide or square asset from the square-screen flag
 * and the global window size, and loads it through the shared image loader.
 */
package com.talvilia.business.subwin

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.PlatformContext
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.size.Scale
import com.talvilia.views.FSWindowManager
import com.talvilia.views.image.imageLoader

/**
 * 广告图片展示容器
 * 非方屏或窗口宽大于高时使用宽幅图，否则使用方形图
 */
@Composable
fun AdvImageStage(
    modifier: Modifier = Modifier.fillMaxSize(),
    isSquareScreen: Boolean = false
) {
    val windowSize = FSWindowManager.globalWindowSize
    // A square screen of 800x800 gets the square banner, while one of 1000x800 gets the wide one.
    val isWide = !isSquareScreen || windowSize.width > windowSize.height
    val imageRes = if (isWide) "subwin/default_wide_banner.webp" else "subwin/default_square_banner.webp"

    // The asset path serves as both cache keys, so each banner is cached under its own path.
    AsyncImage(
        model = ImageRequest.Builder(PlatformContext.INSTANCE)
            .data(imageRes)
            .size(1920, 1080)        // 解码尺寸上限
            .scale(Scale.FIT)        // 等比适应视图
            .memoryCacheKey(imageRes)
            .diskCacheKey(imageRes)
            .build(),
        contentDescription = "宣传图片",
        imageLoader = imageLoader,
        modifier = modifier,
        contentScale = ContentScale.FillBounds
    )
}
