package com.talvilia.business.ordermeal

import androidx.compose.runtime.DisposableEffectResult

/**
 * Returned from the screen's DisposableEffect. dispose() does nothing.
 */
class OrderMealMainDisposeEffect(): DisposableEffectResult {
    override fun dispose() {
        // Nothing to release on dispose.
    }
}
