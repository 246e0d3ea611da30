/*
 * Bridges a WebViewNavigator into Compose. Each successful composition pushes the current
 * callbacks into the navigator's events. A SwingPanel embeds the navigator's JFXPanel, which the
 * navigator creates the first time the factory reads it.
 */
package com.talvilia.webview.javafx

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.awt.SwingPanel

/**
 * Shows the page of [webViewNavigator]: its JavaFX WebView, in a JFXPanel, in a Compose SwingPanel.
 *
 * [onCreatePopupWindow]: the page opened a window (it opens in this view); [onClosePopWindow]: the
 * page closed its window; [onBackClick]: [WebViewNavigator.goBack] went back in the page's history;
 * [onCreateSelf] and [onNativeBack]: [WebViewNavigator.goBack] found no history left, so the screen
 * itself should go back; [onWebViewCreated]: the web view is placed on screen.
 * [composePanel] is taken from the callers that give each page its own panel; each navigator's own
 * JFXPanel already keeps the pages apart.
 */
@Composable
fun JavaFXWebView(
    onCreatePopupWindow: () -> Unit = {},
    onClosePopWindow: () -> Unit = {},
    onCreateSelf: () -> Unit = {},
    webViewNavigator: WebViewNavigator,
    composePanel: ComposePanel? = null,
    onWebViewCreated: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onNativeBack: () -> Unit = {},
) {
    // SideEffect runs after every successful composition, so the navigator calls the latest
    // lambdas, not the ones captured at first show. When there is no history, onCreateSelf runs
    // before onNativeBack.
    SideEffect {
        webViewNavigator.events = WebViewEvents(
            onCreatePopupWindow = onCreatePopupWindow,
            onClosePopWindow = onClosePopWindow,
            onHistoryBack = onBackClick,
            onNoHistory = {
                onCreateSelf()
                onNativeBack()
            },
        )
    }
    // The factory reads panel, creating it on first use, and then reports onWebViewCreated. The
    // panel belongs to the navigator, so a new SwingPanel with the same navigator shows the same
    // page.
    SwingPanel(
        modifier = Modifier.fillMaxSize(),
        factory = { webViewNavigator.panel.also { onWebViewCreated() } },
    )
}
