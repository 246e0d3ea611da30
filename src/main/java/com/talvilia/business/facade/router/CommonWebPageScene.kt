/*
 * Opens a web page node. It reads the loadUrl query argument from the back-stack entry,
 * URL-decodes it as UTF-8 and passes it to CommonWebPage along with a web view navigator from
 * rememberWebViewNavigator.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.webview.javafx.rememberWebViewNavigator
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query
import java.net.URLDecoder

/**
 * 网页节点
 */
internal object CommonWebPageScene {

    /**
     * The route must include loadUrl. If it is missing, the query default is null and the non-null
     * assertion throws before anything is shown.
     */
    @Composable
    operator fun invoke(scene: AnimatedContentScope, entry: BackStackEntry) {
        //获取地址 (sent URL-encoded, so '&' or '=' inside it stay part of the value)
        val loadUrl = URLDecoder.decode(entry.query<String>("loadUrl", null)!!, "UTF-8")
        CommonWebPage(rememberWebViewNavigator(), loadUrl)
    }
}
