/*
 * Runs activation: activate sends the code through the shared request helper with a loading
 * dialog, and its success path calls handleActived. handleActived queries getMarketingOpened and
 * clears the back stack to homeMain only when the reply succeeds with isActivated true, otherwise
 * it shows a toast. handleActived is also called after the web-based activation flow reports
 * success.
 */
package com.talvilia.business.activate.index

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.api.active
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.popAllNavTo
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.viewModelScope

class ActivateIndexViewModel : BaseViewModel<ActivateIndexUiState, ActivateIndexUiIntent, ActivateIndexUiEvent>() {
    override fun initialState() = ActivateIndexUiState()

    override suspend fun handleIntent(intent: ActivateIndexUiIntent, state: ActivateIndexUiState) {

    }

    fun activate(activeCode:String){
        request({
            ApiManger.INSTANCE.baseApiService.active(activeCode)
        },
            {
                handleActived()
            },{
                ToastManager.showToast(it.message)
            },
            isShowDialog = true,
            loadingMessage = "激活中...",
            autoToast = false
        )

    }

    fun handleActived(){
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val res = async {
                    // The inner catch turns a failed lookup into null, so a network error skips
                    // both navigation and the toast.
                    try {
                        ApiManger.INSTANCE.baseApiService.getMarketingOpened(1)
                    }catch (err: Exception){
                        err.printStackTrace()
                        null
                    }
                }.await()
                res?.let {
                    if (it.isSuccess && it.data.isActivated){
                        FSNavigatorManager.navigator.popAllNavTo("homeMain")
                    }else{
                        ToastManager.showToast("门店版未激活")
                    }
                }
            }catch (err: Exception){
                err.printStackTrace()
            }
        }
    }
}
