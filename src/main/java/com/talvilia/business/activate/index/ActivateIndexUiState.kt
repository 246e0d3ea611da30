/*
 * Field-less state type; initialState just creates a new instance.
 */
package com.talvilia.business.activate.index

import com.talvilia.business.base.UiState

class ActivateIndexUiState : UiState {
}
