/*
 * Drives the cashier-device settings screen: handleIntent sends each intent to a method that calls
 * the device API and writes the result into viewUiState. fetchData loads the device list, splits
 * it into host, main and sub groups, and stores the first host device as hostDevice along with the
 * sub devices and their names. The three edit methods do nothing until hostDevice is set, so a
 * FetchData must have succeeded first. Each edit posts an editSyjDevice body for the host device,
 * then on success reloads through fetchData and clears its dialog flag.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.CashierDeviceItem
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager

class MainSubCashierViewModel : BaseViewModel<MainSubCashierUiState, MainSubCashierUiIntent, UiEvent>() {

    /** 默认数据实现 */
    override fun initialState(): MainSubCashierUiState = MainSubCashierUiState()

    /** 默认执行Intent */
    override suspend fun handleIntent(intent: MainSubCashierUiIntent, state: MainSubCashierUiState) {
        // The state argument is not used here; each method reads viewUiState itself when it runs.
        when (intent) {
            is MainSubCashierUiIntent.FetchData -> {
                fetchData()
            }
            is MainSubCashierUiIntent.ModifyName -> {
                updateDevice(intent.name)
            }
            is MainSubCashierUiIntent.EditCashierMaster -> {
                editCashierMaster()
            }
            is MainSubCashierUiIntent.EditCashierSub -> {
                editCashierSub(intent.indexOfNewHost)
            }
        }
    }

    /**
     * 修改从收银设备 执行网络请求
     */
    private fun editCashierSub(indexOfNewHost:Int){
        // Inside apply, id and deviceName are the host device's own fields, so the body always
        // describes the host, with isMaster set to false.
        viewUiState.hostDevice?.apply {
            // indexOfNewHost points into subDeviceList from the last fetch; if that list is null
            // or the entry's id is null, the host's own id is sent as newMasterSyjId.
            request(
                block = {
                    val body = RequestBodyBuilder()
                        .put("id", id)
                        .put("deviceName", deviceName)
                        .put("isMaster",false)
                        .put("newMasterSyjId", viewUiState.subDeviceList?.get(indexOfNewHost)?.id ?: this.id)
                        .build()
                    ApiManger.INSTANCE.baseApiService.editSyjDevice(body)
                },
                success = {
                    fetchData()
                    viewUiState = viewUiState.copy(editCashierDlg = false)
                    ToastManager.showToast("修改成功")
                },
                error = {  ToastManager.showToast(it.message)
                },
                true)
        }
    }

    /**
     * 修改主收银设备 执行网络请求
     */
    private fun editCashierMaster(){
        // Sends the same body as editCashierSub, but with isMaster true and no newMasterSyjId,
        // which marks the host itself as the main cashier.
        viewUiState.hostDevice?.apply {
            request(
                block = {
                    val body = RequestBodyBuilder()
                        .put("id", id)
                        .put("deviceName", deviceName)
                        .put("isMaster",true)
                        .build()
                    ApiManger.INSTANCE.baseApiService.editSyjDevice(body)
                },
                success = {
                    fetchData()
                    viewUiState = viewUiState.copy(editCashierDlg = false)
                    ToastManager.showToast("修改成功")
                },
                error = {  ToastManager.showToast(it.message)
                },
                true)
        }
    }

    private fun updateDevice(name: String) {
        // Resends the host's current master flag unchanged, so only the name is edited; success
        // closes the name dialog rather than the cashier dialog.
        viewUiState.hostDevice?.apply {
            request(
                block = {
                    val body = RequestBodyBuilder()
                        .put("id", id)
                        .put("deviceName", name)
                        .put("isMaster",master)
                        .build()
                    ApiManger.INSTANCE.baseApiService.editSyjDevice(body)
                },
                success = {
                    fetchData()
                    viewUiState = viewUiState.copy(editNameDlg = false)
                    ToastManager.showToast("修改成功")
                },
                error = {  ToastManager.showToast(it.message)
                },
                true)
        }
    }

    private fun fetchData() {
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.getSyjList()
            },
            success = {
                val newSubDeviceList = mutableListOf<CashierDeviceItem>()
                val mainSubDeviceList = mutableListOf<CashierDeviceItem>()
                val hostList = mutableListOf<CashierDeviceItem>()
                val subNameList = mutableListOf<String>()
                var isHasMaster = false
                it.forEach { cashierDevice ->
                    if (cashierDevice.host){
                        hostList.add(cashierDevice)
                        // The last host device seen decides the flag: a host with master=false
                        // gives true, so the main-cashier category is added.
                        isHasMaster = !cashierDevice.master
                    }else{
                        if (cashierDevice.master){
                            // Devices that are not the host but are flagged master make up the
                            // main-cashier group.
                            mainSubDeviceList.add(cashierDevice)
                        }else{
                            // Names and devices are added in the same branch, so
                            // subDeviceNameList[i] describes subDeviceList[i], which
                            // editCashierSub's index relies on.
                            subNameList.add(cashierDevice.deviceName)
                            newSubDeviceList.add(cashierDevice)
                        }
                    }
                }
                val categories = mutableListOf<CashierCategory>()
                val localInfo = CashierCategory("本机信息", "暂无连接本机设备", hostList)
                categories.add(localInfo)

                if (isHasMaster){
                    // Example: a host with master=false gives local, main and sub categories; a
                    // host with master=true, or no host at all, gives only local and sub.
                    val mainCashierInfo = CashierCategory("主收银机设备信息", "暂无连接主收银设备", mainSubDeviceList)
                    categories.add(mainCashierInfo)
                }

                val subCashierInfo = CashierCategory("副收银机设备信息", "暂无连接副收银设备", newSubDeviceList)
                categories.add(subCashierInfo)
                viewUiState = viewUiState.copy(resp = categories, hostDevice = hostList.firstOrNull(), subDeviceNameList = subNameList, subDeviceList = newSubDeviceList)
            },
            error = { ToastManager.showToast(it.message) },
            true
        )
    }

}
