package com.talvilia.business.handover.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.UserManager
import com.talvilia.localservice.OfflineOrderSynchronizer
import com.talvilia.business.base.data.model.bean.changeWork.CurrentTurnDetail

class HandoverViewModel : BaseViewModel<HandoverUiState, HandoverUiIntent, HandoverUiEvent>() {

    /**
     * Seeded with whatever detail the manager holds now, possibly null, before refresh delivers a
     * newer one.
     */
    private val _turnDetail = mutableStateOf(HandoverManager.get().detail)
    val turnDetail: State<CurrentTurnDetail?> = _turnDetail

    /**
     * Triggers a refresh so the listener registered on launch can replace the seeded detail.
     */
    override fun initialState(): HandoverUiState {
        HandoverManager.get().refresh()
        return HandoverUiState.of(HandoverManager.get().detail)
    }

    /**
     * No intents exist, so this is never expected to be reached; calling it throws.
     */
    override suspend fun handleIntent(intent: HandoverUiIntent, state: HandoverUiState) {
        TODO("Not yet implemented")
    }

    /**
     * Count of the shop's orders taken offline and not yet uploaded; while above 0 the upload dialog
     * shows instead of the handover.
     */
    val orderUploadDialog: MutableState<Int> = mutableStateOf(0)

    /**
     * The unuploaded offline orders check before handover: true when none are left; otherwise their
     * count opens the upload dialog.
     */
    fun checkOfflineOrders(): Boolean {
        val shopId = UserManager.loginInfo?.shopId?.toInt() ?: return true
        orderUploadDialog.value = OfflineOrderSynchronizer.get().getNeedSyncOrders(shopId).size
        return orderUploadDialog.value == 0
    }

    /** Uploads the offline orders from the dialog. */
    fun syncOfflineOrders() {
        orderUploadDialog.value = 0
        UserManager.loginInfo?.shopId?.toInt()?.let { OfflineOrderSynchronizer.get().sync(it, "订单上传成功") }
    }

    fun beginTurn(backupAmount: Long) {
        HandoverManager.get().beginTurn(backupAmount)
    }

    /**
     * Pair with pageDispose; the listener is an inner class, so leaving it registered keeps this
     * view model reachable from the manager.
     */
    fun pageLaunch() {
        HandoverManager.get().addListener(listener)
    }

    fun pageDispose() {
        HandoverManager.get().removeListener(listener)
    }

    // region 内部类
    private val listener = TurnListener()
    /**
     * Pushes each refreshed detail, including null, into Compose state so the dialogs recompose.
     */
    private inner class TurnListener : HandoverManager.Listener {
        override fun onDetailRefreshed(detail: CurrentTurnDetail?) {
            _turnDetail.value = detail
            viewUiState = HandoverUiState.of(detail)
        }
    }
    // endregion

}
