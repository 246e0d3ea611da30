/*
 * Keeps the client display's port name in sync between persistent storage, this view model's UI
 * state and the global state, all under one storage key. Saving writes to storage on an IO
 * coroutine and then updates both states. Reading loads the port into the UI state only, and
 * clearing removes the key and blanks both states.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.datastore.DataStoreUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.viewModelScope

class ClientDisplayViewModel : BaseViewModel<ClientDisplayUiState, ClientDisplayUiIntent, UiEvent>() {

    override fun initialState(): ClientDisplayUiState {
        return ClientDisplayUiState()
    }

    /**
     * Intents are accepted but ignored, so FetchData changes nothing and the port is loaded only
     * through getClientDisplayPort.
     */
    override suspend fun handleIntent(intent: ClientDisplayUiIntent, state: ClientDisplayUiState) {

    }

    // 保存客显端口
    fun saveClientDisplayPort(portName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                DataStoreUtils.saveStringData("KEY_CLIENT_DISPLAY_PORT", portName)
                viewUiState = 
                    viewUiState.copy(
                        portName = portName
                    )
                
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // This runs outside the try, so the global port is set even when saving to storage
            // throws.
            GlobalStateManager.state.setClientDisplayPort(portName)
        }
    }

    // 获取客显端口
    fun getClientDisplayPort(){
        try {
            // An empty default stands in for a port that was never stored, and any exception
            // leaves the state unchanged.
            val portName: String = DataStoreUtils.readStringData("KEY_CLIENT_DISPLAY_PORT", "")
            viewUiState = viewUiState.copy(portName = portName)
        }catch (e: Exception){

        }
    }

    // 清除客显端口
    fun clearClientDisplayPort() {
        viewModelScope.launch {
            DataStoreUtils.removeDataStoreKey("KEY_CLIENT_DISPLAY_PORT")
            viewUiState = viewUiState.copy(portName = "")
            GlobalStateManager.state.setClientDisplayPort("")
        }
    }
}
