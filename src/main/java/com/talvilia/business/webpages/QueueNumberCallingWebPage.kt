/*
 * Shows a two-tab queue screen in which the selected tab index decides which of two web pages is
 * composed below the shared top bar. Each page has its own navigator, URL and ComposePanel. Both
 * pages share one JS bridge listener. When a page sends the "waitQueueCallNum" type, the listener
 * turns the digits parameter into an ordered list of audio file paths (prefix clip, leading
 * letter, digits, suffix clip) and launches playQueueAudio in the composition's coroutine scope.
 * Two private helpers map single characters to audio paths, or to null when a character has no
 * clip.
 */
package com.talvilia.business.webpages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.business.base.view.DialogShowInSwingLayerType
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.base.view.openHelpCenterPopup
import com.talvilia.business.base.view.openMessageCenterPopup
import com.talvilia.business.base.view.openPersonalCenterPopup
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.YueHuiParams
import com.talvilia.webview.javafx.rememberWebViewNavigator

import kotlinx.coroutines.launch

@Composable
fun QueueNumberCallingWebPage() {
    // Playback started from the bridge callback runs in this scope, so it is tied to this
    // composable's time in the composition.
    val coroutineScope = rememberCoroutineScope()
    // tab索引记录
    val tabIndex = rememberSaveable { mutableStateOf(0) }

    // The panel is created inside rememberSaveable, so recomposition hands the same panel back to
    // the list page instead of constructing a new one.
    val queueComposePanel = rememberSaveable {
        mutableStateOf(ComposePanel())
    }

    val queueHistoryComposePanel = rememberSaveable {
        mutableStateOf(ComposePanel())
    }

    // The URL is built once, from the login info at first composition, because remember has no
    // keys. If getLoginInfo() returns null, token and shopId interpolate as the text "null".
    val queueWebPageUrl = remember {
        mutableStateOf("${HostConfig.URL_H5_BASE}zzg-yard-restaurant-syj/#/queue?token=${UserManager.getLoginInfo()?.token}&shopId=${UserManager.getLoginInfo()?.shopId}")
    }

    val queueHistoryWebPageUrl = remember {
        mutableStateOf("${HostConfig.URL_H5_BASE}zzg-yard-restaurant-syj/#/queue/history?token=${UserManager.getLoginInfo()?.token}&shopId=${UserManager.getLoginInfo()?.shopId}")
    }

    // Title order matters: index 0 shows the queue list page and index 1 the history page,
    // matching the branch further down.
    val tabList = remember {
        mutableStateOf(
            listOf(
                "排队列表",
                "历史排队"
            )
        )
    }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // 公用的顶部框架
        TopBar(
            title = {
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The indicator indexes tabPositions with tabIndex.value, so the index must
                    // stay below the number of titles.
                    TabRow(
                        selectedTabIndex = tabIndex.value,
                        modifier = Modifier.width(300.dp),
                        backgroundColor = mainThemeColor, // 背景颜色
                        contentColor = Color.White, // 选择后的字体颜色
                        indicator = { tabPositions ->
                            TabRowDefaults.Indicator(
                                Modifier.tabIndicatorOffset(tabPositions[tabIndex.value]),
                                height = 3.dp
                            )
                        },
                        divider = {},
                        tabs = {
                            tabList.value.forEachIndexed { index, title ->
                                Tab(
                                    selected = tabIndex.value == index,
                                    onClick = {
                                        tabIndex.value = index
                                    },
                                    text = { Text(text = title) },
                                    unselectedContentColor = Color.White.copy(alpha = 0.8f), // 未选择时的字体颜色
                                    modifier = Modifier.padding(vertical = 0.dp)
                                )
                            }
                        }
                    )
                }
            },
            onBack = {
                FSNavigatorManager.navigator.goBack()
            },
            showMessage = true,
            showUser = true,
        )

        // Both navigators are obtained before the tab branch, so the same calls happen on every
        // composition whichever tab is selected.
        val waitQueueNavigator = rememberWebViewNavigator()
        val waitQueueHistoryNavigator = rememberWebViewNavigator()

        // A single listener instance is remembered and passed to both pages; it captures
        // coroutineScope to launch playback.
        val jsBridgeListener = remember {
            mutableStateOf(object : WebViewJsBridgeListener {
                override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                    // Any other message type is ignored.
                    if (yueHuiParams.type == "waitQueueCallNum") {
                        val number = yueHuiParams.param?.digits
                        // Example: digits "A,1,2" becomes "A12", giving please.WAV, a.wav,
                        // call_num_1.WAV, call_num_2.WAV and then queue_call_num_suffix.wav.
                        val queueNum = number?.replace(",", "")
                        val playAudioList = arrayListOf("files/please.WAV")
                        // Only index 0 goes through the letter mapper, and characters that map to
                        // null are skipped. A number such as "123" therefore plays only 2 and 3.
                        queueNum?.forEachIndexed { index, c ->
                            val audioPath =
                                if (index == 0) mapLetterToAudioPath(c) else mapDigitToAudioPath(c)
                            audioPath?.let { playAudioList.add(it) }
                        }
                        // The suffix is appended even when queueNum is null, in which case the
                        // list holds only the prefix and the suffix.
                        playAudioList.add("files/queue_call_num_suffix.wav")
                        // Playback is launched rather than awaited, so the bridge callback returns
                        // immediately.
                        coroutineScope.launch {
                            playQueueAudio(playAudioList)
                        }
                    }
                }
            })
        }
        // tab详情
        if (0 == tabIndex.value) {
            // Only the selected tab's CommonWebPage is in the composition; the other is removed
            // until its tab is chosen again.
            CommonWebPage(
                webViewNavigator = waitQueueNavigator,
                loadUrl = queueWebPageUrl.value,
                jsBridgeListener = jsBridgeListener.value,
                composePanel = queueComposePanel.value,
            )
        } else {
            CommonWebPage(
                webViewNavigator = waitQueueHistoryNavigator,
                loadUrl = queueHistoryWebPageUrl.value,
                jsBridgeListener = jsBridgeListener.value,
                composePanel = queueHistoryComposePanel.value,
            )
        }
    }
}


//根据字母映射到对应的音频文件
private fun mapLetterToAudioPath(letterChar: Char): String? {
    // Only ASCII letters match. Upper and lower case map to the same lowercase file, so 'B' and
    // 'b' both give files/b.wav.
    return if (letterChar in 'a'..'z' || letterChar in 'A'..'Z') {
        "files/${letterChar.lowercase()}.wav"
    } else {
        null
    }
}

// 根据数字映射到对应的音频文件
private fun mapDigitToAudioPath(c: Char): String? {
    // isDigit also accepts non-ASCII Unicode digits, and the character is inserted into the path
    // unchanged.
    return if (c.isDigit()) {
        "files/call_num_$c.WAV"
    } else {
        null
    }
}
