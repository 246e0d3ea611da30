/*
 * Builds the quick-checkout settings screen: a top bar with back navigation, then a row with a
 * preview panel and a fixed-width settings panel. Both panels read one QuickPayViewModel from the
 * QuickPayMethodViewModel composition local. A FetchData intent is dispatched once on entry, and
 * the panels render enableMethodList and allMethodList from its viewUiState. The preview lays a
 * bubble of enabled-method tiles over a background image, places it from the image box's measured
 * height, and draws it with CustomShapeWithDownward, a rounded rectangle with a pointer on its
 * lower edge.
 */
package com.talvilia.business.setting.more

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.talvilia.business.base.util.AHEX_FFA3A6AD
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.PageBackground
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav

/**
 * When no CompositionLocalProvider supplies a value, reads of current fall back to the
 * QuickPayViewModel this factory builds, so the page and its rows share that instance.
 */
val QuickPayMethodViewModel = compositionLocalOf { QuickPayViewModel() }

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun QuickPayPage() {
    Column(
        modifier = Modifier.background(Color.PageBackground)
    ) {
        TopBar(
            title = { Text("快捷结账") },
            onBack = {
                SettingNav.navigator.goBack()
            }
        )
        // The same instance is passed down to every QuickPayItemContent row, so the list and the
        // preview read one state.
        val baseViewModel = QuickPayMethodViewModel.current
        // With the constant Unit key, the fetch runs when the page enters composition and is not
        // repeated on recomposition.
        LaunchedEffect(Unit) {
            baseViewModel.dispatch(QuickPayUiIntent.FetchData)
        }

        // The left preview column takes all width left over after the 7 dp spacer and the 384 dp
        // settings column.
        Row(
            modifier = Modifier.fillMaxSize().padding(13.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxHeight().weight(1f).background(
                    color = Color.White,
                    shape = RoundedCornerShape(7.dp)
                ).padding(start = 19.dp, top = 19.dp, end = 19.dp)
            ) {
                Text(
                    "快速结账预览图", color = Color.TextBlack,
                    fontSize = 19.sp,
                )
                Spacer(
                    modifier = Modifier.height(28.dp)
                )
                // Holds the preview box size in pixels; it stays Size.Zero until the first layout
                // pass, so the bubble offset below starts at 0.
                var previewImgSize by remember { mutableStateOf(Size.Zero) }
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f).onGloballyPositioned {
                        previewImgSize = it.size.toSize()
                    },
                    contentAlignment = Alignment.BottomStart,
                ) {
                    // FillBounds stretches the image to the box exactly, so a fraction of the box
                    // height maps to the same fraction of the image.
                    Image(
                        painter = BitmapPainter(useResource("images/setting_more_preview.png") {
                            loadImageBitmap(
                                it
                            )
                        }),
                        contentDescription = "icon",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // A null list is treated as empty, and an empty list hides the bubble
                    // entirely.
                    val paymentMethods = baseViewModel.viewUiState.enableMethodList ?: emptyList()
                    if (paymentMethods.isNotEmpty()) {
                        // The bubble sits at the box's bottom-left and is lifted by 13% of the
                        // measured height, converted from pixels to dp; e.g. a 800 px box gives
                        // -104 px. Up to four tiles share a row, and the bottom padding keeps the
                        // tiles above the shape's pointer strip.
                        FlowRow(
                            modifier = Modifier
                                .wrapContentSize()
                                .offset(
                                    x = 10.dp,
                                    y = with(LocalDensity.current) { (-previewImgSize.height * 0.13f).toDp() }
                                )
                                .background(
                                    color = Color.White,
                                    shape = CustomShapeWithDownward()
                                )
                                .padding(
                                    start = 20.dp,
                                    top = 20.dp,
                                    end = 13.dp,
                                    bottom = 20.dp
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            maxItemsInEachRow = 4
                        ) {
                            // Each tile is 90 by 66 dp; the end and bottom padding leave 83 by 53
                            // dp for its content and act as the gap between tiles.
                            paymentMethods.forEach { paymentMethod ->
                                Column(
                                    modifier = Modifier.height(66.dp).width(90.dp)
                                        .padding(end = 7.dp, bottom = 13.dp)
                                ) {
                                    // A methodId of -1 gets a text-only tile with a light border;
                                    // every other id gets a filled tile with an icon.
                                    when (paymentMethod.methodId) {
                                        -1 -> {
                                            Box(
                                                modifier = Modifier.fillMaxSize()
                                                    .border(
                                                        1.dp,
                                                        Color.AHEX_FFEEEEEE,
                                                        RoundedCornerShape(7.dp)
                                                    ),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    paymentMethod.name,
                                                    color = Color.TextBlack,
                                                    fontSize = 12.sp,
                                                )
                                            }
                                        }

                                        else -> {
                                            // The pair's first value is used as a resource path
                                            // for the icon and its second as the tile's background
                                            // colour.
                                            val iconAndBg = paymentMethod.getIcAndBg()
                                            Column(
                                                modifier = Modifier.fillMaxSize()
                                                    .background(color = iconAndBg.second, shape = RoundedCornerShape(7.dp)),
                                                horizontalAlignment = Alignment.CenterHorizontally,
                                                verticalArrangement = Arrangement.SpaceEvenly
                                            ) {
                                                Image(
                                                    painter = BitmapPainter(
                                                        useResource(iconAndBg.first) { loadImageBitmap(it) }),
                                                    contentDescription = "icon",
                                                    modifier = Modifier.size(20.dp)
                                                )
                                                Text(
                                                    paymentMethod.name,
                                                    lineHeight = 19.sp,
                                                    color = Color.White,
                                                    fontSize = 13.sp,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Keeps a fixed 118 dp empty strip under the preview box, which shrinks the
                // weighted box by that amount.
                Box(
                    modifier = Modifier.fillMaxWidth().height(118.dp),
                )
            }
            Spacer(
                modifier = Modifier.width(7.dp)
            )
            Column(
                modifier = Modifier.fillMaxHeight().width(384.dp).background(
                    color = Color.White,
                    shape = RoundedCornerShape(7.dp)
                ).padding(20.dp)
            ) {
                Text(
                    "开启后，在快餐选择支付方式可直接结账，开启的顺序决定支付方式的展示顺序",
                    color = Color.AHEX_FFA3A6AD,
                    fontSize = 17.sp
                )
                Spacer(
                    modifier = Modifier.height(28.dp)
                )
                // Lists every method, not only the enabled ones; null is treated as empty.
                val allMethods = baseViewModel.viewUiState.allMethodList ?: emptyList()
                LazyColumn {
                    // The key joins name and quickSort, so an item whose quickSort changes gets a
                    // new key in the lazy list.
                    items(
                        allMethods, key = {
                            it.name + it.quickSort
                        }
                    ) {
                        QuickPayItemContent(it, baseViewModel)
                    }
                }
            }
        }
    }
}

/**
 * Returns a fresh Shape whose outline is computed in pixels from the size it is given; the radius
 * is a fixed 10 px, so corners do not scale with density. The body fills the top height minus
 * radius, and the bottom radius-high strip holds only the pointer.
 */
@Composable
fun CustomShapeWithDownward(): Shape = object : Shape {
        override fun createOutline(
            size: Size,
            layoutDirection: LayoutDirection,
            density: Density
        ): Outline {
            val width = size.width
            val height = size.height
            // Each corner is drawn in a rect radius pixels wide, so its arc has a 5 px radius.
            val radius = 10f;
            val path = Path().apply {
                // The path starts inside the shape at (10, 10); the first arc, with forceMoveTo
                // false, adds a line from there to the arc start at (0, 5) and sweeps to (5, 0).
                moveTo(radius, radius)
                arcTo(
                    Rect(0f, 0f, radius, radius),
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // Runs along the top edge to where the top-right arc begins; with width 300 that
                // is x = 295.
                lineTo(width - radius / 2, 0f)

                // Top-right corner
                arcTo(
                    Rect(width - radius, 0f, width, radius),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // Right side
                lineTo(width, height - radius / 2 - radius)

                // Bottom-right corner
                arcTo(
                    Rect(width - radius, height - 2 * radius, width, height - radius),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // The body's bottom edge is at height - radius; with width 300 and height 200 the
                // pointer base runs from x ≈ 52.9 back to x ≈ 32.9 at y = 190.
                lineTo((width / 7 + radius), height - radius)
                // Downward pointer
                lineTo(width / 7, height)           // Bottom point
                // The pointer is symmetric: both base points are radius pixels either side of the
                // tip.
                lineTo((width / 7 - radius), height - radius)      // Back to bottom side
                // Continues left to x = radius / 2, the end point of the bottom-left arc.
                lineTo(radius / 2, height - radius)

                // Bottom-left corner
                arcTo(
                    Rect(0f, height - 2 * radius, radius, height - radius),
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
                // Left side
                lineTo(0f, radius / 2)

                // Close the path
                close()
            }
            // A Generic outline is used because the path is not a plain rectangle or rounded
            // rectangle.
            return Outline.Generic(path)
        }
    }
