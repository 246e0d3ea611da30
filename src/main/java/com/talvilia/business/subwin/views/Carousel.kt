/*
 * Shows one image at a time from a list of addresses, advancing after a fixed interval and
 * wrapping back to the first, with a row of dots marking the current one. A single remembered
 * index drives it all: the keyed effect advances it, and composition reads it to pick the image
 * and highlight a dot, resetting it when it no longer fits the list.
 */
package com.talvilia.business.subwin.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.LocalPlatformContext
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import kotlinx.coroutines.delay

// TODO: 轮播滚动
@Composable
fun Carousel(
    imageList: List<String>,                        // 图片地址列表
    modifier: Modifier = Modifier,
    intervalMS: Long = 3000L,                       // 轮播间隔时间（毫秒）
    defaultImage: String = "images/preview_dish_img_default.png",  // 默认图片路径
    indicatorSelectedIcon: String? = null,          // TODO: 指示器选中
    indicatorUnselectedIcon: String? = null,        // TODO: 指示器未选中
) {
    // 当前图片下标
    val currentIndex = remember { mutableStateOf(0) }

    // 自动切换
    LaunchedEffect(currentIndex.value, imageList) {
        // The effect is keyed on currentIndex and the list, so each index or list change cancels
        // this wait and starts a fresh one; with an empty list the index never changes and the
        // effect runs once until the list changes.
        delay(intervalMS)
        if (imageList.isNotEmpty()) {
            // Modulo wraps the last index back to the start, e.g. with 3 images index 2 becomes
            // (2+1)%3 = 0.
            currentIndex.value = (currentIndex.value + 1) % imageList.size
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
        // This return leaves Carousel itself, so an empty list draws an empty box with no image or
        // dots.
        if (imageList.isEmpty()) return

        // 边界保护
        if (currentIndex.value !in imageList.indices) {
            // Covers a list that shrank since the last change, e.g. index 4 with a 3-item list
            // falls back to 0.
            currentIndex.value = 0
        }

        // 获取当前显示图片
        val model = imageList[currentIndex.value]

        // 构建ImageRequest（提高缓存命中）
        val painter =
            if (imageList.size > 0 && model.startsWith("http", ignoreCase = true)) {
                // Addresses starting with "http" (also "https", any case) load through Coil, using
                // the address itself as both the memory and disk cache key.
                rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalPlatformContext.current)
                        .data(model).memoryCacheKey(model).diskCacheKey(model)
                        .build()
                )
            } else {
                // Any entry that is not an http address shows the bundled default image rather
                // than the entry itself.
                painterResource(defaultImage)
            }

        // FillBounds stretches the image to the box size without keeping its aspect ratio.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )

        // 指示器
        Box(
            modifier = Modifier.padding(20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // One dot per image: the current one is a 20dp wide blue pill, and the others are
                // 8dp grey circles, since a 4dp corner radius on an 8dp square rounds it fully.
                imageList.forEachIndexed { index, _ ->
                    Box(modifier = Modifier
                        .height(8.dp)
                        .width(if (index == currentIndex.value) 20.dp else 8.dp)
                        .background(
                            color = if (index == currentIndex.value) Color(0xFF20AEE5) else Color(0x66333333),
                            shape = RoundedCornerShape(4.dp), // 圆角背景
                        ))
                }
            }
        }
    }
}
