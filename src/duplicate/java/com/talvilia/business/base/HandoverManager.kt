/*
 * Singleton that holds the logged-in user's current shift detail, fetched from the backend, and
 * reports shift events to registered listeners. The companion init must run before get, and
 * building the instance starts a refresh at once on a main-dispatcher scope. beginTurn and
 * loginOutTurn launch IO requests and return right away, telling only whether a request was
 * launched. When beginTurn launches, a refresh follows its request. A Compose state flag, armed by
 * the instance init and cleared by the dialog callbacks, works with the detail to decide whether
 * the start-work dialog shows.
 */
package com.talvilia.business.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.data.model.bean.changeWork.CurrentTurnDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.dialog.StartWorkConfirmDialog
import com.talvilia.logging.logger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HandoverManager private constructor() {
    companion object {
        private var INSTANCE: HandoverManager? = null

        /**
         * Creates the instance only on the first call. Later calls keep the existing one, whose
         * constructor has already started a refresh.
         */
        fun init() {
            if (INSTANCE == null) {
                INSTANCE = HandoverManager()
            }
        }

        fun get(): HandoverManager {
            return requireNotNull(INSTANCE) { "call init first" }
        }
    }

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private var _detail: CurrentTurnDetail? = null


    interface Listener {
        fun onBeginTurn() {}

        fun onLogoutTurn() {}

        fun onDetailRefreshed(detail: CurrentTurnDetail?) {}
    }

    private val listeners = mutableSetOf<HandoverManager.Listener>()
    /**
     * Copy of listeners rebuilt on each successful add or remove. The notify loops walk this copy,
     * so a listener can add or remove listeners during a callback without disturbing the loop.
     */
    private var listenerArr: Array<HandoverManager.Listener> = arrayOf()

    /** 局部对象, 对外隐藏接口访问. */
    private val _shouldShowStartWorkDialog = mutableStateOf(false)


    init {
        refresh()
    }

    /**
     * Arms the start-work dialog flag and fetches the detail again. This differs from the
     * companion init, which only creates the instance.
     */
    fun init() {
        _shouldShowStartWorkDialog.value = true
        refresh()

    }

    /** null if not initialized. */
    val detail: CurrentTurnDetail?
        get() = _detail

    fun refresh() {
        coroutineScope.launch {
            try {
                val newDetailRequest = async {
                    getCurrentDetail(UserManager.loginInfo?.userAccount ?: return@async null)
                }
                val newDetail = newDetailRequest.await()
                    ?: return@launch
                // Listeners hear of a refresh only when the fetched detail is not equal to the
                // stored one.
                if (_detail != newDetail) {
                    // 请求协程只返回结果, [_detail] 只在这里修改, 注意原子性问题.
                    _detail = newDetail
                    notifyOnDetailRefreshed(newDetail)
                }
            } catch (e: Exception) {
                ToastManager.showToast(e.message)
                e.printStackTrace()
            }
        }
    }

    private suspend fun getCurrentDetail(userAccount: String) =
        ApiManger.INSTANCE.baseApiService.currentTurnDetail(userAccount).let { response ->
            if (response.isSuccess) response.data else null
        }

    fun beginTurn(backupAmount: Long): Boolean {
        val loginInfo = UserManager.loginInfo ?: return false

        // Returns true once the request is launched. The server outcome reaches callers only
        // through onBeginTurn and the following refresh.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                ApiManger.INSTANCE
                    .baseApiService
                    .beginTurn(loginInfo.userAccount, backupAmount)
                    .let {
                        if (it.isSuccess) notifyOnBeginTurn()
                    }
            } catch (e: Exception) {
                ToastManager.showToast(e.message)
                e.printStackTrace()
            } finally {
                // Runs whether the call succeeded, failed or threw. refresh launches its own work
                // on the main scope.
                refresh()
            }
        }
        return true
    }

    fun loginOutTurn(printerFlag: Boolean, turnId: Int, userAccount: String): Boolean {
        // An empty userAccount falls back to the logged-in account. For example, "" with nobody
        // logged in gives null, and the method returns false without sending a request.
        val realUserAccount = if (userAccount.isEmpty()) {
            UserManager.loginInfo?.userAccount
        } else {
            userAccount
        }

        if (realUserAccount.isNullOrEmpty()) return false

        logger(this::class.java.simpleName).debug("[loginOutTurn] realUserAccount = $realUserAccount")

        coroutineScope.launch(Dispatchers.IO) {
            try {
                ApiManger.INSTANCE
                    .baseApiService
                    .loginOutTurn(turnId, realUserAccount, printerFlag)
                    .let {
                        // 监听回调切回主线程
                        if (it.isSuccess) withContext(Dispatchers.Main) { notifyOnLogoutTurn() }
                    }
            } catch (e: Exception) {
                ToastManager.showToast(e.message)
                e.printStackTrace()
            }
        }
        return true
    }

    fun addListener(listener: Listener) {
        if (listeners.add(listener)) listenerArr = listeners.toTypedArray()
    }

    fun removeListener(listener: Listener) {
        if (this.listeners.remove(listener)) listenerArr = listeners.toTypedArray()
    }

    private fun notifyOnBeginTurn() {
        listenerArr.forEach(Listener::onBeginTurn)
    }

    private fun notifyOnLogoutTurn() {

        listenerArr.forEach(Listener::onLogoutTurn)
    }

    private fun notifyOnDetailRefreshed(detail: CurrentTurnDetail?) {
        listenerArr.forEach { it.onDetailRefreshed(detail) }
    }

    /**
     * 配合 [showStartWorkDialog] 一起使用.
     */
    fun shouldShowStartWorkDialog() =
        detail?.run { !isTurn && _shouldShowStartWorkDialog.value } == true

    @Composable
    fun showStartWorkDialog() {
        // Both callbacks clear the flag, so shouldShowStartWorkDialog turns false after either
        // choice. That check is true only when a detail is loaded, its isTurn is false and the
        // flag is still set. Confirm also starts a turn with the entered amount.
        StartWorkConfirmDialog(
            { _shouldShowStartWorkDialog.value = false },
            { backupAmount: Long ->
                _shouldShowStartWorkDialog.value = false
                beginTurn(backupAmount)
            }
        )
    }
}
