/*
 * Composable screen that shows a report web page under a top bar. It builds the page URL once from
 * the H5 base host plus the logged-in user's token and shop id. It passes that URL, a shared web
 * view navigator and a kept ComposePanel to CommonWebPage. The top bar's back action uses the same
 * navigator, so back steps through the web view's history.
 */
package com.talvilia.business.webpages.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.business.base.view.DialogShowInSwingLayerType
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.base.view.openHelpCenterPopup
import com.talvilia.business.base.view.openMessageCenterPopup
import com.talvilia.business.base.view.openPersonalCenterPopup
import com.talvilia.logging.fsLogger
import com.talvilia.webview.javafx.WebViewPageStateListener
import com.talvilia.webview.javafx.rememberWebViewNavigator

@Composable
fun ReportFormsWebPage() {
    val navigator = rememberWebViewNavigator()
    // Unkeyed remember computes the URL once per composition, so later login changes are not
    // picked up; when loginInfo is null, both query values are rendered as the text "null".
    val url by remember {
        mutableStateOf(
            HostConfig.URL_H5_BASE+"zzg-yard-restaurant-syj/#/syjReportForm?token=${UserManager.loginInfo?.token}&shopId=${UserManager.loginInfo?.shopId}")
    }

    // One ComposePanel instance is kept across recompositions and handed to CommonWebPage.
    var composePanel by rememberSaveable {
        mutableStateOf(ComposePanel())
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        TopBar(
            title = { Text("报表") },
            showMessage = true,
            showUser = true,
            showBack = true,
            onBack = remember(navigator) { { navigator.goBack() } },
        )

        CommonWebPage(
            webViewNavigator = navigator,
            loadUrl = url,
            pageStateListener = object : WebViewPageStateListener {
                override fun onPageStart() {}

                override fun onPageLoading(progress: Float) {
                }

                // Only page completion is acted on, logging the navigator's last loaded URL; start
                // and progress events are ignored.
                override fun onPageFinished() {
                    fsLogger.debug("onPageFinished = ${navigator.lastLoadedUrl}")
                }

            },
            composePanel = composePanel
        )
    }
}
