/*
 * Callback interfaces through which WebViewNavigator reports bridge messages, load progress and
 * title changes; it calls them on the Swing thread.
 */
package com.talvilia.webview.javafx

/** Hears the page's calls through the JS bridge (see [WebViewNavigator]). */
interface WebViewJsBridgeListener {
    fun onJsCallClient(yueHuiParams: YueHuiParams)
}

interface WebViewPageStateListener {
    fun onPageStart()

    /** [progress] from 0 to 1. */
    fun onPageLoading(progress: Float)

    /** The page has loaded, or failed to load. */
    fun onPageFinished()
}

interface WebViewTitleChangeListener {
    fun onTitleChange(title: String)
}
