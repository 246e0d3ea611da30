/*
 * Compose disposable that unregisters the given scale listener from ScaleManager when the effect
 * leaves composition.
 */
package com.talvilia.business.setting.device

import androidx.compose.runtime.DisposableEffectResult

import com.talvilia.elec.scales.ScaleManager

class ScaleListenerDisposable(private val scaleListener: ElectricScaleListener) :
    DisposableEffectResult {
    override fun dispose() {
        ScaleManager.removeScaleListener(scaleListener)
    }
}
