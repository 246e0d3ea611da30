/*
 * Builds a desktop Compose test page: a URL bar and a script input row stacked above a
 * JavaFX-backed web view. One remembered web view navigator is shared by the back icon, the go
 * button, the initial page load, both listener objects and the JavaFXWebView itself. Text typed
 * into the fields lives in remembered Compose state, so it survives recomposition. The app-level
 * route navigator is reached only through the web view's third callback, which pops this page's
 * route.
 */
package com.talvilia.business.facade.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowLeft
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.dp

import com.talvilia.webview.javafx.JavaFXWebView
import com.talvilia.webview.javafx.rememberWebViewNavigator

import moe.tlaster.precompose.navigation.Navigator

/**
 * The `routeNavigator` parameter is used only by the web view's third callback, at the bottom of
 * this function.
 */
@Composable
fun JavaFXWebViewExamplePage(
    window: ComposeWindow,
    routeNavigator: Navigator,
) {
    //JavaFXWebview匹配专用的导航器
    val webViewNavigator = rememberWebViewNavigator()

    //一些测试
    val testUrl = "https://www.baidu.com"
    // Runs every time this function body executes, not only on first composition, so the navigator
    // is asked to load the test URL again on each such pass.
    webViewNavigator.loadUrl(testUrl)

    // Both fields are nullable, but each text field shows null as an empty string, so an empty
    // string and null look the same on screen.
    var textFieldValue by remember { mutableStateOf<String?>(testUrl) }
    var jsTestField by remember { mutableStateOf<String?>("") }

    MaterialTheme() {
        //可显示地址的导航栏
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //输入框，用于直接跳转地址
            Row(
                modifier = Modifier.height(60.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                //网页后退按钮
                IconButton(onClick = {
                    webViewNavigator.goBack()
                }, content = {
                    Icon(Icons.Rounded.KeyboardArrowLeft, contentDescription = "backpage")
                })


                //输入栏：URL
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // Each keystroke replaces `textFieldValue`, which makes the field recompose
                    // with the new text.
                    OutlinedTextField(
                        value = textFieldValue ?: "",
                        onValueChange = { textFieldValue = it },
                        modifier = Modifier.fillMaxWidth()
                    )
                }


                //跳转按钮
                Button(
                    onClick = {
                        textFieldValue?.let { webViewNavigator.loadUrl(it) }
                    },
                    modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 20.dp, vertical = 0.dp)
                ) {
                    Text("前往")
                }

            }


            //输入栏：输入待注入的JS测试
            Row(
                modifier = Modifier.height(40.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                //输入栏：JS
                Box(
                    modifier = Modifier.weight(1f).padding(horizontal = 20.dp, vertical = 0.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Edits only `jsTestField`; the run button below reads the same state.
                    OutlinedTextField(
                        value = jsTestField ?: "",
                        onValueChange = { jsTestField = it },
                        modifier = Modifier.fillMaxWidth()
                    )
                }


                //运行JS按钮
                Button(
                    onClick = {
                        jsTestField?.let { }
                    },
                    modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 20.dp, vertical = 0.dp)
                ) {
                    Text("运行")
                }

            }

            //配置Webview类，并初始化
            H5CallListener().apply {
                // Both listener objects are created inside the composable body, so a fresh
                // instance is handed to the navigator on each execution.
                webViewNavigator.setOnJsBridgeCallListener(this)
            }
            PageStateListener().apply {
                // Same pattern as the JS bridge listener above: a new object is passed to the
                // navigator every time this runs.
                webViewNavigator.setOnPageStateChangeListener(this)
            }
            // The first two callbacks are empty lambdas; the third pops the app route, so it
            // leaves this page rather than going back in the web page history.
            JavaFXWebView(
                {}, {}, {
                    routeNavigator.goBack()
                }, webViewNavigator,
            )
        }
    }
}
