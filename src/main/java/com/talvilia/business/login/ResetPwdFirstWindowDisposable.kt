/*
 * Supplies a Compose disposable-effect result whose dispose step does nothing.
 */
package com.talvilia.business.login

import androidx.compose.runtime.DisposableEffectResult

private class ResetPwdFirstWindowDisposable : DisposableEffectResult {
        override fun dispose() {
        }
    }
