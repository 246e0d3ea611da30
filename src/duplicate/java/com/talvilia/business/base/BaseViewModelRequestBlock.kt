/*
 * Runs a suspend request for a view model: it can show the global loading dialog, then passes the
 * response through executeResponse, and on success calls the success callback. Two nested
 * runCatching blocks split failures. The outer one catches errors thrown by the request itself,
 * and the inner one catches errors thrown while checking the response or running success. Both
 * failure paths do the same things: they dismiss loading on the main dispatcher through
 * viewModelScope, convert the throwable with ExceptionHandle.handleException, call error, and can
 * show a toast.
 */
package com.talvilia.business.base

import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.ExceptionHandle
import com.talvilia.logging.fsLogger
import com.talvilia.views.loading.GlobalLoadingManager
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * Des：VM内的请求
 */

internal suspend fun BaseViewModel<*, *, *>.requestBlock(
    isShowDialog: Boolean,
    block: suspend () -> BaseResponse<*>,
    success: (Any?) -> Unit,
    combineLoading: Boolean,
    error: (AppException) -> Unit,
    autoToast: Boolean
) {
    runCatching {
        if (isShowDialog) GlobalLoadingManager.showLoading()
        //请求体
        block()

    }.onSuccess {
        //网络请求成功
        runCatching {
            //校验请求结果码是否正确，不正确会走异常....
            executeResponse(it) { t ->
                success(t)
                // When combineLoading is true the dialog is not dismissed here, so on success it
                // stays open until some other code closes it.
                if (!combineLoading) viewModelScope.launch(Dispatchers.Main) { GlobalLoadingManager.dismissLoading() }
            }
        }.onFailure { e ->
            //打印错误消息
            e.printStackTrace()

            // Here `it` is the outer response value, not the exception, because the lambda names
            // its parameter e.
            fsLogger.debug("runCatching  onFailure: =>$it \nonMethodCall:=> ${block.javaClass}")
            //失败回调
            error(ExceptionHandle.handleException(e))
            viewModelScope.launch(Dispatchers.Main) {
                GlobalLoadingManager.dismissLoading()
            }
            if (autoToast) {
                // This toast shows the raw throwable message, while the outer path shows the
                // converted errorMsg.
                ToastManager.showToast(e.message)
            }
        }

    }.onFailure { e ->
        fsLogger.debug("onFailure: =>$e \nonMethodCall:=> ${block.javaClass}")
        //网络请求异常 关闭弹窗
        viewModelScope.launch(Dispatchers.Main) {
            GlobalLoadingManager.dismissLoading()
        }
        //失败回调
        val err = ExceptionHandle.handleException(e)
        error(err)
        fsLogger.debug(e.stackTraceToString())
        if (autoToast) {
            ToastManager.showToast(err.errorMsg)
        }
    }
}
