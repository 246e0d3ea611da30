/*
 * Base MVI view model: intents go through dispatch into a shared flow that is collected from init,
 * and each intent is passed with a snapshot of the current state to the subclass's handleIntent in
 * its own coroutine. State lives in a lazily created MutableStateFlow and is changed through
 * updateState, while one-off events go out through a buffered channel. The request helper runs a
 * network call, shows and hides the global loading dialog, and unwraps BaseResponse through
 * executeResponse, routing failures to the error callback and a toast.
 */
package com.talvilia.business.base

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.ExceptionHandle
import com.talvilia.views.loading.GlobalLoadingManager
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.ViewModel
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 *利用flow的collect特性.同时更新值
 *  viewState.collect{ state->
 *
 *     }
 */

/** .根View模型
 */
abstract class BaseViewModel<S : UiState, I : UiIntent, E : UiEvent> : ViewModel() {

    /** 初始状态*/
    private val initialState: S by lazy { initialState() }

    /**
     * Reached while the base class is being built, because viewUiState is initialised from
     * initialState, so an override must not read fields of the subclass, which are not yet set at
     * that point.
     */
    protected abstract fun initialState(): S

    /** 可变状态*/
    internal val _uiState: MutableStateFlow<S> by lazy { MutableStateFlow(initialState) }


    private val uiStateFlow: StateFlow<S> by lazy { _uiState }

    @Deprecated("改用viewUiState写法更便捷")
    var uiState = uiStateFlow.value

    var viewUiState by mutableStateOf(initialState)

    /** 意图
     * */
    private val _uiIntent: MutableSharedFlow<I> = MutableSharedFlow()

    /**事件
     * */
    private val _viewEvents: Channel<E> = Channel(Channel.BUFFERED)

    /**
     * receiveAsFlow hands each event to just one collector, and events sent before anything
     * collects wait in the channel buffer.
     */
    val viewEvents: Flow<E> = _viewEvents.receiveAsFlow()


    init {
        // 订阅 意图事件
        subscribeIntents()
    }


    private fun subscribeIntents() {
        viewModelScope.launch {
            // The state handed on is whatever the flow holds when the intent is collected, not
            // when it was dispatched.
            _uiIntent.collect { reduceEvent(uiStateFlow.value, it) }
        }
    }

    fun dispatch(intent: I) {
        viewModelScope.launch {
            _uiIntent.emit(intent)
        }
    }

    protected fun sendEvent(event: E) {
        viewModelScope.launch {
            _viewEvents.send(event)
        }
    }

    /**
     * 用当前状态计算出新状态并更新
     * */
    protected fun updateState(newState: S.() -> S) {
        // The lambda runs with the current state as receiver, so updateState { copy(count = count
        // + 1) } turns count 2 into 3.
        _uiState.value = newState(uiStateFlow.value)
        uiState = uiStateFlow.value
    }


    //核心处理意图
    internal fun reduceEvent(state: S, intent: I) {
        // Each intent gets its own coroutine, so a slow handler does not hold up the next intent.
        viewModelScope.launch {
            handleIntent(intent, state)
        }
    }

    protected abstract suspend fun handleIntent(intent: I, state: S)


    //###############请求返回处理###############//

    /**
     * 网络请求处理
     *
     * @param block          请求体方法
     * @param success        成功回调
     * @param error          失败回调
     * @param isShowDialog   是否显示加载框
     * @param loadingMessage 加载框提示内容
     * @param combineLoading 是否与外部控件结合  默认false 不结合
     */
    fun <T, S : UiState, I : UiIntent, E : UiEvent> BaseViewModel<S, I, E>.request(
        block: suspend () -> BaseResponse<T>, success: (T) -> Unit, error: (AppException) -> Unit = {},
        isShowDialog: Boolean = false, loadingMessage: String = "请求网络中...", combineLoading: Boolean = false,
        autoToast: Boolean = true,
    ): Job {
        return viewModelScope.launch {
            runCatching {
                if (isShowDialog) GlobalLoadingManager.showLoading()
                // Exceptions from showLoading or block reach the outer onFailure, which maps them
                // before toasting.
                block()
            }.onSuccess { response ->
                runCatching {
                    // The AppException from a non-success response, and anything thrown by
                    // success, are caught by the inner onFailure.
                    executeResponse(response) { data ->
                        success(data)
                        // With combineLoading set, a successful call leaves the dialog open for
                        // the caller to close.
                        if (!combineLoading) {
                            // 请求成功后关闭全局加载框
                            viewModelScope.launch(Dispatchers.Main) {
                                GlobalLoadingManager.dismissLoading()
                            }
                        }
                    }
                }.onFailure { e ->
                    viewModelScope.launch(Dispatchers.Main) {
                        GlobalLoadingManager.dismissLoading()
                    }
                    error(ExceptionHandle.handleException(e))
                    // This branch toasts the raw exception message, while the outer branch toasts
                    // the mapped errorMsg.
                    if (autoToast) ToastManager.showToast(e.message)
                }
            }.onFailure { e ->
                viewModelScope.launch(Dispatchers.Main) {
                    GlobalLoadingManager.dismissLoading()
                }
                val err = ExceptionHandle.handleException(e)
                error(err)
                if (autoToast) ToastManager.showToast(err.errorMsg)
            }
        }
    }


    /** 校验响应，成功则回调数据，失败则抛出AppException */
    internal suspend fun <T> executeResponse(response: BaseResponse<T>, success: suspend CoroutineScope.(T) -> Unit) {
        coroutineScope {
            // A failed response throws an AppException carrying its code, message, data and
            // message id.
            if (response.isSuccess) {
                when (val data = response.responseData) {
                    null -> {
                        // A successful response with null data passes true to success, cast to T.
                        success(true as T)
                    }
                    else -> {
                        success(data)
                    }
                }
            } else throw AppException(
                response.responseCode, response.responseMsg, response.responseMsg, null, response.responseData, response.responseMsgId
            )
        }
    }

}
