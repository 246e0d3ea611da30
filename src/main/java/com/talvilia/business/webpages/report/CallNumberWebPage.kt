/*
 * Shows a two-tab screen whose top bar holds a tab row, and whose body hosts one of two H5 pages
 * in an embedded web view. Each tab has its own web navigator, Swing host panel and URL, while one
 * remembered JS bridge listener serves both. The page calls back into the client through that
 * listener to open order details, open call-number settings, or announce a pickup number. For the
 * announcement, the listener builds a list of audio file paths from the digits and region it
 * receives, then plays that list in a coroutine tied to this screen.
 */
package com.talvilia.business.webpages.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.business.base.view.DialogShowInSwingLayerType
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.base.view.openHelpCenterPopup
import com.talvilia.business.base.view.openMessageCenterPopup
import com.talvilia.business.base.view.openPersonalCenterPopup
import com.talvilia.logging.CompositionRef
import com.talvilia.logging.fsLogger
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.YueHuiParams
import com.talvilia.webview.javafx.rememberWebViewNavigator

import kotlinx.coroutines.launch

@Composable
fun CallNumberWebPage() {
    val scope = rememberCoroutineScope()
    // Saved index of the shown tab; 0 is the first title and any other value shows the second
    // page.
    var selectedTabIndex by rememberSaveable { mutableStateOf(0) }
    // Each tab keeps its own ComposePanel across recompositions, so switching tabs hands
    // CommonWebPage the same panel again instead of a new one.
    var callTakePanel by rememberSaveable { mutableStateOf(ComposePanel()) }
    var customCallPanel by rememberSaveable { mutableStateOf(ComposePanel()) }
    // Built once with remember, so token and shopId are read only on first composition; if
    // loginInfo is null, Kotlin string templates insert the text "null".
    val callTakeUrl by remember { mutableStateOf("${HostConfig.URL_H5_BASE}zzg-yard-restaurant-syj/#/pickupMeal?token=${UserManager.loginInfo?.token}&shopId=${UserManager.loginInfo?.shopId}") }
    val customCallUrl by remember { mutableStateOf("${HostConfig.URL_H5_BASE}zzg-yard-restaurant-syj/#/customCall?token=${UserManager.loginInfo?.token}&shopId=${UserManager.loginInfo?.shopId}") }
    val tabTitles by remember { mutableStateOf(listOf("叫号取餐", "自定义叫号")) }

    Column(
        modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        TopBar(false, title = {
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The indicator indexes tabPositions with selectedTabIndex, so the index must stay
                // within the titles list, which onClick guarantees by only assigning
                // forEachIndexed indices.
                TabRow(selectedTabIndex = selectedTabIndex,
                    modifier = Modifier.width(300.dp),
                    backgroundColor = mainThemeColor,
                    contentColor = Color.White,
                    indicator = { tabPositions -> TabRowDefaults.Indicator(modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]), height = 3.dp, color = Color.White) },
                    divider = {},
                    tabs = { tabTitles.forEachIndexed { index, title -> Tab(text = { Text(title) }, selected = selectedTabIndex == index, selectedContentColor = Color.White, unselectedContentColor = Color.White, onClick = { selectedTabIndex = index }) } })
            }
        }, onBack = {
            FSNavigatorManager.navigator.goBack()
        }, showMessage = true, showUser = true)

        val callTakeNavigator = rememberWebViewNavigator()
        val customCallNavigator = rememberWebViewNavigator()

        // Counts and logs how often this part is recomposed
        val compositionRef = remember { CompositionRef(0) }
        // SideEffect runs after each composition is applied, so the log below reports the count
        // from before the current pass.
        SideEffect { compositionRef.value = compositionRef.value + 1 }
        fsLogger.debug("Compositions: jsBridgeListener init ${compositionRef.value}")

        // Created once per composition, so both web pages share this listener and it keeps the
        // first scope it captured.
        val jsBridgeListener by remember {
            mutableStateOf(object : WebViewJsBridgeListener {
                override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                    when (yueHuiParams.type) {
                        "toOrderDetail" -> {
                            // Both fields are required; the !! operators throw if the page omits
                            // either one.
                            val orderId = yueHuiParams.param?.orderId!!
                            val queryStateType = yueHuiParams.param?.queryStateType!!
                            FSNavigatorManager.navigator.navigate(RouterUrls.Order.CallNum.createUrl(orderId, queryStateType))
                        }

                        "toOrderSet" -> {
                            // Settings navigation failures are caught and printed, unlike
                            // order-detail navigation, which lets an exception propagate.
                            try {
                                FSNavigatorManager.navigator.navigate(RouterUrls.Settings.createUrl("CASHIER_CALL_NUM_SETTING"))
                            } catch (err: Exception) {
                                err.printStackTrace()
                            }
                        }

                        "callNumber" -> {
                            // Builds the announcement: prefix, each digit, suffix, pickup region, closing suffix
                            val nums = yueHuiParams.param?.digits?.replace(",", "")
                            // Region arrives as an int; it is turned into a character here and
                            // into a file path further down, so both mappings must stay in step.
                            val regionType = yueHuiParams.param?.callNumberRegion
                            var playTimes: Int
                            // Without a saved setting, the sequence is played twice.
                            playTimes = UserManager.callNumSetting?.callNumberBroadcastTimes ?: 2
                            val playAudioList = arrayListOf<String>("files/please.WAV")

                            val regionConvert = when (regionType) {
                                0 -> "取"
                                1 -> "收"
                                2 -> "前"
                                3 -> "出"
                                else -> ""
                            }
                            // For example, digits "1,2" with region 1 give: please, call_num_1,
                            // call_num_2, call_num_suffix_1, call_take_region_1,
                            // call_num_suffix_2. A character other than 0–9 adds an empty path.
                            nums?.forEach {
                                val audioPath = when (it) {
                                    '1' -> "files/call_num_1.WAV"
                                    '2' -> "files/call_num_2.WAV"
                                    '3' -> "files/call_num_3.WAV"
                                    '4' -> "files/call_num_4.WAV"
                                    '5' -> "files/call_num_5.WAV"
                                    '6' -> "files/call_num_6.WAV"
                                    '7' -> "files/call_num_7.WAV"
                                    '8' -> "files/call_num_8.WAV"
                                    '9' -> "files/call_num_9.WAV"
                                    '0' -> "files/call_num_0.WAV"
                                    else -> ""
                                }
                                playAudioList.add(audioPath)
                            }
                            playAudioList.add("files/call_num_suffix_1.WAV")
                            // Region n maps to call_take_region_n; an unknown region adds an empty
                            // path to the list.
                            val regionAudioPath = when (regionConvert) {
                                "取" -> "files/call_take_region_0.WAV"
                                "前" -> "files/call_take_region_2.wav"
                                "收" -> "files/call_take_region_1.WAV"
                                "出" -> "files/call_take_region_3.WAV"
                                else -> ""
                            }
                            playAudioList.add(regionAudioPath)
                            playAudioList.add("files/call_num_suffix_2.WAV")
                            // The coroutine runs in the scope from rememberCoroutineScope, so it
                            // is cancelled when this screen leaves composition, and a call made
                            // while audio plays starts a second, independent sequence.
                            scope.launch {
                                playAudioSequence(playAudioList, playTimes)
                            }
                        }
                    }
                }
            })
        }

        // Only the selected tab's page is composed; the other tab's navigator and panel stay
        // remembered for when it is shown again.
        when (selectedTabIndex) {
            0 -> {
                CommonWebPage(callTakeNavigator, callTakeUrl, composePanel = callTakePanel, jsBridgeListener = jsBridgeListener)
            }

            else -> {
                CommonWebPage(customCallNavigator, customCallUrl, composePanel = customCallPanel, jsBridgeListener = jsBridgeListener)
            }
        }
    }
}
