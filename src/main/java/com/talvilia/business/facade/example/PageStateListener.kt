/*
 * Web view page-state listener that only writes debug log lines: at page start, on each
 * loading-progress update, and at finish.
 */
package com.talvilia.business.facade.example

import com.talvilia.logging.fsLogger
import com.talvilia.webview.javafx.WebViewPageStateListener

class PageStateListener : WebViewPageStateListener {
    override fun onPageStart() {
        fsLogger.debug("onPageStart")
    }

    /**
     * Progress is logged exactly as received, with no rounding or range check.
     */
    override fun onPageLoading(progress: Float) {
        fsLogger.debug("onPageLoading $progress")
    }

    override fun onPageFinished() {
        fsLogger.debug("onPageFinished")
    }
}
