/*
 * Resets the customer display when a Compose disposable effect ends, clearing it and then showing
 * a zero price.
 */
package com.talvilia.business.setting.device

import androidx.compose.runtime.DisposableEffectResult

import com.talvilia.device.ClientDisplayManager

class ClientDisplayDialogDisposable : DisposableEffectResult {
    override fun dispose() {
        ClientDisplayManager.instance?.clear()
        ClientDisplayManager.instance?.showPrice("0.00")
    }
}
