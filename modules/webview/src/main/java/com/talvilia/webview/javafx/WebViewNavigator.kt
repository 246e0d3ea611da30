/*
 * Wraps a JavaFX WebEngine for Swing and Compose callers. Each operation is an action on the
 * engine: it waits in a queue until the engine exists, or is posted to the JavaFX thread. The
 * first read of panel builds everything, then publishes the engine and drains the queue. Engine
 * events reach the listeners and WebViewEvents by being posted to the Swing thread.
 */
package com.talvilia.webview.javafx

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.gson.Gson
import com.talvilia.logging.fsLogger
import javafx.application.Platform
import javafx.concurrent.Worker
import javafx.embed.swing.JFXPanel
import javafx.scene.Scene
import javafx.scene.web.WebEngine
import javafx.scene.web.WebView
import netscape.javascript.JSObject
import javax.swing.SwingUtilities

/**
 * Remembered, so the same navigator, with its page and history, survives recomposition of the
 * caller.
 */
@Composable
fun rememberWebViewNavigator(): WebViewNavigator = remember { WebViewNavigator() }

/**
 * Drives one web page shown by [JavaFXWebView]: it owns the JavaFX [WebView] (in a [JFXPanel]),
 * which it makes on first show, so the page and its history outlive the composable.
 * Calls made before the web view exists wait for it. Listeners are called on the Swing (UI) thread.
 *
 * The JS bridge: once a page has loaded it finds the object `window.yueHui`; the page calls
 * `yueHui.postMessage(json)` with a [YueHuiParams] JSON string, which reaches the
 * [WebViewJsBridgeListener]. [callH5] calls the page's function `window.onYueHuiMessage(message)`
 * with a [YueHuiParams] object, if the page has one.
 */
class WebViewNavigator {

    private var pageStateListener: WebViewPageStateListener? = null
    private var jsBridgeListener: WebViewJsBridgeListener? = null
    private var titleChangeListener: WebViewTitleChangeListener? = null

    /** What [JavaFXWebView] does on the page's events. */
    internal var events = WebViewEvents()

    /**
     * Only the last address passed to loadUrl, used to skip repeats. Navigation inside the page
     * does not change it.
     */
    private var requestedUrl: String? = null

    /** The address of the page shown last (set each time a page has loaded). */
    @Volatile
    var lastLoadedUrl: String? = null
        private set
    /**
     * Null until the FX thread has built the view; read and written under the lock on waiting.
     */
    private var engine: WebEngine? = null
    /**
     * Actions asked for before the engine exists, kept in call order; guarded by synchronizing on
     * this list.
     */
    private val waiting = ArrayList<(WebEngine) -> Unit>()

    // held here: the web engine keeps only a weak reference to a bridge object
    private val bridge = JsBridge()

    /** The Swing component that shows the page, made on first use (on the Swing thread). */
    internal val panel: JFXPanel by lazy { createPanel() }

    fun setOnPageStateChangeListener(listener: WebViewPageStateListener?) {
        pageStateListener = listener
    }

    fun setOnJsBridgeCallListener(listener: WebViewJsBridgeListener?) {
        jsBridgeListener = listener
    }

    fun setOnTitleChangeListener(listener: WebViewTitleChangeListener?) {
        titleChangeListener = listener
    }

    /** Loads [url], unless it is the address asked for last (callers ask on every recomposition). */
    fun loadUrl(url: String) {
        if (url == requestedUrl) return
        requestedUrl = url
        withEngine { it.load(url) }
    }

    fun reload() = withEngine { it.reload() }

    /** Back in the page's history; with none left, the web view's leave-page event. */
    fun goBack() = withEngine { engine ->
        val history = engine.history
        // Index 0 is the first entry; e.g. after three pages the index is 2, and go(-1) moves to
        // 1.
        if (history.currentIndex > 0) {
            history.go(-1)
            onUi { events.onHistoryBack() }
        } else {
            onUi { events.onNoHistory() }
        }
    }

