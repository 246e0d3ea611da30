/*
 * An empty state type that fills the state slot of DepositAddViewModel.
 */
package com.talvilia.business.deposit.index.subpage.add

import com.talvilia.business.base.UiState

class DepositAddUiState() : UiState {

}
