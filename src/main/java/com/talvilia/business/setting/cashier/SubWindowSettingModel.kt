/*
 * Drives the cashier secondary-display settings screen. It loads the server's secondary-screen
 * configuration into the UI state, uploads advertisement images to object storage, and saves the
 * edited state back. Loading starts from the InitConfig intent and turns numeric flags into
 * booleans. Saving goes through buildSettingBean, which turns the booleans back into 1 or 0, and
 * then savePresentationSetting sends the bean field by field. Each network call goes through
 * request, with a success and a failure callback.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.OssUploadInfoRsp
import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.views.toast.ToastManager
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class SubWindowSettingModel : BaseViewModel<SubWindowSettingUiState, SubWindowSettingUiIntent, UiEvent>() {

    override fun initialState(): SubWindowSettingUiState {
        return SubWindowSettingUiState()
    }

    override suspend fun handleIntent(
        intent: SubWindowSettingUiIntent,
        state: SubWindowSettingUiState,
    ) {
        when (intent) {
            is SubWindowSettingUiIntent.AddAdvImage -> {}
            is SubWindowSettingUiIntent.DelAdvImage -> {}
            is SubWindowSettingUiIntent.InitConfig -> {
                getSubWindowSettingConfig()
            }

            is SubWindowSettingUiIntent.SaveSettingConfig -> {
            }
        }
    }

    fun updateImage(imagePath: String, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        request({
            // The suffix is checked case-insensitively. For example, "photo.JPEG" gives jpeg,
            // while "photo.jpg" or any other ending gives jpg.
            val postfix = if (imagePath.endsWith(".jpeg", true)) {
                "jpeg"
            } else {
                "jpg"
            }

            // The server hands back an upload target for this suffix. Its url and contentType are
            // used for the upload below, and the whole ossInfo object is kept for the success
            // callback.
            val ossInfo = ApiManger.INSTANCE.baseApiService.ossObjectPutInfo(postfix, 0)
            val url = ossInfo.data.url
            val contentType = ossInfo.data.contentType

            val requestBody: RequestBody = RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(), File(imagePath)
            )
            ApiManger.INSTANCE.baseApiService.ossImageUpload(
                url,
                contentType, requestBody
            )
            // The upload call's own result is dropped. Returning ossInfo means onSuccess receives
            // ossInfo.readUrl, not the upload target url.
            ossInfo
        }, {
            ossInfo ->
            onSuccess.invoke(ossInfo.readUrl)
        }, {
            onFailure.invoke(it.errorMsg)
        }, true, "正在上传......")
    }

    fun buildSettingBean(): PresentationSettingBean {
        // Arguments are positional, so their order has to match the PresentationSettingBean
        // constructor. The constant 0 values are fields this screen never edits.
        return PresentationSettingBean(
            if (viewUiState.enableSubWind) 1 else 0,
            0,
            viewUiState.advCarsousInterval,
            viewUiState.advImageList,
            viewUiState.orderedShowType,
            if (viewUiState.isShowUnitPrice) 1 else 0,
            if (viewUiState.isShowMemberNumber) 1 else 0,
            0,
            if (viewUiState.isFullScreenMode) 1 else 0,
            viewUiState.orderedAdvImageInterval,
            viewUiState.orderedAdvImageList ?: arrayListOf(),
            viewUiState.orderedAdvFullImageList ?: arrayListOf(),
        )
    }

    fun savePresentationSetting() {
        // The bean is built before the request starts. Edits made to the UI state while the save
        // is in flight are therefore not sent.
        val setting = buildSettingBean()
        request({
            // Null picture lists are sent as empty lists, so the body always carries every key.
            var requestBody = RequestBodyBuilder().put("useSecondaryScreenFlag", setting.useSecondaryScreenFlag)
                .put("nonOrderedShowType", setting.nonOrderedShowType)
                .put("nonOrderedCarouselPicList", setting.nonOrderedCarouselPicList ?: emptyList<Int>())
                .put("nonOrderedCarouselPicShiftTime", setting.nonOrderedCarouselPicShiftTime)
                .put("orderedShowType", setting.orderedShowType)
                .put("showDishUnitPriceFlag", setting.showDishUnitPriceFlag)
                .put("showMemberInfo", setting.showMemberInfo)
                .put("showQrCode", setting.showQrCode)
                .put("orderedCarouselPicShowType", setting.orderedCarouselPicShowType)
                .put("orderedCarouselPicShiftTime", setting.orderedCarouselPicShiftTime)
                .put("orderedCarouselHalfScreenPicList", setting.orderedCarouselHalfScreenPicList ?: emptyList<Int>())
                .put("orderedCarouselWholeScreenPicList", setting.orderedCarouselWholeScreenPicList ?: emptyList<Int>())
                .build()
            ApiManger.INSTANCE.baseApiService.updateCateringSecondaryScreenSetting(requestBody)
        }, {
            // The global switch and config change only after the server accepts the save. A failed
            // save leaves them as they were and shows the server's error instead.
            GlobalStateManager.state.changeSubWinSwitch( viewUiState.enableSubWind)
            setting.let {
                GlobalStateManager.state.setSubWinConfigBean(it)
            }
            ToastManager.showToast("保存成功")
        }, {
            ToastManager.showToast(it.errorMsg)
        }, isShowDialog = true)
    }

    fun getSubWindowSettingConfig() {
        request({
            ApiManger.INSTANCE.baseApiService.getCateringSecondaryScreenSetting()
        }, {
            // copy is called with positional arguments, so their order must match
            // SubWindowSettingUiState. The two string fields are reset to "" and the two int
            // fields to -1. A flag counts as true only when it equals 1, so useSecondaryScreenFlag
            // 2 gives false. Null picture lists become empty mutable lists, so the screen always
            // has a list to work with.
            viewUiState = viewUiState.copy(
                it.useSecondaryScreenFlag == 1,
                "",
                -1,
                it.nonOrderedCarouselPicShiftTime,
                (it.nonOrderedCarouselPicList ?: arrayListOf()).toMutableList(),
                "",
                -1,
                (it.orderedCarouselHalfScreenPicList ?: arrayListOf()).toMutableList(),
                (it.orderedCarouselWholeScreenPicList ?: arrayListOf()).toMutableList(),
                it.orderedCarouselPicShiftTime,
                it.showDishUnitPriceFlag == 1,
                it.orderedCarouselPicShowType == 1,
                it.showMemberInfo == 1,
                it.orderedShowType
            )
        }, {
            // On failure viewUiState is left untouched, so the screen keeps its previous values.
            ToastManager.showToast(it.errorMsg)
        }, isShowDialog = true)
    }
}
