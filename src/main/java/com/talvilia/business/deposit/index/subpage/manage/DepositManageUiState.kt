/*
 * State type for the deposit manage screen, with no fields of its own.
 */
package com.talvilia.business.deposit.index.subpage.manage

import com.talvilia.business.base.UiState

class DepositManageUiState : UiState
