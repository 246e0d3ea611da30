/*
 * Scale listener that reacts only to the port-open callback, setting a Compose MutableState to
 * whether a non-empty port name was reported; weight readings are ignored.
 */
package com.talvilia.business.setting.device

import androidx.compose.runtime.MutableState

import com.talvilia.elec.scales.wrapper.AbstractScaleWrapper
import com.talvilia.logging.fsLogger

class ElectricScaleListener(private val connected: MutableState<Boolean>) :
    AbstractScaleWrapper.ScaleListener {
    override fun onOpened(portName: String?) {
        fsLogger.debug("[onOpened] portName = ${portName}")
        connected.value = portName.isNullOrEmpty().not()
    }

    override fun onObtain(weight: String?) {
    }
}
