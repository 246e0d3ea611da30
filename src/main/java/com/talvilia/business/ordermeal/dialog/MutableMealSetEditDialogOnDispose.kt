/*
 * Supplies a disposable-effect result whose dispose step does nothing.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.runtime.DisposableEffectResult

class MutableMealSetEditDialogOnDispose() : DisposableEffectResult {
    override fun dispose() {}

}
