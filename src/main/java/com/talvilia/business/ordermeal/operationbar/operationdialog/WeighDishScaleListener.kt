/*
 * Feeds electronic-scale events into Compose state. onOpened warns with a toast when no port name
 * is reported, and onObtain copies each changed reading into weightOriginalDataDelegate.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.runtime.MutableState
import com.talvilia.elec.scales.wrapper.AbstractScaleWrapper
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

class WeighDishScaleListener(private val weightOriginalDataDelegate: MutableState<String>) : AbstractScaleWrapper.ScaleListener {

    override fun onOpened(portName: String?) {
        fsLogger.debug("[onOpened] portName = ${portName}")
        // A null or empty port name counts as no scale found.
        if (portName.isNullOrEmpty()) {
            ToastManager.showToast("系统未检测到电子秤，无法实现自动称重功能；如需系统自动称重，请到【设置-外设管理】手动添加电子秤后使用")
        }
    }

    override fun onObtain(weight: String?) {
        // Writes only when the reading differs. A null reading is stored as an empty string.
        if (getWeightOriginalData(weightOriginalDataDelegate) != weight) {
            setWeightOriginalData(weightOriginalDataDelegate, weight)
        }
    }
}

private fun getWeightOriginalData(state: MutableState<String>): String = state.value

private fun setWeightOriginalData(state: MutableState<String>, weight: String?) {
    state.value = weight ?: ""
}
