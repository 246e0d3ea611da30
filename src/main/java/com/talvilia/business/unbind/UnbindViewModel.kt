package com.talvilia.business.unbind

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.api.syjUnBind
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.util.Md5Util
import com.talvilia.device.CPUUtils
import com.talvilia.views.toast.ToastManager

class UnbindViewModel : BaseViewModel<UnbindState,UnbindIntent,UnbindEvent>() {
    override fun initialState(): UnbindState {
        return UnbindState()
    }

    override suspend fun handleIntent(intent: UnbindIntent, state: UnbindState) {

    }

    /**
     * Only the MD5 hash of the password is sent, never the plain text; model and brand are
     * fixed to "WINDOWS"; the device is the id the backend knows this till by (the login's).
     */
    fun unbind(username:String,password:String,version:Int){
        request({
            ApiManger.INSTANCE.baseApiService.syjUnBind(
                userName = username,
                passWord = Md5Util.getMd5Str(password),
                device = CPUUtils.getUuid(),
                mobileModel = "WINDOWS",
                mobileBrand = "WINDOWS",
                version = version
            )
        },{
            // On success, leave the unbind page by going back once.
            FSNavigatorManager.navigator.goBack()
        },{
            it.printStackTrace()
            // A failure with a null message shows an empty toast rather than being skipped.
            ToastManager.showToast(it.message?:"")
        }, true, autoToast = false)
    }
}
