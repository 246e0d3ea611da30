/*
 * Shows one shift-handover record and runs the actions on it. The detail is loaded from the server
 * for the chosen day filter and kept in Compose state, which each successful fetch overwrites.
 * Switching the day or saving the petty cash refetches with the current filter. Ending the shift
 * goes through HandoverManager. The listener registered in pageLaunch then sends the user back to
 * the login page once logout completes, and pageDispose unregisters it.
 */
package com.talvilia.business.handover.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.LoginType
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.endTurnDetail
import com.talvilia.business.base.api.modifyBackupAmount
import com.talvilia.business.base.api.printerTurnDetail
import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.popAllNavTo
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.views.toast.ToastManager

class HandoverDetailViewModel(
    private val turnId: Int,
    private val userAccount: String,
    val isOverDay: Boolean
) : BaseViewModel<HandoverDetailUiState, HandoverDetailUiIntent, HandoverDetailUiEvent>() {

    // 交接班详情（核心数据）
    private val _detail = mutableStateOf<EndTurnDetail?>(null)
    /**
     * Read-only view of the detail for the UI. It stays null until the first successful fetch.
     */
    val detail: State<EndTurnDetail?> = _detail

    // 当前选中的日期过滤项
    val selectedDay: MutableState<HandoverDetailDayItem> = mutableStateOf(HandoverDetailDayItem.ALL)

    override fun initialState() = HandoverDetailUiState()

    override suspend fun handleIntent(
        intent: HandoverDetailUiIntent,
        state: HandoverDetailUiState
    ) {
        TODO("Not yet implemented")
    }

    /**
     * 获取交接班详情数据
     */
    fun fetchEndTurnDetail() {
        // Reads selectedDay when the request block runs. On error, _detail keeps its previous
        // value, so the screen keeps showing the earlier data alongside the toast.
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.endTurnDetail(
                    id = turnId,
                    userAccount = userAccount,
                    statisticsDate = selectedDay.value.date
                )
            },
            success = {
                _detail.value = it
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * 切换当前查看的天数过滤条件
     */
    fun switchDay(item: HandoverDetailDayItem) {
        // Picking the day that is already active sends no request. The filter is updated before
        // fetching because fetchEndTurnDetail reads it.
        if (selectedDay.value != item) {
            selectedDay.value = item
            fetchEndTurnDetail()
        }
    }

    /**
     * 修改备用金
     */
    fun modifyBackupAmount(backupAmount: Long) {
        // The detail is not patched locally after saving. Instead, the success branch refetches it
        // with the current day filter.
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.modifyBackupAmount(
                    id = turnId,
                    userAccount = userAccount,
                    backupAmount = backupAmount
                )
            },
            success = {
                ToastManager.showToast("修改成功")
                fetchEndTurnDetail() // 刷新详情数据
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * Sets the petty cash from the amount typed in yuan: a valid amount closes the dialog and is
     * saved in fen, anything else is refused with a toast and the dialog stays.
     */
    fun setBackupAmount(yuan: String) {
        if (yuan.isEmpty() || !AmountUtil.checkYuan(yuan)) {
            ToastManager.showToast("请输入正确的备用金")
            return
        }
        // Hides the dialog before the request starts. The error branch of modifyBackupAmount only
        // shows a toast, so a failed save still leaves the dialog closed.
        viewUiState.showBackupAmountSettingDialog.value = null
        modifyBackupAmount(AmountUtil.changeY2F(yuan))
    }

    /**
     * 执行交班/下班操作
     */
    fun endTurn(printerFlag: Boolean) {
        // printerFlag is passed through to HandoverManager unchanged. Navigation after logout
        // happens only through the listener, so it needs pageLaunch to have run first.
        HandoverManager.get().loginOutTurn(
            printerFlag = printerFlag,
            turnId = turnId,
            userAccount = userAccount
        )
    }

    /**
     * 打印交班单
     */
    fun printerTurnDetail() {
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.printerTurnDetail(
                    turnId,
                    userAccount
                )
            },
            success = {
                ToastManager.showToast("打印交班单成功")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * 交班退出后回到登录页
     */
    private val listener: HandoverManager.Listener =
        object : HandoverManager.Listener {
            override fun onLogoutTurn() {
                // Message-type logins return to the login route with the current user's phone
                // appended. Every other login type gets the route without a phone.
                if (UserManager.getLoginType() == LoginType.MSG) {
                    FSNavigatorManager.navigator.popAllNavTo(
                        "loginMain/{loggedPhone}?&loggedPhone=${
                            UserManager.loginInfo?.userPhone
                        }"
                    )
                } else {
                    FSNavigatorManager.navigator.popAllNavTo(
                        "loginMain/{loggedPhone}?"
                    )
                }
            }
        }
    /**
     * Registers the listener that onLogoutTurn depends on. Call this when the page appears.
     */
    fun pageLaunch() {
        HandoverManager.get()
            .addListener(listener)
    }

    /**
     * Removes the same listener instance that pageLaunch added, so a disposed page no longer
     * reacts to logouts.
     */
    fun pageDispose() {
        HandoverManager.get()
            .removeListener(listener)
    }
}
