/*
 * Handles cash box intents against one stored integer setting. FetchData reads it from
 * DataStoreUtils with 0 as fallback, CheckState only replaces it in the UI state, and Save writes
 * it back under the same key.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.BaseViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager

class CashBoxViewModel : BaseViewModel<CashBoxUiState, CashBoxUiIntent, CashBoxPageEvent>() {

    override fun initialState(): CashBoxUiState = CashBoxUiState()

    override suspend fun handleIntent(intent: CashBoxUiIntent, state: CashBoxUiState) {
        when (intent) {
            is CashBoxUiIntent.FetchData -> fetchData()
            is CashBoxUiIntent.CheckState -> checkCodeType(intent.state)
            is CashBoxUiIntent.Save -> saveCodeType()
        }
    }

    private fun saveCodeType() {
        // Persists the value currently in viewUiState rather than an intent argument, so a
        // CheckState must come before Save for a new choice to be stored; Back is sent only after
        // the write and toast.
        DataStoreUtils.putSyncData("KEY_CASH_BOX_STATE", viewUiState.cashBoxState)
        ToastManager.showToast("保存成功")
        sendEvent(CashBoxPageEvent.Back)
    }

    private fun checkCodeType(state: Int) {
        viewUiState = viewUiState.copy(cashBoxState = state)
    }

    private fun fetchData() {
        viewUiState = viewUiState.copy(cashBoxState = DataStoreUtils.getSyncData(
            "KEY_CASH_BOX_STATE", 0))
    }
}
