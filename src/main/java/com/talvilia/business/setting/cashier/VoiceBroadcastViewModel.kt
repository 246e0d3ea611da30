/*
 * Backs the cashier voice-broadcast settings screen. A FetchData intent loads the server's switch
 * object, keeps it as resp, and builds grouped toggle rows from it into respList. ModifySwitch
 * flips a row and writes the matching flag straight into that same resp object. Save posts resp as
 * JSON, then on success copies its flags into Repository.pushSettingConfig and stores the JSON
 * locally. resp is the shared state, so a successful fetch must come before toggles or a save have
 * anything to act on.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.CashierSettingCategory
import com.talvilia.business.base.data.model.bean.DataList
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.repository.Repository
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class VoiceBroadcastViewModel: BaseViewModel<VoiceBroadcastUiState, VoiceBroadcastUiIntent, UiEvent>() {
    override fun initialState(): VoiceBroadcastUiState = VoiceBroadcastUiState()

    /**
     * Routes each intent to one private method. Toggling only edits memory; nothing reaches the
     * server until a Save intent.
     */
    override suspend fun handleIntent(intent: VoiceBroadcastUiIntent, state: VoiceBroadcastUiState) {
        when (intent) {
            is VoiceBroadcastUiIntent.FetchData -> {
                fetchData()
            }

            is VoiceBroadcastUiIntent.ModifySwitch -> {
                modifySwitch(intent.data, intent.check)
            }

            is VoiceBroadcastUiIntent.Save -> {
                saveSwitch()
            }
        }
    }

    private fun saveSwitch() {
        // The body is whatever resp holds at the moment of the call, including every toggle made
        // since the last fetch.
        request(block = {
            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = RequestBody.create(mediaType, Gson().toJson(viewUiState.resp))
            ApiManger.INSTANCE.baseApiService.saveVoiceSetting(requestBody)
        }, success = {
            viewUiState.resp?.let {
                // The cached push config is replaced only if one is already held.
                // noticePayCodeVoiceSwitch is copied too, but no row edits it, so it keeps the
                // fetched value.
                Repository.pushSettingConfig?.let { config ->
                    Repository.pushSettingConfig =
                        config.copy(
                            scanPayVoiceSwitch = it.scanPayVoiceSwitch,
                            receptionPayVoiceSwitch = it.receptionPayVoiceSwitch, // 前台码结账
                            noticePayCodeVoiceSwitch = it.noticePayCodeVoiceSwitch,
                            cateringOrderVoiceSwitch = it.cateringOrderVoiceSwitch,
                            takeOutOrderVoiceSwitch = it.takeOutOrderVoiceSwitch,
                            waimaiOrderVoiceSwitch = it.waimaiOrderVoiceSwitch
                        )
                }
            }
            DataStoreUtils.putSyncData("KEY_VOICE_BROADCAST_SETTING", Gson().toJson(viewUiState.resp))
            ToastManager.showToast("保存成功")
        }, error = {
            ToastManager.showToast(it.message)
        }, true)
    }

    /**
     * Sets the row's own select flag, then maps its leftTitle to one field of resp. If the title
     * has no branch, or resp is null, only the row changes. For example, unchecking the row seeded
     * from cateringOrderVoiceSwitch sets both data.select and resp.cateringOrderVoiceSwitch to
     * false.
     */
    private fun modifySwitch(data: DataList, check: Boolean) {
        data.select = check
        // These titles must match the leftTitle strings fetchData gives its rows exactly, or the
        // toggle never reaches resp.
        when (data.leftTitle) {
            "外卖订单" -> {
                // resp is mutated in place and viewUiState is not reassigned, so a later Save
                // serializes this change.
                viewUiState.resp?.waimaiOrderVoiceSwitch = check
            }

            "自提订单" -> {
                viewUiState.resp?.takeOutOrderVoiceSwitch = check
            }

            "扫码点餐" -> {
                viewUiState.resp?.cateringOrderVoiceSwitch = check
            }

            "前台码结账" -> {
                viewUiState.resp?.receptionPayVoiceSwitch = check
            }

            "扫码收款" -> {
                viewUiState.resp?.scanPayVoiceSwitch = check
            }
        }
    }

    /**
     * Builds two categories, two payment rows followed by three order rows. Each row is seeded
     * from its matching switch, and its title is the key modifySwitch later matches on.
     */
    private fun fetchData() {
        request(block = {
            ApiManger.INSTANCE.baseApiService.getCashierVoiceSetting()
        }, success = {
            val voiceList = mutableListOf<CashierSettingCategory>()
            voiceList.add(
                CashierSettingCategory(
                    "结账相关", mutableListOf<DataList>(
                        DataList(
                            "扫码收款", it.scanPayVoiceSwitch,
                            "使用扫码枪、小白盒收款", "语音播报"
                        ),
                        DataList(
                            "前台码结账", it.receptionPayVoiceSwitch,
                            "使用微信、支付宝前台码收款", "语音播报"
                        )
                    )
                )
            )
            voiceList.add(
                CashierSettingCategory(
                    "接单相关", mutableListOf<DataList>(
                        DataList(
                            "扫码点餐", it.cateringOrderVoiceSwitch,
                            "启动接单", "语音播报"
                        ),
                        DataList(
                            "外卖订单", it.waimaiOrderVoiceSwitch,
                            "自动接单", "语音播报"
                        ),
                        DataList(
                            "自提订单", it.takeOutOrderVoiceSwitch,
                            "自动接单", "语音播报"
                        )
                    )
                )
            )
            viewUiState = viewUiState.copy(
                resp = it,
                respList = voiceList
            )
        }, error = {
            ToastManager.showToast(it.message)
        }, true)
    }
}
