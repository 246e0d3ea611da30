/*
 * Detaches the weighing dialog's scale listener from ScaleManager when the Compose effect that
 * returned this object is disposed.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.runtime.DisposableEffectResult

import com.talvilia.elec.scales.ScaleManager

/**
 * [WeighDishDialog] 弹窗
 * 重写 DisposableEffectResult 的 dispose 方法，移除电子秤监听
 */
internal class WeighDishDialogOnDispose(
    private val scaleListener: WeighDishScaleListener
) : DisposableEffectResult {
	/**
	 * It removes exactly the listener instance that was given to the constructor.
	 */
	override fun dispose() {
		ScaleManager.removeScaleListener(scaleListener)
	}
}
