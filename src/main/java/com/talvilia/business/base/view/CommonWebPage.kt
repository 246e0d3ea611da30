/*
 * Hosts a JavaFX web view inside Compose, loads a URL through a navigator and shows a progress bar
 * while a page loads. Wrapper listeners are remembered once and registered on the navigator in a
 * one-time effect. They forward JS bridge, title and page-state callbacks to the caller's optional
 * listeners. The page-state wrapper also flips the loading flag that the layout reads, and a
 * native back action pops the app navigator.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.logging.fsLogger
import com.talvilia.logging.logCompositionCount
import com.talvilia.webview.javafx.JavaFXWebView
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.WebViewNavigator
import com.talvilia.webview.javafx.WebViewPageStateListener
import com.talvilia.webview.javafx.WebViewTitleChangeListener
import com.talvilia.webview.javafx.YueHuiParams

@Composable
fun CommonWebPage(
    webViewNavigator: WebViewNavigator,
    loadUrl: String,
    pageStateListener: WebViewPageStateListener? = null,
    jsBridgeListener: WebViewJsBridgeListener? = null,
    titleChangeListener: WebViewTitleChangeListener? = null,
    composePanel: ComposePanel? = null
) {

    logCompositionCount(tag = "CommonWebPage")
    // Remembered without a key, so the navigator passed on first composition stays in use even if
    // a different one arrives later.
    var innerNavigator = rememberSaveable { mutableStateOf(webViewNavigator) }
    // Keyed on loadUrl, so a new loadUrl argument replaces the stored value instead of keeping the
    // saved one.
    var url = rememberSaveable(loadUrl) { mutableStateOf(loadUrl) }
    var showLoading = rememberSaveable { mutableStateOf(false) }

    // Each wrapper is created once and captures the caller listener from the first composition; a
    // listener passed later is not picked up.
    var innerJSBridgeListener = remember {
        mutableStateOf(object : WebViewJsBridgeListener {
            override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                jsBridgeListener?.onJsCallClient(yueHuiParams)
            }
        })
    }

    var innerTitleBridgeListener = remember {
        mutableStateOf(object : WebViewTitleChangeListener {
            override fun onTitleChange(title: String) {
                titleChangeListener?.onTitleChange(title)
            }
        })
    }

    var innerPageStateListener = remember {
        mutableStateOf(object : WebViewPageStateListener {
            override fun onPageStart() {
                // The flag is raised before the caller is told, so the bar shows even if the
                // caller's callback throws.
                showLoading.value = true
                pageStateListener?.onPageStart()
            }

            override fun onPageLoading(progress: Float) {
                pageStateListener?.onPageLoading(progress)
            }

            override fun onPageFinished() {
                pageStateListener?.onPageFinished()
                // Cleared after forwarding, which hides the progress bar.
                showLoading.value = false
            }

        })
    }


    // The Unit key runs this block once while the page stays in composition, so the URL is loaded
    // and listeners are registered a single time.
    LaunchedEffect(Unit) {
        fsLogger.debug("webViewNavigator value = $webViewNavigator")
        with(innerNavigator.value) {
            loadUrl(url.value)
            setOnPageStateChangeListener(innerPageStateListener.value)
            // Logs true when the caller gave no JS bridge listener.
            fsLogger.debug("webViewNavigator setOnJsBridgeCallListener = ${jsBridgeListener == null}")
            setOnJsBridgeCallListener(innerJSBridgeListener.value)
            setOnTitleChangeListener(innerTitleBridgeListener.value)
        }
    }



    Column {
        if (showLoading.value) {
            // No progress value is passed, so the bar is indeterminate and onPageLoading progress
            // is only forwarded.
            LinearProgressIndicator(Modifier.fillMaxWidth(), color = getMainThemeColor())
        }
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // A native back request pops the app-level navigator rather than the web history.
            JavaFXWebView(onWebViewCreated = {
            }, onBackClick = {
            }, onNativeBack = {
                FSNavigatorManager.navigator.goBack()
            }, webViewNavigator = innerNavigator.value, composePanel = composePanel)
        }
    }
}
