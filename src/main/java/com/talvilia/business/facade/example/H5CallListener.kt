/*
 * Bridge listener for calls that H5 pages send to the client through the JavaFX web view; it only
 * logs each call's type at debug level.
 */
package com.talvilia.business.facade.example

import com.talvilia.logging.fsLogger
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.YueHuiParams

class H5CallListener : WebViewJsBridgeListener {
    override fun onJsCallClient(yueHuiParams: YueHuiParams) {
        fsLogger.debug("receive h5 call data : ${yueHuiParams.type}}")
    }
}
