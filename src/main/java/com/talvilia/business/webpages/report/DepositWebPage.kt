/*
 * Shows a deposit screen with two tabs in the top bar, each backed by its own web view navigator,
 * Swing ComposePanel and H5 address. Only the selected tab's CommonWebPage is composed, while both
 * navigators and panels stay remembered so either can be shown again. One bridge listener is
 * handed to both pages: any call from page script stores its params, switches to the first tab and
 * reloads the deposit page. A composition counter is bumped after each composition and logged.
 */
package com.talvilia.business.webpages.report

import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.DesktopEnvironment
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.business.base.view.DialogShowInSwingLayerType
import com.talvilia.business.base.view.openHelpCenterPopup
import com.talvilia.business.base.view.openMessageCenterPopup
import com.talvilia.business.base.view.openPersonalCenterPopup
import com.talvilia.business.base.view.TopBar
import com.talvilia.logging.CompositionRef
import com.talvilia.logging.fsLogger
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.rememberWebViewNavigator
import com.talvilia.webview.javafx.YueHuiParams

/**
 * description：收订金
 */
@Composable
fun DepositWebPage() {

    val depositNavigator = rememberWebViewNavigator()
    val depositDetailNavigator = rememberWebViewNavigator()

    // Keyed on both navigators, so the stored params reset to null if either navigator instance
    // changes.
    var jsParams by rememberSaveable(depositNavigator, depositDetailNavigator) {
        mutableStateOf<YueHuiParams?>(null)
    }
    // 0 selects the deposit tab and 1 the detail tab, matching the order of tabTitles; any other
    // value would break the indicator lookup below.
    var selectedTabIndex by rememberSaveable { mutableStateOf(0) }

    val depositPanel by rememberSaveable { mutableStateOf(ComposePanel()) }
    val depositDetailPanel by rememberSaveable { mutableStateOf(ComposePanel()) }

    // Created once, so it keeps the depositNavigator from the first composition; a call from
    // either page, detail included, sends the user back to tab 0 and reloads the deposit page.
    val jsBridgeListener by rememberSaveable {
        mutableStateOf(object : WebViewJsBridgeListener {
            override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                jsParams = yueHuiParams
                if (jsParams != null) {
                    selectedTabIndex = 0
                    depositNavigator.reload()
                }
            }
        })
    }

    // Built once from the login info at first composition, so a later login change does not alter
    // it; if loginInfo is null, token and shopId become the text "null" in the query.
    val depositUrl by rememberSaveable {
        mutableStateOf(HostConfig.URL_H5_BASE + "zzg-yard-restaurant-syj/#/deposit?" +
                    "token=${UserManager.loginInfo?.token}" +
                    "&shopId=${UserManager.loginInfo?.shopId}")
    }

    // Same hash-route base and query as the deposit address, with the order route instead, so both
    // pages see the same token and shop.
    val depositDetailUrl by rememberSaveable {
        mutableStateOf(HostConfig.URL_H5_BASE + "zzg-yard-restaurant-syj/#/depositOrder?" +
                "token=${UserManager.loginInfo?.token}" +
                "&shopId=${UserManager.loginInfo?.shopId}")
    }

    val tabTitles by rememberSaveable {
        mutableStateOf(listOf("收订金", "订金明细"))
    }

    // Plain remember, not saveable, so the count restarts when the page leaves composition.
    val compositionRef = remember {
        CompositionRef(0)
    }
    // Runs after each successful composition, so the log below prints the count before this pass
    // is added; the first pass logs 0.
    SideEffect {
        compositionRef.value++
    }

    val pageTag = "DepositWebPage"
    fsLogger.debug("Compositions: $pageTag ${compositionRef.value}")

    Column(Modifier.fillMaxSize()) {
        TopBar(
            title = {
                // 左侧 Tab
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The indicator indexes tabPositions by selectedTabIndex, so the index must
                    // stay inside tabTitles (0 or 1); the empty divider Box drops the default line
                    // under the tabs.
                    TabRow(
                        modifier = Modifier.width(240.dp),
                        selectedTabIndex = selectedTabIndex,
                        backgroundColor = mainThemeColor,
                        contentColor = Color.White,
                        indicator = { tabPositions ->
                            TabRowDefaults.Indicator(
                                Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex])
                            )
                        },
                        divider = {
                            Box() {

                            }
                        },
                        tabs = {
                            tabTitles.forEachIndexed { index, title ->
                                Tab(
                                    selected = selectedTabIndex == index,
                                    onClick = { selectedTabIndex = index },
                                    text = { Text(title) }
                                )
                            }
                        }
                    )

                }
            },

            // the top bar's message and personal-centre buttons open those popups; shown in test environments
            showMessage = DesktopEnvironment.isDebug,
            showUser = DesktopEnvironment.isDebug,
            onBack = {
                FSNavigatorManager.navigator.goBack()
            }
        )

        // Only one web page is in the tree at a time; switching tabs swaps in the other navigator
        // and panel, which were kept by the remembered state above.
        if (selectedTabIndex == 0) {
            CommonWebPage(
                webViewNavigator = depositNavigator,
                loadUrl = depositUrl,
                jsBridgeListener = jsBridgeListener,
                composePanel = depositPanel
            )
        } else {
            CommonWebPage(
                webViewNavigator = depositDetailNavigator,
                loadUrl = depositDetailUrl,
                jsBridgeListener = jsBridgeListener,
                composePanel = depositDetailPanel
            )
        }

    }

}
