/*
 * Holds the client display screen's state: whether a display is added, which dialog is shown, and
 * the saved port.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiState

data class ClientDisplayUiState(
    val isAdded: Boolean = false,
    val isShowAddDialog: Boolean = false,
    val isShowCheckDialog: Boolean = false,
    val isShowDeleteDialog: Boolean = false,
    var portName: String = ""
) : UiState
