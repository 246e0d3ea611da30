/*
 * Holds the current shift-handover detail, loads it through the base API and notifies registered
 * listeners of changes. The companion init creates one instance and get returns it. Construction
 * and the instance init both call refresh, which fetches the detail for the logged-in account and
 * stores it only when it changed. beginTurn and loginOutTurn launch their requests on IO and
 * return immediately.
 */
package com.talvilia.business.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.data.model.bean.changeWork.CurrentTurnDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.dialog.StartWorkConfirmDialog
import com.talvilia.logging.logger
import com.talvilia.logging.otherUncaughtExceptionHandler
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 交接班管理工具类
 */
class HandoverManager private constructor() {

    companion object {
        private var instance: HandoverManager? = null

        fun init() {
            if (instance == null) {
                instance = HandoverManager()
            }
        }

        /**
         * Throws IllegalArgumentException when the companion init has not run yet.
         */
        fun get(): HandoverManager = requireNotNull(instance) { "call init first" }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; work runs on Main unless a
     * launch overrides it with IO.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + otherUncaughtExceptionHandler)

    init {
        refresh()
    }

    private var _detail: CurrentTurnDetail? = null


    private val listeners = mutableSetOf<Listener>()

    /**
     * Snapshot of listeners rebuilt on every change, so notifications iterate a copy and a
     * listener may add or remove listeners from inside its callback.
     */
    private var listenerArr: Array<Listener> = emptyArray()

    private val _shouldShowStartWorkDialog = mutableStateOf(false)

    /**
     * Unlike the companion init, this re-arms the start-work dialog flag before reloading the
     * detail.
     */
    fun init() {
        _shouldShowStartWorkDialog.value = true
        refresh()
    }

    /**
     * 本次交接班内容
     */
    val detail: CurrentTurnDetail?
        get() = _detail

    /**
     * 刷新交接班详情信息
     */
    fun refresh() {
        coroutineScope.launch {
            try {

                val newDetailRequest = async {
                    getCurrentDetail(UserManager.loginInfo?.userAccount.orEmpty())
                }
                val newDetail: CurrentTurnDetail? = newDetailRequest.await()
                // A null result keeps the previous detail, and a result equal by equals triggers
                // no notification.
                if (newDetail != null && this@HandoverManager._detail != newDetail) {
                    _detail = newDetail
                    notifyOnDetailRefreshed(newDetail)
                }
            } catch (e: Exception) {
                // Failures only surface as a toast and a stack trace; the stored detail stays
                // unchanged.
                ToastManager.showToast(e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * 查询交接班详情
     */
    suspend fun getCurrentDetail(userAccount: String): CurrentTurnDetail? = let {
        val leposBaseRsp = ApiManger.INSTANCE.baseApiService.currentTurnDetail(userAccount)
        // Non-success responses become null, which refresh treats as nothing to update.
        if (leposBaseRsp.isSuccess()) leposBaseRsp.data else null
    }

    /**
     * 开启交接班
     */
    fun beginTurn(backupAmount: Long): Boolean {
        // True only means a login existed and the request was launched, not that the request
        // succeeded.
        return UserManager.loginInfo?.also { currentLogin ->
            coroutineScope.launch(Dispatchers.IO) {
                runBeginTurn(currentLogin, backupAmount, this@HandoverManager)
            }
        } != null
    }

    fun loginOutTurn(printerFlag: Boolean, turnId: Int, userAccount: String): Boolean {

        // An empty argument falls back to the logged-in account, e.g. "" with login account "u1"
        // sends "u1".
        val realUserAccount: String? =
            if (userAccount.isEmpty()) UserManager.loginInfo?.userAccount else userAccount

        // Returns false when neither the argument nor the login supplies an account.
        return if (realUserAccount.isNullOrEmpty()) {
            return false
        } else {
            logger(HandoverManager::class.java.simpleName).debug("[loginOutTurn] realUserAccount = $realUserAccount")
            coroutineScope.launch(Dispatchers.IO) {
                loginOutTurnRequest(turnId, realUserAccount, printerFlag)
            }
            true
        }

    }

    fun addListener(listener: Listener) {
        // A duplicate add returns false from the set and leaves the snapshot untouched.
        if (listeners.add(listener)) {
            listenerArr = listeners.toTypedArray()
        }
    }

    fun removeListener(listener: Listener) {
        if (listeners.remove(listener)) {
            listenerArr = listeners.toTypedArray()
        }
    }

    /**
     * 交接班相关监听
     */
    interface Listener {
        //开启交接班
        fun onBeginTurn() {}

        //结束交接班
        fun onLogoutTurn() {}

        /**
         * 交接班数据刷新
         */
        fun onDetailRefreshed(detail: CurrentTurnDetail?) {}
    }

    fun notifyOnBeginTurn() {
        listenerArr.forEach { it.onBeginTurn() }
    }

    fun notifyOnLogoutTurn() {
        listenerArr.forEach { it.onLogoutTurn() }
    }

    private fun notifyOnDetailRefreshed(detail: CurrentTurnDetail?) {
        listenerArr.forEach { it.onDetailRefreshed(detail) }
    }

    fun shouldShowStartWorkDialog(): Boolean {
        // True only with a loaded detail whose isTurn is false while the flag is still set.
        return detail != null && !detail!!.isTurn && _shouldShowStartWorkDialog.value
    }

    @Composable
    fun showStartWorkDialog() {
        // Either callback clears the flag, so the dialog stays hidden until the instance init
        // re-arms it; confirm passes its value to beginTurn as the backup amount.
        StartWorkConfirmDialog(
            onDismiss = {
                _shouldShowStartWorkDialog.value = false
            }, onConfirm = {
                _shouldShowStartWorkDialog.value = false
                beginTurn(it)
            }
        )
    }

}
