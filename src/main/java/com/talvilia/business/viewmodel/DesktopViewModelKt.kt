/*
 * Keeps one view model across recompositions and disposes it on leaving composition.
 */
@file:JvmName("DesktopViewModelKt")

package com.talvilia.business.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
fun <VM: DesktopViewModel> rememberDesktopViewModel(
    factory: () -> VM,
): VM {
    val vm = rememberSaveable { factory() }
    // The Unit key never changes, so the effect never restarts.
    DisposableEffect(Unit) {
        onDispose { vm.onDispose() }
    }
    return vm
}
