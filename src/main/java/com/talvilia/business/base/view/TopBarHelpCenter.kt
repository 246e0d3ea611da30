/*
 * Shows the help center as a fixed 700 by 500 dp card whose body is a JavaFX web view loading an
 * H5 help page, with the current login token in its query string. The showContent flag is passed
 * to the page state listener and decides whether a progress bar appears above the page. Closing
 * the title bar hides the dialog through setShowHelpDialog, and the web view's onCreateSelf
 * callback steps the app navigator back.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.webview.javafx.JavaFXWebView
import com.talvilia.webview.javafx.rememberWebViewNavigator

@Composable
 fun TopBarHelpCenter() {
    // Remembered so the web view receives the same ComposePanel instance on every recomposition.
    var composePanel by remember { mutableStateOf(ComposePanel()) }

    // With no login info the safe call gives null, and the string template then writes the text
    // "null" as the token.
    val url = remember { mutableStateOf(HostConfig.URL_H5_BASE + "zzg-yard-restaurant-syj/#/helpCenter?token=${UserManager.getLoginInfo()?.token}") }
    val webViewNavigator = rememberWebViewNavigator()

    var showContent = remember { mutableStateOf(false) }

    // Placed in the composable body, so loadUrl runs on each recomposition, not only the first.
    webViewNavigator.loadUrl(url.value)

    webViewNavigator.setOnPageStateChangeListener(HelpCenterPageStateListener(showContent))

    Card (elevation = 5.dp){
        Column(modifier = Modifier.size(700.dp,500.dp).background(Color.White,RoundedCornerShape(10.dp))){
            Spacer(Modifier.height(20.dp))

            DialogTitleView(
                "帮助中心",
                onClose = {
                    setShowHelpDialog(false)
                }
            )

            Spacer(Modifier.height(10.dp))

            // The bar stays up until code holding showContent, such as the listener above, sets it
            // to true.
            if (!showContent.value) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = getMainThemeColor()
                )
            }

            Column(modifier = Modifier.padding(bottom = 5.dp).fillMaxSize()) {

                JavaFXWebView(onCreatePopupWindow = {

                }, onClosePopWindow = {

                }, onCreateSelf = {
                    FSNavigatorManager.navigator.goBack()
                }, webViewNavigator = webViewNavigator, composePanel = composePanel)
            }
        }
    }
}
