/*
 * Opens the route from a clicked text annotation and suspends for its result. A ParamBean tagged
 * with ActiveResult.ACTION whose JSON says activated is handed to handleActived. Other results
 * show a failure toast.
 */
package com.talvilia.business.activate.index

import androidx.compose.ui.text.AnnotatedString

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.views.toast.ToastManager
import com.talvilia.webview.javafx.YueHuiParams
import com.google.gson.Gson

suspend fun navigateForActivation(link: AnnotatedString.Range<String>,viewModel: ActivateIndexViewModel){
    val result = FSNavigatorManager.navigator.navigateForResult(link.item)
    print("result = $result")
    if (result is YueHuiParams.ParamBean) {
        try {
            // A ParamBean with another action is dropped without a toast, and JSON parse errors
            // are only printed.
            if (result.action == ActiveResult.ACTION){
                val activeResult = Gson().fromJson(result.data,ActiveResult::class.java)
                if (activeResult.activated){
                    viewModel.handleActived()
                }else{
                    ToastManager.showToast("激活失败")
                }
            }
        }catch (err:Exception){
            err.printStackTrace()
        }
    }else{
        ToastManager.showToast("激活失败")
    }
}
