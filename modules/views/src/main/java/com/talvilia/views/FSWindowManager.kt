/*
 * Keeps the main ComposeWindow in an AtomicReference and its size in Compose state; Scene sets
 * both while it is composed. On entering composition, Scene registers the window and a resize
 * listener, and it removes both when it leaves.
 */
package com.talvilia.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.talvilia.views.loading.LoadingView
import com.talvilia.views.toast.Toast
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.util.concurrent.atomic.AtomicReference

/**
 * The program's main window: the Swing dialogs and pages that need an owner or the window's size
 * read it from here. The start registers its window through [Scene], which also shows the global
 * loading overlay and, above it, the toasts over the page.
 */
object FSWindowManager {

    /** The main window, empty until the start has shown it. */
    val windowRef = AtomicReference<ComposeWindow?>(null)

    /** The main window; only for code that runs after the start has shown it. */
    val window: ComposeWindow
        get() = windowRef.get() ?: error("FSWindowManager: the main window is not shown yet")

    /** The main window's size, followed while it is resized; zero before a window is registered. */
    var globalWindowSize by mutableStateOf(DpSize.Zero)
        /**
         * Only Scene and sizeListener write it; because it is Compose state, composables that read
         * it recompose on resize.
         */
        private set

    /**
     * One shared instance, so the remove in onDispose takes away the same listener that was added.
     */
    private val sizeListener = object : ComponentAdapter() {
        override fun componentResized(e: ComponentEvent) {
            val w = e.component
            // The component's AWT width and height are taken as dp one to one, e.g. 1280 wide
            // gives 1280.dp.
            globalWindowSize = DpSize(w.width.dp, w.height.dp)
        }
    }

    /**
     * The content of the main window: registers [window] as the main window while it is composed,
     * and draws the toast and loading hosts above [content].
     */
    @Composable
    fun Scene(window: ComposeWindow, content: @Composable () -> Unit) {
        DisposableEffect(window) {
            windowRef.set(window)
            globalWindowSize = DpSize(window.width.dp, window.height.dp)
            window.addComponentListener(sizeListener)
            onDispose {
                window.removeComponentListener(sizeListener)
                // Clears the reference only if it still holds this window, so a newer registration
                // is kept.
                windowRef.compareAndSet(window, null)
            }
        }
        // Later children draw on top: the page, then the loading overlay, then the toasts.
        Box(Modifier.fillMaxSize()) {
            content()
            LoadingView()
            Toast()
        }
    }
}
