/*
 * Builds a screen that stacks a top bar above a web page showing the activation-code H5 route for
 * the logged-in user. The page leaves through the app navigator in two ways: the bar's back action
 * calls goBack, and a "closeWeb" message from the page's JS bridge calls goBackWith with that
 * message's param.
 */
package com.talvilia.business.activate.shop

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.business.base.view.TopBar
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.rememberWebViewNavigator
import com.talvilia.webview.javafx.YueHuiParams

@Composable
fun ActivateCodeShopPage() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ActivateCodeShopToolbar()
        ActivateCodeShopContent()

    }
}
@Composable
private fun ActivateCodeShopToolbar() {
    TopBar(
        false,
        showQuickBackIcon = false,
        onBack = {
            FSNavigatorManager.navigator.goBack()
        }
    )
}

@Composable
private fun ActivateCodeShopContent() {
    val token = UserManager.loginInfo?.token
    // A null loginInfo or token is interpolated as the literal text "null" in the token query
    // parameter.
    val url = HostConfig.URL_H5_BASE + "zzg-yard-restaurant-syj/#/activation-code?token=$token"
    CommonWebPage(
        loadUrl = url,
        webViewNavigator = rememberWebViewNavigator() ,
        jsBridgeListener = object : WebViewJsBridgeListener{
            override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                // Only "closeWeb" is handled, and any other bridge message type is ignored.
                when(yueHuiParams.type){
                    "closeWeb" -> {
                        FSNavigatorManager.navigator.goBackWith(yueHuiParams.param)
                    }
                }
            }
        }
    )
}
