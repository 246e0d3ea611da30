package com.talvilia.business.sellout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.sellout.SelloutDishInfo
import com.talvilia.business.dialog.SelloutEdit

/**
 * UI state of the sellout page, holding the visibility and data of its dialogs.
 */
class SelloutPageState : UiState {

    /**
     * Visibility flag of the cancel-all confirmation dialog.
     */
    val selloutCancelAllDialog: MutableState<Boolean> = mutableStateOf(false)

    val selloutCancelMultiDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Dishes being edited together; null means the multi-edit dialog is hidden.
     */
    internal val selloutEditMultiDialog: MutableState<Set<SelloutDishInfo>?> = mutableStateOf(null)

    /**
     * Config of the single-dish editor; null hides it.
     */
    internal val selloutEditDialog: MutableState<SelloutEdit.Config?> = mutableStateOf(null)
}
