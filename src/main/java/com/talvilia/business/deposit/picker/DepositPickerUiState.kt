/*
 * Empty state type the deposit picker view model starts from.
 */
package com.talvilia.business.deposit.picker

import com.talvilia.business.base.UiState

class DepositPickerUiState : UiState
