/*
 * Opens a JavaFXWebView in a real ComposeWindow on a temp HTML page and checks the JS bridge in
 * both directions. The page posts a closeWeb message once window.yueHui exists, and it echoes back
 * whatever callH5 sends it. Messages reach the test through the navigator's listener into a
 * blocking queue, so the test thread waits on that queue with a timeout.
 */
package com.talvilia.webview.javafx

import androidx.compose.ui.awt.ComposeWindow
import java.io.File
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class JavaFXWebViewTest {
    // the page says it is ready through the bridge, and echoes what the program sends it
    private val page = """
        <html><head><title>Bridge</title><script>
        window.onYueHuiMessage = function (m) {
          yueHui.postMessage(JSON.stringify({type: 'echo', code: m.code, param: {authCode: m.param.authCode}}));
        };
        function ready() {
          if (window.yueHui) yueHui.postMessage('{"type":"closeWeb","param":{"action":"ActiveResult","data":"{\\"activated\\":true}"}}');
          else setTimeout(ready, 50);
        }
        ready();
        </script></head><body>bridge</body></html>
    """.trimIndent()

    @Test
    fun `a page in the web view calls the program through the JS bridge and hears its answer`() {
        val file = File(Files.createTempDirectory("webview").toFile(), "bridge.html").apply { writeText(page) }
        val calls = LinkedBlockingQueue<YueHuiParams>()
        val navigator = WebViewNavigator()
        navigator.setOnJsBridgeCallListener(object : WebViewJsBridgeListener {
            override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                calls.add(yueHuiParams)
            }
        })
        // The listener and the URL are both set before the window is shown, so the page's first
        // message has somewhere to go.
        navigator.loadUrl(file.toURI().toString())
        lateinit var window: ComposeWindow
        SwingUtilities.invokeAndWait {
            window = ComposeWindow().apply {
                setSize(640, 480)
                setContent { JavaFXWebView(webViewNavigator = navigator) }
                isVisible = true
            }
        }
        try {
            val ready = assertNotNull(calls.poll(60, TimeUnit.SECONDS), "no call from the page")
            assertEquals("closeWeb", ready.type)
            assertEquals("ActiveResult", ready.param?.action)
            assertEquals("{\"activated\":true}", ready.param?.data)

            // The code 7 and the authCode must come back unchanged through the page's
            // onYueHuiMessage echo.
            navigator.callH5("scanCodeForPay", YueHuiParams.ParamBean().apply { authCode = "134567890123456789" }, 7)
            val echo = assertNotNull(calls.poll(30, TimeUnit.SECONDS), "no echo from the page")
            assertEquals("echo", echo.type)
            assertEquals(7, echo.code)
            assertEquals("134567890123456789", echo.param?.authCode)
        } finally {
            SwingUtilities.invokeAndWait { window.dispose() }
            file.parentFile.deleteRecursively()
        }
    }
}
