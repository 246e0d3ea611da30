/*
 * Removes its WeighDishScaleListener from ScaleManager when the DisposableEffect returning this
 * result is disposed.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.runtime.DisposableEffectResult
import com.talvilia.elec.scales.ScaleManager

class WeighDishScaleDisposable(private val scaleListener: WeighDishScaleListener) : DisposableEffectResult {
    override fun dispose() {
        ScaleManager.removeScaleListener(scaleListener)
    }
}
