/*
 * Shows a help dialog that embeds a web report page, controlled by a global Compose state flag.
 * HelpWebPage reads showHelpDialog, and while it is true it opens a Dialog with a title row and a
 * CommonWebPage. That page loads a URL built from HostConfig and the logged-in user's token and
 * shopId. Dismissing the dialog and clicking the close icon both call
 * FSNavigatorManager.navigator.goBack(). The flag itself is not changed anywhere in this file.
 */
package com.talvilia.business.webpages.report

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.webview.javafx.rememberWebViewNavigator

/**
 * Top-level snapshot state, so every composable reading it recomposes when any other code sets it.
 */
var showHelpDialog by mutableStateOf(false)

@Composable
fun HelpWebPage() {
    // Called outside the if, so the navigator persists while showHelpDialog toggles, as long as
    // HelpWebPage stays composed.
    val webViewNavigator = rememberWebViewNavigator()

    // remember has no keys, so the URL is built once per composition of HelpWebPage and later
    // login changes are not picked up. With a null loginInfo, the string templates insert the text
    // "null" for token and shopId.
    val reportUrl by remember {
        mutableStateOf(
            "${HostConfig.URL_H5_BASE}zzg-yard-restaurant-syj/#/syjReportForm?" +
                    "token=${UserManager.loginInfo?.token}&" +
                    "shopId=${UserManager.loginInfo?.shopId}"
        )
    }

    if(showHelpDialog) {
        // Fires on an outside click or a system dismiss and navigates back through the shared
        // navigator.
        Dialog(
            onDismissRequest = {
                FSNavigatorManager.navigator.goBack()
            },
        ) {
            // Padding comes before background, so the white rounded panel sits 60dp in from the
            // top and bottom edges.
            Box(
                modifier = Modifier
                    .fillMaxSize().padding(horizontal = 0.dp, vertical = 60.dp)
                    .background(Color.White, RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp, horizontal = 20.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text("帮助中心", color = Color.Black, fontWeight = FontWeight.Bold)
                        // The close icon is read from the classpath resource on each recomposition
                        // of this row, since it is not remembered.
                        Image(
                            painter = BitmapPainter(useResource("printBind/ic_logged_close.png") { loadImageBitmap(it) }),
                            contentDescription = "",
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(40.dp))
                                .clickable {
                                    FSNavigatorManager.navigator.goBack()
                                }
                        )
                    }

                    // Receives the navigator and URL remembered above, so recompositions reuse the
                    // same values.
                    CommonWebPage(
                        webViewNavigator = webViewNavigator,
                        loadUrl = reportUrl
                    )
                }
            }
        }
    }
}
