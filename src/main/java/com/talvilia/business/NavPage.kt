/*
 * Gives each navigation page a route, content and optional deep links; navContent wraps the
 * content so that entering and leaving composition are logged under the implementing class's name.
 */
package com.talvilia.business

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.talvilia.logging.logger
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

interface NavPage {

    val route: String

    @Composable
    fun content(navigator: Navigator, backStack: BackStackEntry)

    @Composable
    fun navContent(navigator: Navigator, backStack: BackStackEntry) {

        DisposableEffect(Unit) {
            // Anonymous implementers have no simpleName, so this !! throws for them.
            logger(this@NavPage::class.simpleName!!).debug("onLaunch")

            onDispose {
                logger(this@NavPage::class.simpleName!!).debug("onDispose")
            }
        }
        // pageContent
        content(navigator, backStack)
    }

    val deepLinks: List<String>
        get() {
            return emptyList()
        }
}
