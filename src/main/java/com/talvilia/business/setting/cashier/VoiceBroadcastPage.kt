/*
 * Builds the voice broadcast settings screen with Compose. The view model comes from the
 * VoiceBroadViewModel composition local, and FetchData is dispatched to it once when the screen
 * enters composition. The screen then renders the view model's respList as one SectionHeader per
 * entry. Below the top bar, a clickable row navigates to the "CASHIER_VOICE_BROADCAST_CHECK"
 * route. A save button is drawn over the content at the bottom-right and dispatches Save to the
 * same view model instance.
 */
package com.talvilia.business.setting.cashier

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.PageBackground
import com.talvilia.business.base.util.Theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav

/**
 * Unless an enclosing provider supplies a VoiceBroadcastViewModel, readers of this local get the
 * default built by this lambda. In that case the page and SectionHeader still share whatever
 * instance current returns.
 */
val VoiceBroadViewModel = compositionLocalOf<VoiceBroadcastViewModel> { VoiceBroadcastViewModel() }

@Composable
fun VoiceBroadcastPage() {
    Column(
        modifier = Modifier.background(Color.PageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopBar(
            title = { Text("语音播报") },
            onBack = { SettingNav.navigator.goBack() }
        )
        val viewModel = VoiceBroadViewModel.current
        val viewState = viewModel.viewUiState
        // The Unit key starts this effect only when the page enters composition, so recompositions
        // do not fetch again. Leaving the page and coming back fetches again.
        LaunchedEffect(Unit) {
            viewModel.dispatch(VoiceBroadcastUiIntent.FetchData)
        }
        // BottomEnd alignment pins the save button to the bottom-right of this padded box. Because
        // the button is declared after the Column, it is drawn above the list rather than pushing
        // it aside.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(13.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(47.dp)
                        .background(Color.White, RoundedCornerShape(7.dp))
                        .clickable(onClick = {
                            SettingNav.navigator.navigate(
                                "CASHIER_VOICE_BROADCAST_CHECK"
                            )
                        })
                        .padding(start = 13.dp, top = 0.dp, end = 13.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "\u8bed\u97f3\u64ad\u62a5\u6253\u5f00\u540e\u4ecd\u542c\u4e0d\u5230\u58f0\u97f3\uff1f\u8bf7\u5c1d\u8bd5\u8bbe\u5907\u81ea\u68c0",
                        color = Color.Theme,
                        fontSize = 13.sp
                    )
                    // useResource reads the arrow image from the classpath resources and decodes
                    // it into a bitmap for the painter.
                    Image(
                        painter = BitmapPainter(useResource("images/arrow_right.png") { loadImageBitmap(it) }),
                        contentDescription = "icon",
                        modifier = Modifier.size(5.dp, 9.dp),
                    )
                }
                Spacer(modifier = Modifier.height(7.dp))
                // A null respList is treated as empty, so the list renders no sections instead of
                // failing.
                val items = viewState.respList ?: emptyList()
                LazyColumn(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth(),
                ) {
                    // Each response entry becomes its own lazy item, which is composed only when
                    // scrolled into view. The same viewModel is passed down so sections can
                    // dispatch to it.
                    items.forEach { data ->
                        item { SectionHeader(data, viewModel) }
                    }
                }
            }
            // The offset moves the button 10 dp left and 15 dp up from the bottom-right corner, on
            // top of the box's 13 dp padding.
            TextButton(
                onClick = {
                    viewModel.dispatch(VoiceBroadcastUiIntent.Save)
                },
                modifier = Modifier
                    .size(width = 115.dp, height = 45.dp)
                    .offset((-10).dp, (-15).dp),
                shape = RoundedCornerShape(7.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5),
            ) {
                Text(
                    text = "保存",
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 15.sp
                    )
                )
            }
        }
    }
}
