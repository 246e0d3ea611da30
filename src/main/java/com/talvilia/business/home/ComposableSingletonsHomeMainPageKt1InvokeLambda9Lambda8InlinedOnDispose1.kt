/*
 * Stops a polling Timer when its Compose effect leaves composition, reading the state at dispose
 * time so the Timer it currently holds is cancelled.
 */
package com.talvilia.business.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import java.util.Timer

class ComposableSingletonsHomeMainPageKt1InvokeLambda9Lambda8InlinedOnDispose1(
    private val mSettingPollerDelegateInlined: MutableState<Timer>
) : DisposableEffectResult {
    override fun dispose() {
        mSettingPollerDelegateInlined.value.cancel()
    }
}
