/*
 * Reads the loadUrl query parameter and shows that address in CommonWebPage with a remembered
 * WebView navigator.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.webview.javafx.rememberWebViewNavigator
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton28 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        // Uses the first loadUrl value; the !! throws NullPointerException if the query string or
        // that parameter is absent.
        val url = it.queryString?.map?.get("loadUrl")?.firstOrNull()!!
        val webViewNavigator = rememberWebViewNavigator()
        CommonWebPage(webViewNavigator, url)
    }
}
