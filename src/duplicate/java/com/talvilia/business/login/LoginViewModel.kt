/*
 * Runs the login window's logic: it turns each LoginViewIntent into a change of the observable
 * fields in LoginViewState, or into a network request whose callbacks update that state, show
 * toasts or send LoginEvent values. Account login posts the credentials and signs in directly. SMS
 * login first fetches the stores bound to the phone, shows them in a list, and then signs in with
 * the chosen shop id. Every successful login goes through navigateAfterLoggedIn, which runs an
 * activation check and then either sends a navigation event or loads the combined settings and
 * reconnects saved printers. Password reset moves through set steps: image captcha, SMS code, code
 * check, then the new password, and each success switches the right-hand window.
 */
package com.talvilia.business.login

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.LoginType
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.getActiveFlag
import com.talvilia.business.base.config.APP_TYPE_ANDRIOD_LEPOS
import com.talvilia.business.base.data.model.bean.AccountBean
import com.talvilia.business.base.data.model.bean.StoreItem
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.updatePrinterList
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.util.Md5Util
import com.talvilia.device.CPUUtils
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.views.loading.GlobalLoadingManager
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * Handlers change uiState's observable values in place and hand the same object back from
 * updateState, so composables reading those values recompose without the state object being
 * replaced.
 */
class LoginViewModel : BaseViewModel<LoginViewState, LoginViewIntent, LoginEvent>() {

    /**
     * 获取Windows的品牌模型
     */
    val windowsBrandModel: String by lazy {
        // Any Windows name not listed, and any other operating system, maps to the generic value.
        when (System.getProperty("os.name")) {
            "Windows 10" -> {
                "win10"
            }

            "Windows 11" -> {
                "win11"
            }

            "Windows 7" -> {
                "win7"
            }

            "Windows 8" -> {
                "win8"
            }

            else -> {
                "win"
            }
        }
    }

