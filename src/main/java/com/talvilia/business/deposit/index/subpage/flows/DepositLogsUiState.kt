/*
 * Empty state type for the deposit logs screen; initialState creates one.
 */
package com.talvilia.business.deposit.index.subpage.flows

import com.talvilia.business.base.UiState

class DepositLogsUiState : UiState
