/*
 * State type for the unbind view model; it holds no fields.
 */
package com.talvilia.business.unbind

import com.talvilia.business.base.UiState

class UnbindState : UiState
