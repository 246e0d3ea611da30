/*
 * Receives scale events for the weighing dialog. It shows a toast when the opened port name is
 * null or empty, and copies each non-null reading into the shared weightOriginalData state.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.runtime.MutableState

import com.talvilia.elec.scales.wrapper.AbstractScaleWrapper
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

/**
 * [WeighDishDialog] 弹窗
 * 电子秤监听
 */
internal class WeighDishScaleListener(
	private val weightOriginalData: MutableState<String>
) : AbstractScaleWrapper.ScaleListener {
	override fun onOpened (portName: String?) {
		fsLogger.debug("[onOpened] portName = $portName")
		if (portName.isNullOrEmpty()) {
			ToastManager.showToast("系统未检测到电子秤，无法实现自动称重功能；如需系统自动称重，请到【设置-外设管理】手动添加电子秤后使用")
		}
	}

	override fun onObtain (weight: String?) {
		weight ?: return
		// Writing only when the value changes skips redundant state writes when the scale repeats
		// the same reading.
		if (weightOriginalData.value != weight) {
			weightOriginalData.value = weight
		}
	}
}
