/*
 * Backs a wait-queue management screen: it fetches the waiting-queue entries into its UI state and
 * clears one queue or all queues through the API. Intents reach handleIntent, which either changes
 * dialogState directly or starts a request. Each request reports a failure by showing its errorMsg
 * in a toast. A successful clear runs a fresh query, so the list is re-fetched from the server
 * rather than edited locally.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.mutableStateListOf
import com.talvilia.business.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.data.model.bean.waitqueue.WaitQueueItemInfo
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager

class QueueManageViewModel: BaseViewModel<QueueManageUiState, QueueManageUiIntent, UiEvent>(){
    override fun initialState() = QueueManageUiState()

    /** Intents for the page to act on; InitData waits from the start, so the queue loads when the page opens. */
    val incomingUiIntentFlow = MutableStateFlow<QueueManageUiIntent>(QueueManageUiIntent.InitData)

    /** Loads the waiting queue the page shows. */
    fun initCatchData() = queryWaitQueue()

    /**
     * 处理界面意图
     */
    override suspend fun handleIntent(intent: QueueManageUiIntent, state: QueueManageUiState) {
        // InitData and QueryWaitQueue both end in the same query. DialogDismiss and ShowDialog
        // only copy a new dialogState and leave waitQueue unchanged.
        when(intent){
            is QueueManageUiIntent.QueryWaitQueue -> queryWaitQueue()
            is QueueManageUiIntent.InitData -> initCatchData()
            is QueueManageUiIntent.DialogDismiss -> viewUiState = viewUiState.copy(dialogState = QueueManageDialogState.Dismiss)
            is QueueManageUiIntent.ShowDialog -> viewUiState = viewUiState.copy(dialogState = intent.dialogType)
            is QueueManageUiIntent.ClearWaitQueue -> {
                clearQueueToZero(intent.waitQueue, intent.isAllClear)
            }
        }
    }

    /**
     * With the defaults, or when the item or its queueTypeId is null, the body carries only
     * isAllClear.
     */
    private fun clearQueueToZero(clearItem: WaitQueueItemInfo?=null, isAllClear: Boolean = false) {
        request(
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("isAllClear", isAllClear)
                    .apply {
                        // Example: an item with queueTypeId 3 and isAllClear false sends
                        // isAllClear=false and queueTypeId=3. If isAllClear is true and an item is
                        // given, both fields are still sent.
                        clearItem?.let {
                            clearItem.queueTypeId?.let {
                                // queueTypeId is sent as an Int.
                                put("queueTypeId", it)
                            }
                        }
                    }
                    .build()
                ApiManger.INSTANCE.getBaseApiService().clearWaitQueue(requestBody)
            },
            success = {
                queryWaitQueue()
            },
            error = {
                ToastManager.showToast(it.errorMsg)
            },
            isShowDialog = true
        )
    }

    /**
     * 查询等位队列
     */
    private fun queryWaitQueue() {
        // On success, the result is copied into a new mutableStateListOf for waitQueue, and
        // dialogState is reset to Dismiss. This closes any dialog that led to a clear.
        request(
            block  = {
                ApiManger.INSTANCE.getBaseApiService().getWaitQueueManagerInfoList()
            },
            success = {
                viewUiState = viewUiState.copy(
                    dialogState = QueueManageDialogState.Dismiss,
                    waitQueue = mutableStateListOf<WaitQueueItemInfo>().apply { addAll(it) }
                )
            },
            error = {
                ToastManager.showToast(it.errorMsg)
            },
            isShowDialog = true
        )
    }
}
