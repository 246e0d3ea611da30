/*
 * Base view model exposing an overridable dispose hook.
 */
package com.talvilia.business.viewmodel

import moe.tlaster.precompose.viewmodel.ViewModel

abstract class DesktopViewModel: ViewModel() {
    open fun onDispose() {}

    override fun onCleared() {
        // Runs before the parent cleanup.
        onDispose()
        super.onCleared()
    }
}