    /** Sends `{type, param, code}` to the page's `window.onYueHuiMessage`. */
    fun callH5(type: String, param: YueHuiParams.ParamBean?, code: Int) {
        // The JSON is put into the script as an object literal, so the page receives an object,
        // not a string. The && guard makes the call do nothing when the page defines no such
        // function.
        val json = Gson().toJson(YueHuiParams(type, param, code))
        withEngine { it.executeScript("window.$PAGE_FUNCTION && window.$PAGE_FUNCTION($json)") }
    }

    private fun withEngine(action: (WebEngine) -> Unit) {
        synchronized(waiting) {
            val ready = engine
            // Deciding under the same lock that createPanel uses to publish the engine means no
            // action is queued after the drain and then lost. Actions always run on the FX thread.
            if (ready == null) waiting += action else Platform.runLater { action(ready) }
        }
    }

    private fun onUi(block: () -> Unit) = SwingUtilities.invokeLater(block)

    private fun createPanel(): JFXPanel {
        val panel = JFXPanel() // starts the JavaFX toolkit
        // Keeps the JavaFX runtime alive after its last window closes, so later panels can still
        // use it.
        Platform.setImplicitExit(false)
        Platform.runLater {
            val view = WebView()
            val engine = view.engine
            engine.loadWorker.stateProperty().addListener { _, _, state ->
                when (state) {
                    Worker.State.SCHEDULED -> onUi { pageStateListener?.onPageStart() }
                    // The bridge is set on window again after every successful load, because each
                    // new page has a fresh window object.
                    Worker.State.SUCCEEDED -> {
                        // The engine's location, so redirects and links followed inside the page
                        // are reflected.
                        lastLoadedUrl = engine.location
                        (engine.executeScript("window") as JSObject).setMember(JS_OBJECT, bridge)
                        onUi { pageStateListener?.onPageFinished() }
                    }
                    // Failed and cancelled loads also report a finish, so a loading indicator
                    // started on SCHEDULED is stopped too.
                    Worker.State.FAILED, Worker.State.CANCELLED -> onUi { pageStateListener?.onPageFinished() }
                    else -> {}
                }
            }
            engine.loadWorker.progressProperty().addListener { _, _, progress ->
                val value = progress.toFloat()
                // Progress is -1 while unknown; only values from 0 to 1 are passed on.
                if (value >= 0f) onUi { pageStateListener?.onPageLoading(value) }
            }
            engine.titleProperty().addListener { _, _, title ->
                if (title != null) onUi { titleChangeListener?.onTitleChange(title) }
            }
            // a popup opens in this same view
            engine.setCreatePopupHandler {
                // Returning this same engine makes the popup load in this view; the callback only
                // tells the screen.
                onUi { events.onCreatePopupWindow() }
                engine
            }
            engine.setOnVisibilityChanged { event ->
                if (event.data == false) onUi { events.onClosePopWindow() }
            }
            panel.scene = Scene(view)
            // The engine is published and the queue is copied and cleared in one locked step. The
            // queued actions then run outside the lock, directly on this FX thread, in the order
            // they were asked.
            val queued = synchronized(waiting) {
                this.engine = engine
                waiting.toList().also { waiting.clear() }
            }
            queued.forEach { it(engine) }
        }
        return panel
    }

    /** The `window.yueHui` object of the page. */
    inner class JsBridge {
        /**
         * Called by page script; null or malformed JSON is logged and dropped, and anything else
         * goes to the listener on the Swing thread.
         */
        fun postMessage(json: String?) {
            val params = runCatching { Gson().fromJson(json, YueHuiParams::class.java) }.getOrNull()
            if (params == null) {
                fsLogger.warn("[WebView] unreadable bridge message: {}", json)
                return
            }
            onUi { jsBridgeListener?.onJsCallClient(params) }
        }
    }

    companion object {
        const val JS_OBJECT = "yueHui"
        const val PAGE_FUNCTION = "onYueHuiMessage"
    }
}

/** The web view's events, set by [JavaFXWebView]. */
internal class WebViewEvents(
    val onCreatePopupWindow: () -> Unit = {},
    val onClosePopWindow: () -> Unit = {},
    val onHistoryBack: () -> Unit = {},
    val onNoHistory: () -> Unit = {},
)
