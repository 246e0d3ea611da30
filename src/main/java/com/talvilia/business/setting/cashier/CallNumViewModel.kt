/*
 * Loads the call-number settings from the server and turns them into switch and drop-down rows for
 * the screen. It writes row edits back onto the loaded response object and saves that object.
 * Intents arrive through handleIntent. A fetch must succeed first, because editing and saving both
 * return early while originSetting is null. The rows in resp and the object in originSetting are
 * linked only by row title, so edits change originSetting in place without copying the state, and
 * a save serializes whatever that object holds at that moment.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CallNumSettingResp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.AppException
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class CallNumViewModel : BaseViewModel<CallNumUiState, CallNumUiIntent, UiEvent>() {

    override fun initialState(): CallNumUiState = CallNumUiState()

    override suspend fun handleIntent(intent: CallNumUiIntent, state: CallNumUiState) {
        when (intent) {
            is CallNumUiIntent.FetchData -> {
                fetchData()
            }
            is CallNumUiIntent.EditSetting -> {
                editSetting(intent.category)
            }
            is CallNumUiIntent.Save -> {
                saveSetting()
            }
        }
    }

    private fun saveSetting() {
        val item = viewUiState.originSetting ?: return
        // The whole setting object is serialized with Gson and posted as a JSON body. Only after
        // the server succeeds is the same JSON written under KEY_CALL_NUM_SETTING and, in a
        // coroutine, to UserManager, so the local copies stay unchanged when the request fails.
        request(block = {
            val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(),
                Gson().toJson(item))
            ApiManger.INSTANCE.baseApiService.saveCallNumSetting(requestBody)
            },
            success = { _ ->
                DataStoreUtils.putSyncData("KEY_CALL_NUM_SETTING", Gson().toJson(item))
                viewModelScope.launch {
                    UserManager.saveCallNumSetting(Gson().toJson(item))
                }
                ToastManager.showToast("保存成功")

             }, error = {
                ToastManager.showToast(it.message)
            }, isShowDialog = true)
    }

    // Rows are identified by their title; the matching field of the loaded setting is updated in place.
    private fun editSetting(category: CallNumCategory) {
        val item = viewUiState.originSetting ?: return
        // Only these five titles change a field, and any other title is ignored. Switch rows copy
        // check, while drop-down rows copy defDrop, which is the stored code rather than the label
        // shown.
        when (category.leftTitle) {
            "叫号取餐功能" -> {
                item.callNumberSwitch = category.check
            }
            "语音后缀（取餐地点）" -> {
                item.callNumberRegion = category.defDrop
            }
            "叫号时间范围" -> {
                item.callNumberPeriod = category.defDrop
            }
            "通知扫码点餐客人取餐" -> {
                item.callNumberMiniProgramSwitch = category.check
            }
            "语音播报次数" -> {
                item.callNumberBroadcastTimes = category.defDrop
            }

        }

    }

    private fun fetchData() {

        // On success, five rows are built in a fixed order, and the response itself becomes
        // originSetting. Later edits therefore mutate the object the server returned, not a copy.
        request(block = {
            ApiManger.INSTANCE.baseApiService.getCallNumSetting()
        },
            success = { it ->
                val list = mutableListOf<CallNumCategory>()
                val callSwitchItem = CallNumCategory(
                    "叫号取餐功能",
                    CellType.Switch,
                    check = it.callNumberSwitch
                )
                list.add(callSwitchItem)

                val broadcastTimesItem = CallNumCategory(
                    "语音播报次数",
                    CellType.DropDown,
                    dropListShow = listOf("1次", "2次", "3次"),
                    dropList = listOf(1, 2, 3),
                    defDropShow = when (it.callNumberBroadcastTimes) {
                        // Any stored count other than 1 or 3 is shown as 2次, but the line below
                        // turns only 0 into 2. For example, a stored 5 shows 2次 while defDrop
                        // keeps 5.
                        1 -> "1次"
                        3 -> "3次"
                        else -> {
                            "2次"
                        }
                    },
                    defDrop = if (it.callNumberBroadcastTimes == 0) 2 else it.callNumberBroadcastTimes
                )
                list.add(broadcastTimesItem)

                val callPeriodItem = CallNumCategory(
                    "叫号时间范围",
                    CellType.DropDown,
                    dropListShow = listOf("3小时内", "6小时内", "12小时内", "3天内 "),
                    dropList = listOf(0, 1, 2, 3),
                    defDropShow = when (it.callNumberPeriod) {
                        // Codes 0 to 3 map by index to the labels. Any other code displays 3小时内
                        // while defDrop keeps the raw code.
                        1 -> "6小时内"
                        2 -> "12小时内"
                        3 -> "3天内 "
                        else -> {
                            "3小时内"
                        }
                    },
                    defDrop = it.callNumberPeriod
                )
                list.add(callPeriodItem)

                val callRegionItem = CallNumCategory(
                    "语音后缀（取餐地点）",
                    CellType.DropDown,
                    dropListShow = listOf("取餐口", "收银台", "前台 ", "出餐口"),
                    dropList = listOf(0, 1, 2, 3),
                    defDropShow = when (it.callNumberRegion) {
                        // The same fallback applies here: unknown region codes display 取餐口 but
                        // keep their raw value in defDrop.
                        1 -> "收银台"
                        2 -> "前台 "
                        3 -> "出餐口"
                        else -> {
                            "取餐口"
                        }
                    },
                    defDrop = it.callNumberRegion
                )
                list.add(callRegionItem)

                val miniProgramSwitchItem = CallNumCategory(
                    "通知扫码点餐客人取餐",
                    CellType.Switch,
                    check = it.callNumberMiniProgramSwitch
                )
                list.add(miniProgramSwitchItem)

                viewUiState = 
                    viewUiState.copy(
                        resp = list,
                        originSetting = it
                    )
                

            }, error = {
                ToastManager.showToast(it.message)
            }, isShowDialog = true)
    }
}
