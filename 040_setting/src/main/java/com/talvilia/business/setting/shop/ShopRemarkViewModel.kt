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
                viewUiState = viewUiState.copy(
                    isDlgShow = true,
                    dlgType = intent.type,
                    dlgRemarkContent = intent.remark?.content ?: "",
                    dlgRemarkId = if (intent.type == RemarkDlgType.ADD) {
                        (viewUiState.remarkTypeList?.size ?: 0) + 1
                    } else {
                        // For EDIT the id comes from the remark being edited, falling back to 0
                        // when the dialog opens without one.
                        intent.remark?.id ?: 0
                    },
                    shopRemark = intent.remark
                )
            }

            is ShopRemarkUiIntent.RemarkDlgContent -> {
                // Only the text changes on each keystroke; the dialog type and id keep the values
                // set when it opened.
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
     * A null remark still sends id 0, and the refetch then falls back to type 0.
     */
    private fun delRemark(remark: ShopRemark?) = request<Any>(
        block = {
            val requestBody = RequestBodyBuilder().put(
                "id", remark?.id ?: 0
            ).build()
            ApiManger.INSTANCE.baseApiService.deleteRemark(requestBody)
        },
        onSuccess = {
            fetchDetail(remark?.remarkType ?: 0)
        },
        onError = {
            ToastManager.showToast(it.message)
        }, needLoading = true
    )

    private fun editRemark() = request<Any>(
        block = {
            val shopRemark = (viewUiState as? ShopRemarkUiState)?.shopRemark
            val remarkId = shopRemark?.id ?: 0
            val requestBody = RequestBodyBuilder().put(
                "id", remarkId
            ).put(
                "content", (viewUiState as? ShopRemarkUiState)?.dlgRemarkContent
            ).build()
            ApiManger.INSTANCE.baseApiService.editRemark(requestBody)
        },
        onSuccess = {
            (viewUiState as? ShopRemarkUiState)?.shopRemark?.content =
                (viewUiState as? ShopRemarkUiState)?.dlgRemarkContent
            viewUiState = viewUiState.copy(
                isDlgShow = false
            )
        },
        onError = {
            ToastManager.showToast(it.message)
        }, needLoading = true
    )

    /**
     * The new remark goes to the currently selected type; the dialog closes before that type's
     * list is refetched.
     */
    private fun addRemark() = request<Any>(
        block = {
            val requestBody = RequestBodyBuilder().put(
                "remarkType", viewUiState.currentType
            ).put(
                "content", viewUiState.dlgRemarkContent
            ).build()
            ApiManger.INSTANCE.baseApiService.addRemark(requestBody)
        },
        onSuccess = {
            viewUiState = viewUiState.copy(
                isDlgShow = false
            )
            fetchDetail(viewUiState.currentType)
        },
        onError = {
            ToastManager.showToast(it.message)
        }, needLoading = true
    )

    private fun clickType(type: Int) {
        // The type value is used as a list index here but as a remarkType when fetching, so both
        // only agree while remarkType matches list position; get throws if it is out of range.
        val typeName = viewUiState.remarkTypeList?.get(type)?.name ?: ""
        viewUiState = viewUiState.copy(
            currentType = type,
            currentTypeName = typeName
        )
        fetchDetail(type)
    }

    private fun fetchData() = request<List<ShopRemarkType>>(
        block = {
            ApiManger.INSTANCE.baseApiService.getShopRemarkType()
        },
        onSuccess = {
            var typeId = 0
            var typeName = ""
            if (it.isNotEmpty()) {
                // The first type is selected by default and its remarks are fetched straight away;
                // an empty list leaves currentType 0 and an empty name.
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
        onError = {
            ToastManager.showToast(it.message)
        }, needLoading = true
    )

    private fun fetchDetail(remarkType: Int) = request<List<ShopRemark>>(
        block = {
            ApiManger.INSTANCE.baseApiService.getShopRemark(remarkType)
        },
        onSuccess = {
            viewUiState = viewUiState.copy(
                remarkList = it
            )
            viewModelScope.launch {
                // Runs in its own coroutine after remarkList is set, so the screen updates before
                // the sync finishes.
                syncRemarkDetail(it, remarkType)
            }
        },
        onError = {
            ToastManager.showToast(it.message)
        }, needLoading = true
    )
}
