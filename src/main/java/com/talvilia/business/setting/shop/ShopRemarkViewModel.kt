/*
 * Runs the shop remark settings screen. It loads the remark types, selects the first one and loads
 * that type's remarks, and it adds, edits or deletes remarks through the API. Each call goes
 * through request with its loading dialog shown and shows failures as a toast. State lives in
 * viewUiState and changes by copy. The RemarkDlg intent fills the dialog fields (content,
 * shopRemark), and AddRemark and EditRemark read those fields later, so it must come first.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.ShopRemark
import com.talvilia.business.base.data.model.bean.ShopRemarkType
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class ShopRemarkViewModel : BaseViewModel<ShopRemarkUiState, ShopRemarkUiIntent, ShopRemarkEvent>() {
    override fun initialState(): ShopRemarkUiState = ShopRemarkUiState()

    override suspend fun handleIntent(intent: ShopRemarkUiIntent, state: ShopRemarkUiState) {
        when (intent) {
            is ShopRemarkUiIntent.FetchData -> {
                fetchData()
            }
            is ShopRemarkUiIntent.ClickType -> {
                clickType(intent.type)
            }
            is ShopRemarkUiIntent.RemarkDlg -> {
                // Opens the edit dialog. For ADD the index is one past the number of remark types,
                // so three types give 4. Otherwise it is the remark's id, or 0 when no remark is
                // given.
                viewUiState = viewUiState.copy(
                    showEditRemarkDlg = true,
                    dlgType = intent.type,
                    dlgRemarkContent = intent.remark?.content ?: "",
                    dlgRemarkIndex = if (intent.type == RemarkDlgType.ADD) {
                        (viewUiState.remarkTypeList?.size ?: 0) + 1
                    } else {
                        intent.remark?.id ?: 0
                    },
                    shopRemark = intent.remark
                )
            }

            is ShopRemarkUiIntent.RemarkDlgContent -> {
                // Stores each change to the dialog text, since add and edit read the content from
                // state when they send the request.
                viewUiState = viewUiState.copy(
                    dlgRemarkContent = intent.content
                )
            }

            is ShopRemarkUiIntent.AddRemark -> {
                addRemark()
            }

            is ShopRemarkUiIntent.EditRemark -> {
                editRemark()
            }

            is ShopRemarkUiIntent.DelRemark -> {
                delRemark(intent.remark)
            }
        }
    }

    /**
     * Sends id 0 when the remark is null, and on success reloads the list for the remark's type,
     * which falls back to type 0.
     */
    private fun delRemark(remark: ShopRemark?) = request(
        block = {
            val requestBody = RequestBodyBuilder().put(
                "id", remark?.id ?: 0
            ).build()
            ApiManger.INSTANCE.baseApiService.deleteRemark(requestBody)
        },
        success = {
            fetchDetail(remark?.remarkType ?: 0)
        },
        error = {
            ToastManager.showToast(it.message)
        }, isShowDialog = true
    )

    /**
     * Edit sends the stored remark's id with the dialog text. On success it sets the new content
     * on that stored remark object and closes the dialog without fetching the list again.
     */
    private fun editRemark() = request(
        block = {
            val shopRemark = (viewUiState as? ShopRemarkUiState)?.shopRemark
            val remarkId = shopRemark?.id ?: 0
            val requestBody = RequestBodyBuilder().put(
                "id", remarkId
            ).put(
                "content", (viewUiState as? ShopRemarkUiState)?.dlgRemarkContent ?: ""
            ).build()
            ApiManger.INSTANCE.baseApiService.editRemark(requestBody)
        },
        success = {
            (viewUiState as? ShopRemarkUiState)?.shopRemark?.content =
                (viewUiState as? ShopRemarkUiState)?.dlgRemarkContent ?: ""
            viewUiState = viewUiState.copy(
                showEditRemarkDlg = false
            )
        },
        error = {
            ToastManager.showToast(it.message)
        }, isShowDialog = true
    )

    /**
     * Adds the remark under currentType, then closes the dialog and reloads that type's remarks.
     */
    private fun addRemark() = request(
        block = {
            val requestBody = RequestBodyBuilder().put(
                "remarkType", viewUiState.currentType
            ).put(
                "content", viewUiState.dlgRemarkContent
            ).build()
            ApiManger.INSTANCE.baseApiService.addRemark(requestBody)
        },
        success = {
            viewUiState = viewUiState.copy(
                showEditRemarkDlg = false
            )
            fetchDetail(viewUiState.currentType)
        },
        error = {
            ToastManager.showToast(it.message)
        }, isShowDialog = true
    )

    private fun clickType(type: Int) {
        // The same value serves as a position in remarkTypeList, to read the name, and as the type
        // sent to fetchDetail. A null list gives an empty name.
        val typeName = viewUiState.remarkTypeList?.get(type)?.name ?: ""
        viewUiState = viewUiState.copy(
            currentType = type,
            currentTypeName = typeName
        )
        fetchDetail(type)
    }

    private fun fetchData() = request(
        block = {
            ApiManger.INSTANCE.baseApiService.getShopRemarkType()
        },
        success = {
            var typeId = 0
            var typeName = ""
            if (it.isNotEmpty()) {
                // Picks the first type as the selection. An empty result keeps type 0 with an
                // empty name and fetches no remarks.
                it[0].let { firstType ->
                    fetchDetail(firstType.remarkType)
                    typeId = firstType.remarkType
                    typeName = firstType.name
                }
            }
            viewUiState = viewUiState.copy(
                currentType = typeId,
                currentTypeName = typeName,
                remarkTypeList = it
            )
        },
        error = {
            ToastManager.showToast(it.message)
        }, isShowDialog = true
    )

    /**
     * Replaces remarkList with the fetched remarks, then passes them with their type to
     * saveFetchedRemarks in a separate coroutine, so the state update does not wait for it.
     */
    private fun fetchDetail(remarkType: Int) = request(
        block = {
            ApiManger.INSTANCE.baseApiService.getShopRemark(remarkType)
        },
        success = {
            viewUiState = viewUiState.copy(
                remarkList = it
            )
            viewModelScope.launch {
                saveFetchedRemarks(it, remarkType)
            }
        },
        error = {
            ToastManager.showToast(it.message)
        }, isShowDialog = true
    )
}
