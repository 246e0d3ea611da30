/*
 * Holds one observable Boolean that starts as false; minimize sets it true, normalize sets it
 * false, and collectors of stateFlow see each change.
 */
package com.talvilia.business.base.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class GlobalState {

    private val _stateFlow = MutableStateFlow(false)
    val stateFlow = _stateFlow.asStateFlow()

    fun minimize() {
        _stateFlow.value = true
    }

    fun normalize() {
        _stateFlow.value = false
    }

}
