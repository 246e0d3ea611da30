/*
 * Loads the cashier voice broadcast switches from the server and turns them into two titled groups
 * of toggle rows. Row toggles are written back onto the loaded response, and Save posts that
 * response back to the server. FetchData must succeed first, because until then resp is null and a
 * toggle changes only the row's select flag. After a successful save, the same JSON is also
 * written to local data store.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.CashierSettingCategory
import com.talvilia.business.base.data.model.bean.DataList
import com.talvilia.business.base.net.ApiManger
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class VoiceBroadcastViewModel constructor() : BaseViewModel<VoiceBroadcastUiState, VoiceBroadcastUiIntent, UiEvent>() {
    override fun initialState(): VoiceBroadcastUiState  = VoiceBroadcastUiState()

    /**
     * Sends each intent to its handler. The passed-in state is not used, because every handler
     * reads viewUiState instead.
     */
    override suspend fun handleIntent(intent: VoiceBroadcastUiIntent, state: VoiceBroadcastUiState) {
        when (intent) {
            is VoiceBroadcastUiIntent.FetchData -> fetchData()
            is VoiceBroadcastUiIntent.ModifySwitch -> modifySwitch(intent.data, intent.check)
            is VoiceBroadcastUiIntent.Save -> saveSwitch()
        }
    }

    /**
     * Sends the current resp as a JSON body, including any switches changed by modifySwitch. On
     * success, the same JSON is cached under KEY_VOICE_BROADCAST_SETTING and a toast is shown. On
     * failure, the error message is shown in a toast.
     */
    private fun saveSwitch() {
        request({
            ApiManger.INSTANCE.baseApiService.saveVoiceSetting("application/json"
                .toMediaTypeOrNull().run {
                    RequestBody.create(this, viewUiState.resp.run {
                        Gson().toJson(this)
                    })
                }
            )
        }, {
            DataStoreUtils.putSyncData(
                "KEY_VOICE_BROADCAST_SETTING",
                Gson().toJson(viewUiState.resp)
            )
            ToastManager.showToast("保存成功")
        }, { ToastManager.showToast(it.message) }, true)
    }

    /**
     * Sets the row's select flag and the matching resp field, found by comparing leftTitle with
     * the row titles that fetchData creates. For example, turning the 扫码点餐 row off sets
     * cateringOrderVoiceSwitch to false. An unlisted title changes only the row. resp is changed
     * in place, so no new state is assigned.
     */
    private fun modifySwitch(data: DataList, check: Boolean) {
        data.select = check
        when(data.leftTitle) {
            "前台码结账" -> {
                viewUiState.resp?.receptionPayVoiceSwitch = check
            }
            "外卖订单" -> {
                viewUiState.resp?.waimaiOrderVoiceSwitch = check
            }
            "扫码收款" -> {
                viewUiState.resp?.scanPayVoiceSwitch = check
            }
            "扫码点餐" -> {
                viewUiState.resp?.cateringOrderVoiceSwitch = check
            }
            "自提订单" -> {
                viewUiState.resp?.takeOutOrderVoiceSwitch = check
            }
        }
    }

    /**
     * On success, copies the five switches into two categories: two checkout rows, then three
     * order rows. It then replaces resp and respList in a single copy.
     */
    private fun fetchData() {
        request({
            ApiManger.INSTANCE.baseApiService.getCashierVoiceSetting()
        }, {
            val voiceList: ArrayList<CashierSettingCategory> = ArrayList()
            val scanPayVoiceSwitch = it.scanPayVoiceSwitch
            val receptionPayVoiceSwitch = it.receptionPayVoiceSwitch
            voiceList.add(
                CashierSettingCategory(
                    "结账相关",
                    mutableListOf(
                        DataList(
                            "扫码收款",
                            scanPayVoiceSwitch,
                            "使用扫码枪、小白盒收款",
                            "语音播报"
                        ),
                        DataList(
                            "前台码结账",
                            receptionPayVoiceSwitch,
                            "使用微信、支付宝前台码收款",
                            "语音播报"
                        ),
                    )
                )
            )
            val cateringOrderVoiceSwitch = it.cateringOrderVoiceSwitch
            val waimaiOrderVoiceSwitch = it.waimaiOrderVoiceSwitch
            val takeOutOrderVoiceSwitch = it.takeOutOrderVoiceSwitch
            voiceList.add(
                CashierSettingCategory(
                    "接单相关", mutableListOf(
                        DataList(
                            "扫码点餐", cateringOrderVoiceSwitch, "启动接单", "语音播报"
                        ), DataList(
                            "外卖订单", waimaiOrderVoiceSwitch, "自动接单", "语音播报"
                        ), DataList(
                            "自提订单", takeOutOrderVoiceSwitch, "自动接单", "语音播报"
                        )
                    )
                )
            )
            viewUiState = viewUiState.copy(resp = it, respList = voiceList)

        }, { ToastManager.showToast(it.message) }, true)
    }
}
