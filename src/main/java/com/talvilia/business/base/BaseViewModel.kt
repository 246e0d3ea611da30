/*
 * Base view model for intent-driven screens. Subclasses supply an initial state and a suspend
 * intent handler, and callers push intents through dispatch. A collector started during
 * construction passes each intent, with the state current at that moment, to handleIntent. State
 * lives in a flow changed by updateState. One-off events go through a buffered channel. request
 * wraps a network call with an optional loading dialog, response unwrapping, error mapping and a
 * toast.
 */
package com.talvilia.business.base

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.ExceptionHandle
import com.talvilia.logging.fsLogger
import com.talvilia.views.loading.GlobalLoadingManager
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.ViewModel
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * description: KMP中ViewModel代替 moe.tlaster:precompose-viewmodel
 *
 */
abstract class BaseViewModel<S : UiState, in I : UiIntent, out E : UiEvent> : ViewModel() {


    /**
     * 生成一个初始化的UiState
     *
     *  override fun initialState() = UiState()
     *
     */
    protected abstract fun initialState(): S

    /**
     * Evaluated once on first access, so _uiState and viewUiState both start from the same
     * instance.
     */
    private val initialState: S by lazy { initialState() }

    // UI State
    internal val _uiState: MutableStateFlow<S> by lazy { MutableStateFlow(initialState) }

    private val uiStateFlow: StateFlow<S> by lazy { _uiState }

    @Deprecated("改用viewUiState写法更便捷")
    var uiState: S = uiStateFlow.value

    /**
     * Compose snapshot state that updateState never touches; it changes only when assigned, for
     * example through setViewUiState.
     */
    var viewUiState: S by mutableStateOf(initialState)

    /** Publishes a new page state (the table pages' helpers set it this way). */
    @JvmName("publishViewUiState")
    fun setViewUiState(state: S) {
        viewUiState = state
    }

    // UI Intent
    private val _uiIntent = MutableSharedFlow<I>()

    // UI Events
    private val _viewEvents = Channel<E>(Channel.BUFFERED)
    /**
     * With receiveAsFlow each event reaches only one collector; a send suspends only once the
     * buffer is full.
     */
    val viewEvents: Flow<E> = _viewEvents.receiveAsFlow()


    init {
        // Runs in the base constructor, so intents are collected before any dispatch can emit.
        subscribeIntents()
    }

    protected abstract suspend fun handleIntent(intent: I, state: S)

    private fun subscribeIntents() {
        viewModelScope.launch {
            // The intent flow has no replay or buffer, so each emit waits until this collector
            // takes the intent.
            _uiIntent.collect { reduceEvent(uiStateFlow.value, it) }
        }
    }

    fun dispatch(intent: I) {
        viewModelScope.launch {
            _uiIntent.emit(intent)
        }
    }

    fun sendEvent(event: @UnsafeVariance E) {
        viewModelScope.launch {
            _viewEvents.send(event)
        }
    }

    protected fun updateState(newState: S.() -> S) {
        // The lambda runs with the current state as receiver; for example, updateState {
        // copy(count = count + 1) } on a count of 2 publishes 3.
        _uiState.value = newState(uiStateFlow.value)
        uiState = uiStateFlow.value
    }

    internal fun reduceEvent(state: S, intent: I) {
        // The handler runs in its own coroutine, so a slow handler does not hold up the next
        // intent; handlers can overlap and may see stale state.
        viewModelScope.launch {
            handleIntent(intent, state)
        }
    }

    /**
     * @param block 请求体方法
     * @param success   成功回调
     * @param error 失败回调 可不给
     * @param isShowDialog 是否显示加载框
     * @param loadingMessage 加载框提示信息
     * @param combineLoading 否与其他请求联合
     * @param autoToast 是否自动显示错误吐司，默认true
     */
    fun <T,
            S : UiState,
            I : UiIntent,
            E : UiEvent> BaseViewModel<S, I, E>.request(
        block: suspend () -> BaseResponse<T>,
        success: (T) -> Unit,
        error: (AppException) -> Unit = {},
        isShowDialog: Boolean = false,
        loadingMessage: String = "请求网络中...",
        combineLoading: Boolean = false,
        autoToast: Boolean = true
    ): Job {
        // The returned Job lets the caller cancel the whole request.
        return viewModelScope.launch {
            runCatching {
                // Showing the loader inside runCatching routes any failure here to the outer
                // onFailure.
                if (isShowDialog) GlobalLoadingManager.showLoading()
                //请求体
                block()
            }.onSuccess {
                runCatching {
                    // A non-success response throws AppException here, and so does any exception
                    // from the success callback; both go to the inner onFailure.
                    executeResponse(it) { t ->
                        success(t)
                        // With combineLoading set, the dialog stays open for the caller to close
                        // after related requests finish.
                        if (!combineLoading) {
                            // 请求成功后关闭全局加载框
                            viewModelScope.launch(Dispatchers.Main) {
                                GlobalLoadingManager.dismissLoading()
                            }
                        }
                    }
                }.onFailure { e ->
                    //打印错误消息
                    e.printStackTrace()
                    fsLogger.debug(
                        "runCatching  onFailure: "
                                + "=>$it \nonMethodCall:=> ${block.javaClass}"
                    )
                    viewModelScope.launch(Dispatchers.Main) {
                        GlobalLoadingManager.dismissLoading()
                    }
                    error(ExceptionHandle.handleException(e))
                    // This toast shows the raw exception message, not the mapped one passed to
                    // error.
                    if (autoToast) ToastManager.showToast(e.message)

                }

            }.onFailure { e ->
                fsLogger.debug("onFailure: "
                        + "=>$e \nonMethodCall:=> ${block.javaClass}")
                //这里主动抛出的异常也会进入这里
                viewModelScope.launch(Dispatchers.Main) {
                    GlobalLoadingManager.dismissLoading()
                }
                // Maps any throwable, including AppException from executeResponse, into an
                // AppException for the callback and the toast.
                val err = ExceptionHandle.handleException(e)
                error(err)

                fsLogger.debug(e.stackTraceToString())
                if (autoToast) ToastManager.showToast(err.errorMsg)

            }

        }

    }

    /**
     * 执行请求响应结果
     *
     * @param T 泛型
     * @param response 请求响应体
     * @param success 成功的高阶函数
     */
    internal suspend fun <T> executeResponse(
        response: BaseResponse<T>,
        success: suspend CoroutineScope.(T) -> Unit
    ) {
        // Gives success a CoroutineScope receiver and waits for any children it launches.
        coroutineScope {
            if (response.isSuccess) {
                when (val data = response.responseData) {
                    null -> {
                        // A successful response with no data hands the callback true in place of
                        // T.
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
