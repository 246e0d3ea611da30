/*
 * Drives the scale barcode setting screen. handleIntent routes FetchData to a read of the type
 * from the cached base setting. It routes CheckType to an edit call sent through request. Both
 * paths end by copying a type into viewUiState. The type shown on screen therefore comes from the
 * cache, from the default, or from the lambda that runs after the edit call.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.ScaleBarcodeEnum
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson

class ScaleBarCodeViewModel : BaseViewModel<ScaleBarCodeUiState, ScaleBarCodeUiIntent, UiEvent>() {

    override fun initialState(): ScaleBarCodeUiState {
        return ScaleBarCodeUiState()
    }

    override suspend fun handleIntent(intent: ScaleBarCodeUiIntent, state: ScaleBarCodeUiState) {
        when (intent) {
            ScaleBarCodeUiIntent.FetchData -> fetchData()
            is ScaleBarCodeUiIntent.CheckType -> checkCodeType(intent.checkType)
        }
    }

    private fun checkCodeType(checkType: Int) {
        request({ ApiManger.INSTANCE.baseApiService.editBarcodeType(checkType) }, {
            // The lambda updates the screen first, then writes the type into the cached base
            // setting so that a later FetchData returns it; with no cached setting, only the
            // screen state changes.
            viewUiState = viewUiState.copy(currentCheckType = checkType)
            UserManager.getBaseSetting()?.also {
                it.barcodeType = checkType
                UserManager.saveBaseSettingSync(Gson().toJson(it))
            }
            ToastManager.showToast("修改成功")
        }, { it ->
            ToastManager.showToast(it.message)
        }, isShowDialog = true)
    }

    private fun fetchData() {
        UserManager.getBaseSetting()?.also {
            viewUiState = viewUiState.copy(currentCheckType = it.barcodeType)
        } ?: run {
            viewUiState = viewUiState.copy(currentCheckType = ScaleBarcodeEnum.FF_WWWWW_EEEEE_C.type)
        }
    }
}