    /**
     * Each pager builds pages of 10 with a prefetch distance of 1, so the next page loads when the
     * user is one item from the end. cachedIn keeps loaded pages across recomposition within
     * viewModelScope.
     */
    var mStoreList: Flow<PagingData<StoreItem>> = Pager(
        PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10)
    ) {
        // The factory lambda builds a new paging source each time the pager needs one. It passes
        // this view model and a page size of 10, matching the PagingConfig.
        StoreListPagingSource(this, 10)
    }.flow.cachedIn(viewModelScope)

    /**
     * Replaces the flow with a fresh pager so reopening the store dialog starts from the first
     * page instead of the cached one; collectors of the old flow keep receiving the old data, so
     * the UI must read mStoreList again.
     */
    fun clearStoreList() {
        mStoreList = Pager(
            PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10)
        ) {
            StoreListPagingSource(this, 10)
        }.flow.cachedIn(viewModelScope)
    }

    override fun initialState(): LoginViewState {
        return LoginViewState()
    }

    /**
     * Routes each intent to one handler. The input intents only write one field, while the login,
     * code and reset intents start requests. The state parameter is not read; handlers go through
     * uiState directly.
     */
    override suspend fun handleIntent(intent: LoginViewIntent, state: LoginViewState) {
        when (intent) {
            //登录
            is LoginViewIntent.LoginByAccountInput -> {
                // The same intent covers both login methods: account login signs in directly,
                // while the SMS path first fetches the stores bound to the phone and the sign-in
                // happens later in loginBySms after a store is chosen.
                if (uiState.isAccountLogin.value) {
                    loginByAccount()
                } else {
                    getLoginStoreList()
                }
            }

            is LoginViewIntent.LoginByRememberAccount -> loginByRememberAccount(intent.account,intent.pwd)

            //账号登录
            is LoginViewIntent.UpdateAccountInput -> updateAccount(intent.account)
            is LoginViewIntent.UpdatePasswordInput -> updatePassword(intent.pwd)

            //验证码登录
            is LoginViewIntent.UpdatePhoneInput -> updatePhone(intent.phone)
            is LoginViewIntent.UpdateVerifyCodeInput -> updateVerifyCode(intent.code)
            is LoginViewIntent.LoginBySms -> loginBySms()
            is LoginViewIntent.OnStoreItemChoose -> updateChooseStore(intent.shopId)
            is LoginViewIntent.UpdateLoginMethod -> updateLoginMethod(intent.isAccount)
            is LoginViewIntent.GetVerifyCode -> getSmsVerifyCode()
            is LoginViewIntent.ToggleRememberPwd -> toggleRememberPwdSetting(intent.remember)
            is LoginViewIntent.SwitchRightWindow -> switchRightWindow(intent.state)
            is LoginViewIntent.UpdateShopIdInput -> updateShopIdInput(intent.shopId)

            //重置密码
            is LoginViewIntent.UpdateImageCodeInput -> updateImageCodeInput(intent.code)
            is LoginViewIntent.UpdateResetPhoneInput -> updateResetPhoneInput(intent.phone)
            is LoginViewIntent.UpdateResetVerifyCodeInput -> updateResetVerifyCodeInput(intent.verifyCode)
            is LoginViewIntent.UpdateResetPasswordInput -> updateResetPwdInput(intent.pwd)
            is LoginViewIntent.UpdateConfirmPasswordInput -> updateResetConfirmPwdInput(intent.pwd)
            is LoginViewIntent.ResetPassword -> resetPassword()
            is LoginViewIntent.GetResetVerifyCode -> getResetPwdVerifyCode()
            is LoginViewIntent.GetResetImgVerifyCode -> getResetPwdImgCode()
            is LoginViewIntent.VerifyResetPhoneCode -> verifyResetPhoneCode()

            is LoginViewIntent.UpdateEncryptPwd -> updatePwdEncryptState(intent.encrypt)
            is LoginViewIntent.UpdateEncryptRestPwd -> updateResetPwdEncryptState(intent.encrypt)
            is LoginViewIntent.DismissStoreListDialog -> {
                // Hiding the store dialog also swaps in a new paged store flow through
                // clearStoreList, so the next time the list is shown it starts from the first
                // page.
                uiState.isShowStoreList.value = false
                clearStoreList()
            }
        }
    }

    /**
     * Sends both password entries as pwd1 and pwd2 with no local check that they match, together
     * with the shop id, phone and SMS code held in the reset state. Unlike loginByAccount, the
     * passwords are not passed through Md5Util. On success a toast is shown and the right window
     * goes back to the not-logged view with a true flag; the error callback does nothing.
     */
    private fun resetPassword() {
        val requestBody = RequestBodyBuilder()
            .put("pwd1", uiState.resetPasswordState.value.resetPassword.value)
            .put("pwd2", uiState.resetPasswordState.value.resetPasswordConfirm.value)
            .put("shopId", uiState.resetPasswordState.value.shopId.value)
            .put("phone", uiState.resetPasswordState.value.resetPwdPhone.value)
            .put("code", uiState.resetPasswordState.value.resetVerifyCode.value)
            .put("type", "resetLoginPwd")
            .build()
        request(
            resetPasswordRequest(requestBody),
            onSuccess = {
                ToastManager.showToast("修改密码成功，请使用新密码重新登陆")
                dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.NOT_LOGGED(true)))
            },
            onError = {

            },
            isShowGlobalLoading = true
        )
    }

    /**
     * Checks shop id, then phone format, then image code and captcha session, and stops with a
     * toast at the first failure. For example, an empty shop id shows the shop prompt even if the
     * phone is also invalid. Success sends the countdown event. Failure fetches a new captcha, so
     * the user gets a new image to retype.
     */
    private fun getResetPwdVerifyCode() {
        with(uiState.resetPasswordState.value) {
            val shopId = shopId.value
            val phone = resetPwdPhone.value
            val imgCode = imgVerifyCode.value
            // An absent captcha yields an empty session, which the check below rejects.
            val sess = captchaRsp.value?.sess ?: ""
            if (shopId.isEmpty()) {
                ToastManager.showToast("请输入门店编号")
                return
            }

            if (!RegexUtils.isMobileSimple(phone)) {
                ToastManager.showToast("请输入正确的手机号")
                return
            }

            // Both the typed image code and the captcha session from getResetPwdImgCode are
            // required, so the server can match the code to the image it issued.
            if (imgCode.isEmpty() || sess.isEmpty()) {
                ToastManager.showToast("请输入正确的图形验证码")
                return
            }

            request(getResetPwdVerifyCodeRequest(shopId, phone, imgCode, sess),
                onSuccess = {
                    sendEvent(LoginEvent.ResetPwdVerifyCodeCountDown)
                },
                onError = {
                    getResetPwdImgCode()
                }, isShowGlobalLoading = true)
        }
    }

    /**
     * Asks the server to check the reset phone and SMS code before the second reset step is shown.
     * No local validation is done first, and a failure leaves the window on step one.
     */
    private fun verifyResetPhoneCode() {
        val requestBody = RequestBodyBuilder()
            .put("phone", uiState.resetPasswordState.value.resetPwdPhone.value)
            .put("code", uiState.resetPasswordState.value.resetVerifyCode.value)
            .put("type", "resetLoginPwd")
            .build()
        request(
            verifyResetPhoneCodeRequest(requestBody),
            onSuccess = {
                dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.RESET_PASSWORD_STEP_TWO))
            },
            onError = {

            },
            isShowGlobalLoading = true
        )
    }

    /**
     * The stored captcha response supplies the sess value that getResetPwdVerifyCode sends with
     * the typed image code. On error the captcha is set to null, so that method's session check
     * fails until a new captcha is loaded.
     */
    private fun getResetPwdImgCode() {
        request(getResetPwdImgCodeRequest(),
            onSuccess = {
                updateState {
                    // The previous captcha is overwritten, so any image code typed for it no
                    // longer matches the stored session.
                    uiState.resetPasswordState.value.captchaRsp.value = it
                    uiState
                }
            },
            onError = {
                uiState.resetPasswordState.value.captchaRsp.value = null
            }, isShowGlobalLoading = true
        )
    }

    /**
     * Like the other reset-field setters that follow, this writes one observable value nested in
     * resetPasswordState and returns the unchanged state object.
     */
    private fun updateImageCodeInput(imgCode: String) {
        updateState {
            uiState.resetPasswordState.value.imgVerifyCode.value = imgCode
            uiState
        }
    }

    private fun updateResetPwdInput(pwd: String) {
        updateState {
            uiState.resetPasswordState.value.resetPassword.value = pwd
            uiState
        }
    }

    private fun updateResetConfirmPwdInput(pwd: String) {
        updateState {
            uiState.resetPasswordState.value.resetPasswordConfirm.value = pwd
            uiState
        }
    }

    private fun updateResetVerifyCodeInput(code: String) {
        updateState {
            uiState.resetPasswordState.value.resetVerifyCode.value = code
            uiState
        }
    }

    private fun updateResetPhoneInput(phone: String) {
        updateState {
            uiState.resetPasswordState.value.resetPwdPhone.value = phone
            uiState
        }
    }

    private fun updateShopIdInput(shopId: String) {
        updateState {
            uiState.resetPasswordState.value.shopId.value = shopId
            uiState
        }
    }

    /**
     * Chooses which right-hand panel is shown. The UI calls it through dispatch, and so do the
     * reset flow's success callbacks and resetPassword.
     */
    private fun switchRightWindow(state: LoginRightWindowState) {
        updateState {
            uiState.rightWindowState.value = state
            uiState
        }
    }

    /**
     * Only records the choice in state. The account login success paths later persist rememberPwd
     * per account through UserManager.
     */
    private fun toggleRememberPwdSetting(remember: Boolean) {
        updateState {
            uiState.rememberPwd.value = remember
            uiState
        }
    }

    private fun updatePwdEncryptState(encrypt: Boolean) {
        updateState {
            uiState.passwordEncryptState.value = encrypt
            uiState
        }
    }

    private fun updateResetPwdEncryptState(encrypt: Boolean) {
        updateState {
            uiState.resetPasswordState.value.passwordEncryptState.value = encrypt
            uiState
        }
    }

    /**
     * The login tabs dispatch this. LoginByAccountInput reads the same flag to choose between
     * signing in by account and looking up stores by phone.
     */
    private fun updateLoginMethod(isAccountLogin: Boolean) {
        updateState {
            uiState.isAccountLogin.value = isAccountLogin
            uiState
        }
    }

    /**
     * Unlike the other setters, this writes directly without updateState. loginBySms later sends
     * this value as shopId; the checked flags of the items in loginStoreList are not touched here.
     */
    private fun updateChooseStore(shopId: String) {
        uiState.selectShopId.value = shopId
    }

    /**
     * Signs in with the user name and password carried by the intent. The success steps are the
     * same as loginByAccount's, including the remember-password key and the navigation.
     */
    private fun loginByRememberAccount(userName: String, pwd: String){
        request(loginByRememberAccountRequest(userName, pwd, this),
            onSuccess = {
                LoginAccountManager.insertAccount(
                    it,
                    account = uiState.account.value,
                    pwd = uiState.password.value
                )
                UserManager.saveLoginInfoSync(Gson().toJson(it))
                UserManager.saveLoginType(LoginType.ACCOUNT)
                UserManager.saveRememberPwdSetting(
                    it.userName + it.merchantId,
                    viewUiState.rememberPwd.value
                )
                navigateAfterLoggedIn()
            },
            onError = {

            }, isShowGlobalLoading = true, logoutDecide = true)
    }

    /**
     * The body is built inside the request lambda, so account and password are read when the
     * request runs. The password goes through Md5Util.getMd5Str, and the CPU id is sent as device.
     * On success the remember flag is saved under userName followed by merchantId; for example,
     * user "a" at merchant 7 gives the key "a7".
     */
    private fun loginByAccount() {
        request(
            {
                val requestBody = RequestBodyBuilder()
                    .put("userName", uiState.account.value)
                    .put("passWord", Md5Util.getMd5Str(uiState.password.value))
                    .put("device", CPUUtils.cpuId)
                    .put("mobileBrand", "WINDOWS")
                    .put("mobileModel", windowsBrandModel)
                    .put("version", Repository.versionCode)
                    .build()
                ApiManger.INSTANCE.baseApiService.syjLogin(requestBody)
            },
            onSuccess = {
                LoginAccountManager.insertAccount(
                    it,
                    account = uiState.account.value,
                    pwd = uiState.password.value
                )
                UserManager.saveLoginInfoSync(Gson().toJson(it))
                UserManager.saveLoginType(LoginType.ACCOUNT)
                UserManager.saveRememberPwdSetting(
                    it.userName + it.merchantId,
                    viewUiState.rememberPwd.value
                )
                navigateAfterLoggedIn()
            },
            onError = {

            }, isShowGlobalLoading = true, logoutDecide = true
        )
    }

    /**
     * Requests only the first page of 10 stores for the phone and SMS code. An empty list on page
     * 1 shows a toast and the dialog stays closed. A null list changes nothing. A non-empty list
     * is mapped to StoreItem with shop ids turned into strings, and the dialog is opened.
     */
    private fun getLoginStoreList() {
        val requestBody = RequestBodyBuilder()
            .put("mobile", uiState.phone.value)
            .put("code", uiState.verifyCode.value)
            .put("pageNo", 1)
            .put("pageSize", 10)
            .put("sn", CPUUtils.cpuId)
            .put("mobileBrand", "WINDOWS")
            .put("mobileModel", windowsBrandModel)
            .build()
        request(getLoginStoreListRequest(requestBody),
            onSuccess = {
                val storeList = it.userAccountList
                if (storeList != null && storeList.isEmpty() && it.pageNo == 1) {
                    ToastManager.showToast("系统未检测到您的手机号码\n请联系门店管理员后添加登录")
                    return@request
                }
                if (!storeList.isNullOrEmpty()) {
                    val list = storeList.map { storeBean ->
                        StoreItem(
                            shopName = storeBean.shopName,
                            shopId = storeBean.shopId.toString(),
                            false
                        )
                    }
                    // The list is replaced, not appended, and the first store is preselected so
                    // the dialog always opens with one checked item.
                    uiState.loginStoreList.clear()
                    // Safe to index 0 because this branch is entered only for a non-empty list.
                    list[0].checked = true
                    uiState.loginStoreList.addAll(list)
                    uiState.isShowStoreList.value = true
                }

            }, onError = {

            }, isShowGlobalLoading = true
        )
    }

    /**
     * Sends the shop id picked in the store dialog along with the phone and code. The version here
     * is a fixed string, while loginByAccount sends Repository.versionCode. On success the phone
     * is written into the returned login info before it is serialized. The account is switched
     * with empty account and password strings, login type MSG is saved, and the dialog is closed
     * before navigating.
     */
    private fun loginBySms() {
        val requestBody = RequestBodyBuilder()
            .put("mobile", uiState.phone.value)
            .put("shopId", uiState.selectShopId.value)
            .put("code", uiState.verifyCode.value)
            .put("device", CPUUtils.cpuId)
            .put("mobileBrand", "WINDOWS")
            .put("mobileModel", windowsBrandModel)
            .put("version", "2030005")
            .build()
        request(loginBySmsRequest(requestBody),
            onSuccess = {
                it.userPhone = uiState.phone.value
                UserManager.saveLoginInfoSync(Gson().toJson(it))
                LoginAccountManager.switchAccount(AccountBean(it, "", ""))
                UserManager.saveLoginType(LoginType.MSG)
                uiState.isShowStoreList.value = false
                navigateAfterLoggedIn()
            }, onError = {

            }, isShowGlobalLoading = true, logoutDecide = true
        )
    }

    private fun updateAccount(account: String) {
        updateState {
            uiState.account.value = account
            uiState
        }
    }

    private fun updatePassword(password: String) {
        updateState {
            uiState.password.value = password
            uiState
        }
    }

    private fun updatePhone(phone: String) {
        updateState {
            uiState.phone.value = phone
            uiState
        }
    }

    private fun updateVerifyCode(code: String) {
        updateState {
            uiState.verifyCode.value = code
            uiState
        }
    }

    /**
     * Success sends no countdown event, unlike the reset flow's code request. Only a failure shows
     * a toast, and no global loading overlay is shown.
     */
    private fun getSmsVerifyCode() {
        // The phone is checked locally before the request so an invalid number never triggers an
        // SMS.
        if (!RegexUtils.isMobileSimple(uiState.phone.value)) {
            ToastManager.showToast("请输入正确的手机号")
            return
        }
        val requestBody = RequestBodyBuilder()
            .put("mobile", uiState.phone.value)
            .put("smsType", "11")
            .build()
        request(getSmsVerifyCodeRequest(requestBody),
            onSuccess = {

            },
            onError = {
                ToastManager.showToast("验证码获取失败，请稍后再试！")
            }, isShowGlobalLoading = false
        )
    }

    /**
     * 获取loginAfterCombineSetting
     */
    private fun fetchCombineUserSettingAfterLogin() {
        // Handover state is initialised before the combined settings are requested, whatever the
        // outcome of that request.
        HandoverManager.get().init()
        // applyCombineSetting is launched in viewModelScope from the success callback rather than
        // called inline. Errors are ignored.
        request(fetchCombineUserSettingAfterLoginRequest(),
            onSuccess = {
                viewModelScope.launch {
                    applyCombineSetting(it, this@LoginViewModel)
                }
            }, onError = {

            }, isShowGlobalLoading = true
        )
    }

    /**
     * Shared end step of all three login success paths. The activation check runs in a coroutine;
     * any exception it throws is printed and the loading overlay is dismissed, leaving the user on
     * the login screen.
     */
    private fun navigateAfterLoggedIn() {
        viewModelScope.launch {
            try {
                val navEvent = checkActivatedAndNavigate()
                // A null event means a check failed and a toast was already shown, so the loading
                // overlay is dismissed here and the user stays on the login screen.
                if (navEvent == null){
                    GlobalLoadingManager.dismissLoading()
                    return@launch
                }
                // Going home leaves the loading overlay up, since
                // fetchCombineUserSettingAfterLogin starts another request with global loading;
                // only the activate path dismisses it before navigating.
                if (navEvent is LoginEvent.NavToHome) {
                    fetchCombineUserSettingAfterLogin()
                    //检查并恢复已绑定打印机的连接
                    querySavedPrintersAndAutoConnect()
                } else {
                    if (navEvent is LoginEvent.NavToActivate) {
                        GlobalLoadingManager.dismissLoading()
                    }
                    // Any event other than home, including activate, is passed to the UI
                    // unchanged.
                    sendEvent(navEvent)
                }
            } catch (err: Exception) {
                err.printStackTrace()
                GlobalLoadingManager.dismissLoading()
            }
        }
    }

    /**激活前置校验*/
    private suspend fun checkActivatedAndNavigate(): LoginEvent? {
        // Both calls run in sequence inside this coroutine; the shop activation status is only
        // fetched when the activation flag is explicitly false.
        with(ApiManger.INSTANCE.baseApiService) {
            // The version is parsed as an Int; a non-numeric versionCode is sent as -1. For
            // example, "2030005" becomes 2030005 and "dev" becomes -1.
            val repActiveFlag = getActiveFlag(
                activationCodeType = 1,
                version = Repository.versionCode.toIntOrNull() ?: -1
            )
            fsLogger.debug("repActiveFlag = $repActiveFlag")
            // A failed call returns null after the server message is shown as a toast.
            // navigateAfterLoggedIn treats null as staying on the login screen.
            if (!repActiveFlag.isSuccess) {
                fsLogger.debug("获取激活前置校验失败")
                ToastManager.showToast(repActiveFlag.msg)
                return null
            }
            // A missing flag is treated like true: only an explicit false from the server leads on
            // to the shop activation check.
            if (repActiveFlag.data == null || repActiveFlag.data == true) {
                fsLogger.debug("无需校验激活状态")
                return LoginEvent.NavToHome
            }

            // Called only when the flag is explicitly false. Its data carries the isActivated
            // value that decides between the activate screen and home.
            val repShopOpened = getMarketingOpened(1)
            fsLogger.debug("repShopOpened = $repShopOpened")
            if (!repShopOpened.isSuccess) {
                fsLogger.debug("获取激活状态失败")
                ToastManager.showToast(repShopOpened.msg)
                return null
            }
            // Reached only when the activation call succeeded; the non-null assertion relies on a
            // successful response always carrying data, and throws otherwise, which the caller's
            // catch handles by dismissing the loading overlay.
            return if (!repShopOpened.data!!.isActivated) {
                fsLogger.debug("需要激活")
                LoginEvent.NavToActivate
            } else {
                fsLogger.debug("已激活")
                LoginEvent.NavToHome
            }
        }
    }

    /**
     * Registers this device with the server using the CPU id and the app type constant. The
     * response is only logged, errors are ignored, and no loading overlay is shown.
     */
    fun bindApp() {
        val requestBody = RequestBodyBuilder()
            .put("deviceId", CPUUtils.cpuId)
            .put("ability", "{}")
            .put("deviceType", 51)
            .put("osType", CPUUtils.cpuId)
            .put("appType", APP_TYPE_ANDRIOD_LEPOS)
            .build()
        request(
            bindAppRequest(requestBody),
            onSuccess = {
                fsLogger.debug("bindApp2=>" + it)
            },
            onError = {}, isShowGlobalLoading = false
        )
    }
    /**
     * Reads the printers bound locally from Repository, gives the full list to the printer center,
     * and connects each one whose isEnable is exactly true, so null counts as disabled. The name
     * list is built from a hash set, which removes equal printers and loses their order; a null
     * name becomes an empty string. compareAndUpdatePrinter runs even when the local list is
     * empty, and then gets an empty list.
     */
    private fun querySavedPrintersAndAutoConnect() {
        val localPrinterList: List<Printer> = Repository.bindPrinterList

        //去重后取打印机名称列表
        val deviceList = localPrinterList.toHashSet().map { it.deviceName ?: "" }
        fsLogger.debug("本地打印机数据:${localPrinterList}\n ${deviceList}")

        if (localPrinterList.isNotEmpty()) {
            // The printer center receives the full local list, including disabled printers; only
            // enabled ones are connected.
            PrinterCenter.instance.updatePrinterList(localPrinterList)

            // 连接已启用的打印机
            for (p in localPrinterList) {
                if (p.isEnable == true) {
                    doConnect(p)
                }
            }
        }

        // 跟服务端比较绑定的打印机
        compareAndUpdatePrinter(deviceList)
    }

    /**
     * 连接指定打印机
     * @param printer 配置对象
     */
    private fun doConnect(printer: Printer) {
        // Each connection gets its own callback, built by connectCallback for that same printer.
        PrinterCenter.instance.setConnection(printer, connectCallback(printer))
    }

    /**
     * Sends the deduplicated printer names. Both callbacks are empty and no loading overlay is
     * shown, so the result is not reported on this screen.
     */
    private fun compareAndUpdatePrinter(localPhotoPrinterList: List<String>) {
        request(
            compareAndUpdatePrinterRequest(localPhotoPrinterList),
            {}, {}, false
        )
    }


}
