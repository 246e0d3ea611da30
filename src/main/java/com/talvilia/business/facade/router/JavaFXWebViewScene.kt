/*
 * Renders the JavaFX web view example page as a navigation scene, passing it the current window
 * and the navigator.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.facade.example.JavaFXWebViewExamplePage
import com.talvilia.views.FSWindowManager
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

class JavaFXWebViewScene(private val navigator: Navigator) {
    @Composable
    operator fun invoke(scene: AnimatedContentScope, entry: BackStackEntry) {
        val window = FSWindowManager.windowRef.get()
        // When the window reference holds null, the scene composes nothing.
        if (window != null) {
            JavaFXWebViewExamplePage(window, navigator)
        }
    }
}
