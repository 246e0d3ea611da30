/*
 * Drives the desktop login screen, which handles account-and-password login, SMS login through a
 * store picker, offline login and the reset-password flow. Each LoginViewIntent goes through
 * handleIntent to a private handler; handlers change the field holders inside uiState through
 * updateState or start server calls through request. Each successful login takes the same path in
 * order: save the user, account and login type, set viewUiState.loginInfo, mark the global state
 * as logged in, run a suspend task, then navigateAfterLoggedIn. That last step checks activation
 * and, for the home route, reconnects printers and MQTT and loads store settings. The field
 * shouldRebindPrinterStalls carries a device SN problem from a failed login to the next printer
 * reconnect.
 */
package com.talvilia.business.login

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.LoginType
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.getActiveFlag
import com.talvilia.business.base.config.APP_TYPE_ANDRIOD_LEPOS
import com.talvilia.business.base.data.model.bean.AccountBean
import com.talvilia.business.base.data.model.bean.StoreItem
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptBean
import com.talvilia.business.base.data.model.bean.orderMeal.defaultFullOptList
import com.talvilia.business.base.data.model.bean.orderMeal.defaultFullOrderedOptList
import com.talvilia.business.base.data.model.bean.orderMeal.defaultQuickOptList
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.updatePrinter
import com.talvilia.business.base.print.facde.ext.updatePrinterList
import com.talvilia.business.base.push.PushHandler
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.NetworkUtil
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.util.Md5Util
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.device.CPUUtils
import com.talvilia.device.RegistryUtil
import com.talvilia.localservice.getLocalDateBaseScope
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.pusher.MqttManager
import com.talvilia.views.loading.GlobalLoadingManager
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import java.util.Base64
import kotlin.text.encodeToByteArray

/**
 * The view model itself appears to be handed to the store list paging source, the remember-account
 * request and the settings save task, so those helpers can reach its state.
 */
class LoginViewModel : BaseViewModel<LoginViewState, LoginViewIntent, LoginEvent>() {

    // 获取Windows系统型号
    val windowsBrandModel by lazy {
        // 获取操作系统版本号的一些示例，具体版本号还需要根据实际情况进行解析
        when (System.getProperty("os.name")) {
            "Windows 10" -> "win10"
            "Windows 11" -> "win11"
            "Windows 7" -> "win7"
            "Windows 8" -> "win8"
            else -> "win"
        }
    }


    // 门店列表
    var mStoreList: Flow<PagingData<StoreItem>> = Pager(
        PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10)
    ) { StoreListPagingSource(this, 10) }.flow.cachedIn(viewModelScope)

    /**
     * Builds a new Pager and its own StoreListPagingSource instead of refreshing the old one, so
     * paged data cached from the last search is not shown when the dialog opens again.
     */
    fun clearStoreList() {
        mStoreList = Pager(
            PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10)
        ) { StoreListPagingSource(this, 10) }.flow.cachedIn(viewModelScope)
    }

    override fun initialState() = LoginViewState()

    /**
     * Sends each intent to one handler. Two branches do more than forward: the login intents
     * choose between online and offline paths, and the SMS tab reuses LoginByAccountInput to fetch
     * stores rather than log in.
     */
    override suspend fun handleIntent(intent: LoginViewIntent, state: LoginViewState) {
        when (intent) {
            is LoginViewIntent.UpdateAccountInput -> updateAccount(intent.account)
            is LoginViewIntent.UpdatePasswordInput -> updatePassword(intent.pwd)
            is LoginViewIntent.UpdatePhoneInput -> updatePhone(intent.phone)
            is LoginViewIntent.UpdateVerifyCodeInput -> updateVerifyCode(intent.code)
            is LoginViewIntent.LoginBySms -> loginBySms()
            is LoginViewIntent.OnStoreItemChoose -> updateChooseStore(intent.shopId)
            is LoginViewIntent.UpdateLoginMethod -> updateLoginMethod(intent.isAccount)
            is LoginViewIntent.GetVerifyCode -> getSmsVerifyCode()
            is LoginViewIntent.ToggleRememberPwd -> toggleRememberPwdSetting(intent.remember)
            is LoginViewIntent.SwitchRightWindow -> switchRightWindow(intent.state)
            is LoginViewIntent.UpdateShopIdInput -> updateShopIdInput(intent.shopId)
            is LoginViewIntent.UpdateResetPhoneInput -> updateResetPhoneInput(intent.phone)
            is LoginViewIntent.UpdateImageCodeInput -> updateImageCodeInput(intent.code)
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
                // Hides the picker and then resets the pager, so the next store search starts at
                // page one.
                uiState.isShowStoreList.value = false
                clearStoreList()
            }
            // 登陆后续链式调用
            is LoginViewIntent.LoginByRememberAccount -> {
                // Only checks whether a network is available; the stored offline timer is not read
                // on this branch.
                if (NetworkUtil.isNetworkAvailable()) {
                    // 网络正常，请求登陆
                    loginByRememberAccount(intent.account, intent.pwd)
                    // 修改离线登陆时间状态
                    GlobalSettingManager.saveOffSiteLoginTime(-1)
                } else {
                    // Offline login uses the given credentials rather than the text typed into the
                    // form.
                    offlineLoginByAccount(intent.account, intent.pwd)
                }
            }

            is LoginViewIntent.LoginByAccountInput -> {
                // In SMS mode the same submit intent only loads the store list. The login itself
                // happens later, through LoginBySms, after a store has been picked.
                if (uiState.isAccountLogin.value) {
                    if (NetworkUtil.isNetworkAvailable()) {
                        // 网络正常，请求登陆
                        loginByAccount()
                        // 修改离线登陆时间状态
                        GlobalSettingManager.saveOffSiteLoginTime(-1)
                    } else {
                        // Offline login reads the typed values through viewUiState, the same
                        // holders that updateAccount and updatePassword fill.
                        offlineLoginByAccount(
                            viewUiState.account.value,
                            viewUiState.password.value
                        )
                    }
                } else {
                    // Sends the phone number and code in the body and shows the result as a store
                    // list for the user to choose from.
                    getLoginStoreList()
                }
            }

            is LoginViewIntent.MigrateDataStoreToRoom -> migrateDataStoreToRoom()
        }
    }

    //将DataStore中的数据迁移至room
    private fun migrateDataStoreToRoom() {
        // Skipped when no one has logged in, because the migration task needs the loginInfo that a
        // successful login stores.
        viewUiState.loginInfo?.let {
            getLocalDateBaseScope().launch {
                migrateDataStoreToRoomTask(it)
            }

        }
    }

    /**
     * 设置密码
     */
    private fun resetPassword() {
        // Reads every field of the reset form as it stands when the call is made, so all of them
        // must already be filled through the Update intents.
        uiState.resetPasswordState.value.apply {
            val body = RequestBodyBuilder()
                .put("pwd1", resetPassword.value)
                .put("pwd2", resetPasswordConfirm.value)
                .put("shopId", shopId.value)
                .put("phone", resetPwdPhone.value)
                .put("code", resetVerifyCode.value)
                .put("type", "resetLoginPwd")
                .build()
            request(
                {
                    ApiManger.INSTANCE.baseApiService.resetPassword(body)

                }, {
                    ToastManager.showToast("修改密码成功，请使用新密码重新登陆")
                    // A successful reset goes back to the not-logged-in window, passing true to
                    // it, so the user can sign in with the new password.
                    dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.NOT_LOGGED(true)))
                }, {
                }, isShowDialog = true
            )
        }
    }

    /**
     * 申请重置密码的验证码
     */
    private fun getResetPwdVerifyCode() {
        // All four values are read before any check, so the validation below and the request use
        // the same values.
        uiState.resetPasswordState.value.apply {
            val shopId = shopId.value
            val phone = resetPwdPhone.value
            val imgCode = imgVerifyCode.value
            // With no captcha loaded, or after a captcha fetch has failed, sess is empty and the
            // image-code check below stops the request.
            val sess = captchaRsp.value?.sess ?: ""
            // 判断门店id是否为空
            if (shopId.isEmpty()) {
                ToastManager.showToast("请输入门店编号")
                return
            }
            // 判断电话号码是否正确
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastManager.showToast("请输入正确的手机号")
                return
            }
            // 判断图形验证码是否正确
            if (imgCode.isEmpty() || sess.isEmpty()) {
                ToastManager.showToast("请输入正确的图形验证码")
                return
            }

            // 请求验证码
            request(
                {
                    // The session id from the captcha response is sent with the typed image code
                    // so the server can match the two.
                    ApiManger.INSTANCE.baseApiService.sendSmsCode(shopId, phone, imgCode, sess)
                }, {
                    // The countdown event goes to the UI only after the code has been sent.
                    sendEvent(LoginEvent.ResetPwdVerifyCodeCountDown)
                }, {
                    // 重新获取图形验证码
                    getResetPwdImgCode()
                }, isShowDialog = true
            )

        }
    }

    /**
     * Checks the SMS code for the reset flow and, if the server accepts it, moves to step two of
     * the reset window. Both phone and code are read from the reset form state.
     */
    private fun verifyResetPhoneCode() {
        uiState.resetPasswordState.value.apply {
            val code = resetVerifyCode.value
            val phone = resetPwdPhone.value
            val body = RequestBodyBuilder()
                .put("phone", phone)
                .put("code", code)
                .put("type", "resetLoginPwd")
                .build()

            request(
                {
                    ApiManger.INSTANCE.baseApiService.commonVerifyPhoneCode(body)
                }, {
                    dispatch(
                        LoginViewIntent.SwitchRightWindow(
                            LoginRightWindowState.RESET_PASSWORD_STEP_TWO
                        )
                    )
                }, {
                }, isShowDialog = true
            )
        }

    }

    /**
     * 获取忘记密码的图形验证码
     */
    private fun getResetPwdImgCode() {
        // On success it stores the captcha response, whose sess is later sent with the image code.
        // On failure it clears the stored response, so getResetPwdVerifyCode refuses to send until
        // a new captcha has loaded.
        request(
            {
                ApiManger.INSTANCE.baseApiService.captcha()
            }, {
                // As in every input updater below, the change is made inside the existing state
                // holder and the same uiState object is returned to updateState.
                updateState {
                    uiState.resetPasswordState.value.captchaRsp.value = it
                    uiState
                }

            }, {
                uiState.resetPasswordState.value.captchaRsp.value = null

            }, isShowDialog = true
        )

    }

    /**
     * Each setter from here down writes one text field of the reset-password form; resetPassword
     * and the verify-code calls read these values later.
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
     * Sets which panel the right-hand window shows. Reset-password steps also call this through
     * dispatch after a server call succeeds.
     */
    private fun switchRightWindow(state: LoginRightWindowState) {
        updateState {
            uiState.rightWindowState.value = state
            uiState
        }
    }

    /**
     * Only kept in the UI state here; it is saved for the account only after a successful online
     * or offline account login.
     */
    private fun toggleRememberPwdSetting(remember: Boolean) {
        updateState {
            uiState.rememberPwd.value = remember
            uiState
        }
    }

    /**
     *  更新登陆密码的加密状态
     */
    private fun updatePwdEncryptState(encrypt: Boolean) {
        updateState {
            uiState.passwordEncryptState.value = encrypt
            uiState
        }
    }

    /**
     *  更新申请验证码和重置密码的密码加密状态
     */
    private fun updateResetPwdEncryptState(encrypt: Boolean) {
        updateState {
            uiState.resetPasswordState.value.passwordEncryptState.value = encrypt
            uiState
        }

    }


    /**
     * Chooses the tab: true means the account and password form, false means SMS. handleIntent
     * reads this to decide what a submit does.
     */
    private fun updateLoginMethod(isAccountLogin: Boolean) {
        updateState {
            uiState.isAccountLogin.value = isAccountLogin
            uiState
        }
    }


    /**
     * Sets the holder directly, without updateState. loginBySms reads this as the shopId, and
     * getLoginStoreList never sets it, even though it marks the first store as checked.
     */
    private fun updateChooseStore(shopId: String) {
        uiState.selectShopId.value = shopId
    }

    /**
     * 使用记住的账号密码登陆
     */
    private fun loginByRememberAccount(userName: String, pwd: String) {
        // The same success chain as loginByAccount, except that the credentials come from the
        // arguments. The login request itself gets this view model.
        request(
            {
                // Any exception from this request reaches handleSNRepeatError, because autoToast
                // is off.
                loginByRememberAccountRequest(userName, pwd, this@LoginViewModel)
            }, { loginInfo ->
                //登录成功后更新DataStoreUtils中的userId和shopId
                DataStoreUtils.updateUserId(loginInfo.shopId, loginInfo.userName)
                // 更新数据库的账号和密码
                LoginAccountManager.insertAccount(
                    info = loginInfo,
                    userLoginUserName = userName,
                    key = pwd
                )
                // The remember-password choice is saved under a key made from the user name
                // followed by the merchant id.
                UserManager.saveLoginType(LoginType.ACCOUNT)
                //是否勾选记住密码
                UserManager.saveRememberPwdSetting(
                    loginInfo.userName + loginInfo.merchantId,
                    viewUiState.rememberPwd.value
                )
                // loginInfo is stored before the task starts, because migrateDataStoreToRoom and
                // other later steps read it from viewUiState.
                viewUiState.loginInfo = loginInfo
                GlobalStateManager.state.login()

                // 执行未同步到room的方法，执行完毕后在进行跳转
                viewModelScope.launch {
                    // invokeOnCompletion runs after the job finishes normally, fails or is
                    // cancelled, so navigation is not skipped if this task throws.
                    loginByRememberAccountTask(loginInfo)
                }.invokeOnCompletion {
                    //在确保DataStore数据迁移到room后再进行跳转
                    navigateAfterLoggedIn()
                }
            }, {
                handleSNRepeatError(it)
            }, isShowDialog = true, combineLoading = true, autoToast = false
        )
    }

    /**
     * 账号密码登陆
     */
    private fun loginByAccount() {
        request(
            {
                // The body is built inside the request block, so it uses the account and password
                // typed at the moment the request runs.
                val body = RequestBodyBuilder()
                    .put("userName", uiState.account.value)
                    .put("passWord", Md5Util.getMd5Str(uiState.password.value))
                    .put("device", CPUUtils.uuid)
                    .put("mobileBrand", "WINDOWS")
                    .put("mobileModel", windowsBrandModel)
                    .put("version", Repository.getVersionCode())
                    .build()
                ApiManger.INSTANCE.baseApiService.syjLogin(body)
            }, { loginInfo ->

                DataStoreUtils.updateUserId(loginInfo.shopId, loginInfo.userName)
                // 更新数据库的账号和密码
                LoginAccountManager.insertAccount(
                    info = loginInfo,
                    userLoginUserName = uiState.account.value,
                    key = uiState.password.value
                )
                UserManager.saveLoginType(LoginType.ACCOUNT)
                //是否勾选记住密码
                UserManager.saveRememberPwdSetting(
                    loginInfo.userName + loginInfo.merchantId,
                    viewUiState.rememberPwd.value
                )
                viewUiState.loginInfo = loginInfo
                GlobalStateManager.state.login()

                // 执行未同步到room的方法，执行完毕后在进行跳转
                viewModelScope.launch {
                    loginByAccountTask(loginInfo)
                }.invokeOnCompletion {
                    //在确保DataStore数据迁移到room后再进行跳转
                    navigateAfterLoggedIn()
                }
            },
            {
                handleSNRepeatError(it)
            },
            isShowDialog = true,
            combineLoading = true,
            autoToast = false
        )
    }

    private fun handleSNRepeatError(appException: AppException) {
        // The SN check only runs when the code is 405 and the message matches this exact server
        // text. Any other error just shows its message.
        if (appException.errCode == 405 && appException.errorMsg == "该设备已绑定其他商户，请联系原商户的代理商解绑后再登录") {
            if (!checkCurrentUUIDValid()) {
                // 如果 sn 校验不通过，就重新生成一次
                shouldRebindPrinterStalls = true
                // The flag is set before the SN is regenerated, so the next successful reconnect
                // rebinds every saved printer's stalls to the new id.
                forceUpdateRegistrySn()
                ToastManager.showToast("设备SN校验出错，请重新登录。")
            } else {
                ToastManager.showToast(appException.errorMsg)
            }
        } else {
            ToastManager.showToast(appException.errorMsg)
        }
    }

    /**
     * Passes true to CPUUtils.syncUUID so that a new id is written; the user is then asked to log
     * in again.
     */
    private fun forceUpdateRegistrySn() {
        CPUUtils.syncUUID(true)
    }

    /**
     * The stored registry device_id is accepted only if it starts with "win" and is exactly 21
     * characters long. So "win" followed by 18 characters passes, while "win12345" fails on
     * length.
     */
    private fun checkCurrentUUIDValid(): Boolean {
        val uuid = RegistryUtil.get("device_id", "")
        return uuid.isNotBlank() && uuid.startsWith("win") && uuid.length == 21
    }

    /**
     * 获取多门店的门店列表
     */
    private fun getLoginStoreList() {
        // Only the first page of 10 is requested here, as a check that the phone has stores;
        // further paging goes through mStoreList.
        val body = RequestBodyBuilder()
            .put("mobile", uiState.phone.value)
            .put("code", uiState.verifyCode.value)
            .put("pageNo", 1)
            .put("pageSize", 10)
            .put("sn", CPUUtils.uuid)
            .put("mobileBrand", "WINDOWS")
            .put("mobileModel", windowsBrandModel)
            .build()

        request(
            {
                ApiManger.INSTANCE.baseApiService.getLoginStoreList(body)
            }, {

                // 此处对列表进行处理
                if (it.userAccountList?.isEmpty() == true && it.pageNo == 1) {
                    ToastManager.showToast("系统未检测到您的手机号码\n请联系门店管理员后添加登录")
                    return@request
                }

                if (!it.userAccountList.isNullOrEmpty()) {
                    // The non-null assertion holds because isNullOrEmpty was checked just above.
                    // Each shop id is turned into a String for StoreItem.
                    val storeList = it.userAccountList!!.map { store ->
                        StoreItem(
                            store.shopName,
                            store.shopId.toString(),
                            false
                        )
                    }

                    // The old items are removed before the new ones are added, and the first store
                    // is pre-checked so the dialog opens with something selected.
                    uiState.loginStoreList.clear()
                    storeList[0].checked = true
                    uiState.loginStoreList.addAll(storeList)
                    uiState.isShowStoreList.value = true
                }

            }, {
            }, isShowDialog = true
        )
    }


    /**
     * 验证码登陆
     */
    private fun loginBySms() {
        // The body reads the phone, chosen store and code from uiState when loginBySms is called.
        // The version is a fixed string, not taken from Repository.getVersionCode().
        val body = RequestBodyBuilder()
            .put("mobile", uiState.phone.value)
            .put("shopId", uiState.selectShopId.value)
            .put("code", uiState.verifyCode.value)
            .put("device", CPUUtils.uuid)
            .put("mobileBrand", "WINDOWS")
            .put("mobileModel", windowsBrandModel)
            .put("version", "2030005")
            .build()

        request(
            {
                ApiManger.INSTANCE.baseApiService.loginByPhoneSms(body)
            }, { loginInfo ->
                //登录成功后更新DataStoreUtils中的userId和shopId
                DataStoreUtils.updateUserId(loginInfo.shopId, loginInfo.userName)
                // SMS login stores no key, so offlineLoginByAccount cannot match a password for
                // this account later.
                LoginAccountManager.switchAccount(
                    AccountBean(loginInfo, "", "", false, false, false, "")
                )
                UserManager.saveLoginType(LoginType.MSG)
                // The phone number is copied onto loginInfo before it is stored in viewUiState.
                loginInfo.userPhone = uiState.phone.value
                // The store picker is closed only after a successful login; if the login fails it
                // stays open for another try.
                uiState.isShowStoreList.value = false
                viewUiState.loginInfo = loginInfo
                GlobalStateManager.state.login()

                // 执行未同步到room的方法，执行完毕后在进行跳转
                viewModelScope.launch {
                    loginBySmsTask(loginInfo)
                }.invokeOnCompletion {
                    //在确保DataStore数据迁移到room后再进行跳转
                    navigateAfterLoggedIn()
                }
            }, {
            }, isShowDialog = true, combineLoading = true
        )
    }

    /**
     * These four setters fill the login form fields that loginByAccount, getLoginStoreList and
     * loginBySms read when they build their bodies.
     */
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

    private fun getSmsVerifyCode() {
        // 判断手机号是否正确
        if (!RegexUtils.isMobileSimple(uiState.phone.value)) {
            ToastManager.showToast("请输入正确的手机号")
            return
        }

        val body = RequestBodyBuilder()
            .put("mobile", uiState.phone.value)
            .put("smsType", "11")
            .build()

        // isShowDialog is off, and the only feedback is a toast on failure. Success changes
        // nothing here.
        request(
            {
                ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(body)
            }, {
            }, {
                ToastManager.showToast("验证码获取失败，请稍后再试！")
            }, isShowDialog = false
        )

    }

    /**
     * 获取门店配置
     */
    private fun fetchCombineUserSettingAfterLogin() {
        // HandoverManager is set up before the settings request starts.
        HandoverManager.get().init()

        request(
            {
                fetchCombineUserSettingAfterLoginRequest()
            }, { combineUserBean ->
                viewModelScope.launch {
                    // Navigation to home happens inside this save task. navigateAfterLoggedIn does
                    // not send NavToHome itself.
                    saveCombineUserSettingThenNavToHome(combineUserBean, this@LoginViewModel)
                }
            }, {
            }, isShowDialog = true
        )

    }


    /**
     * 导航
     */
    private fun navigateAfterLoggedIn() {
        // Runs as its own coroutine, so an exception in the checks or in printer reconnect is
        // caught below and the loading overlay is dismissed.
        viewModelScope.launch {
            try {
                checkActivatedAndNavigate()?.let {
                    // The home route does no sendEvent here; it reconnects printers and MQTT and
                    // loads store settings, and the settings save does the navigation.
                    if (it is LoginEvent.NavToHome) {
                        // 跳到主页，自动连接打印机并获取门店配置
                        querySavedPrintersAndAutoConnect()
                        /// 登录后获取联单打印信息并储存
                        fetchCombineUserSettingAfterLogin()
                    } else {
                        // 取消掉加载窗口
                        if (it is LoginEvent.NavToActivate) {
                            // 需要取消在登陆请求时开启的加载窗口
                            GlobalLoadingManager.dismissLoading()
                        }
                        // Any route that is not home is sent to the UI. Only NavToActivate
                        // dismisses the loading overlay before it is sent.
                        sendEvent(it)
                    }
                } ?: GlobalLoadingManager.dismissLoading()
            } catch (err: Exception) {
                err.printStackTrace()
                GlobalLoadingManager.dismissLoading()
            }
        }
    }

    /**
     * Returns NavToHome, NavToActivate or null. Null means a check failed; its message has already
     * been shown and the caller only dismisses loading.
     */
    private suspend fun checkActivatedAndNavigate(): LoginEvent? {
        val apiService = ApiManger.INSTANCE.baseApiService

        // 判断是否需要前置校验
        val repActiveFlag = apiService.getActiveFlag(
            1,
            version = (Repository.getVersionCode().toIntOrNull() ?: -1)
        )


        fsLogger.debug("repActiveFlag = $repActiveFlag")

        if (!repActiveFlag.isSuccess) {
            fsLogger.debug("获取激活前置校验失败")
            ToastManager.showToast(repActiveFlag.msg)
            return null
        }
        // A missing data value counts as true, so the activation check is skipped and the user
        // goes to home.
        val isUSBFlag = repActiveFlag.data ?: true
        // 无需校验激活，则直接进入主页
        if (isUSBFlag) {
            fsLogger.debug("无需校验激活状态")
            return LoginEvent.NavToHome
        }
        // 判断是否需要激活
        val repShopOpened = apiService.getMarketingOpened(1)
        fsLogger.debug("repShopOpened = $repShopOpened")
        if (!repShopOpened.isSuccess) {
            fsLogger.debug("获取激活状态失败")
            ToastManager.showToast(repShopOpened.msg)
            return null
        }
        if (!repShopOpened.data.isActivated) {
            fsLogger.debug("需要激活")
            return LoginEvent.NavToActivate
        }
        fsLogger.debug("已激活")
        return LoginEvent.NavToHome
    }


    /**
     * 绑定设备
     */
    fun bindApp() {
        // osType is filled with the same device uuid as deviceId. This function is public and is
        // not called anywhere in this class.
        val body = RequestBodyBuilder()
            .put("deviceId", CPUUtils.uuid)
            .put("ability", "{}")
            .put("deviceType", 51)
            .put("osType", CPUUtils.uuid)
            .put("appType", APP_TYPE_ANDRIOD_LEPOS)
            .build()
        request(
            {
                ApiManger.INSTANCE.pushApiService.bindApp2(body)
            }, {
                fsLogger.debug("bindApp2=>$it")
            }, {
            }, isShowDialog = true
        )
    }

    /**
     * 自动重连已保存的打印机，并重连MQTT
     */
    internal fun querySavedPrintersAndAutoConnect() {
        // set holds device names: the printer list is put into a HashSet of printers before
        // mapping, so two printers with the same name still give two entries, and a null name
        // becomes "".
        val printerList = Repository.getBindPrinterList(true)
        val set = printerList.toHashSet().map { it.deviceName.orEmpty() }
        fsLogger.debug("本地打印机数据:${printerList}\n $set")

        // 判断是否需要重新绑定多经档口
        val needRebindPrint =
            shouldRebindPrinterStalls || CPUUtils.isGenerateNewUUID
        if (printerList.isNotEmpty()) {
            // 设置所有需要保存的打印机数据
            PrinterCenter.instance.updatePrinterList(printerList)
            printerList.forEachIndexed { index, item ->
                if (item.isEnable) {
                    // 已启用的重新连接
                    doConnect(item)
                }
                if (needRebindPrint) {
                    rebindPrinterStalls(item)
                }

            }
        }

        // 重连MQTT
        try {
            // The old error text is cleared and the current client is disconnected before
            // connecting again, so a reconnect does not leave two clients.
            Repository.setMqttErrorMsg("")
            MqttManager.disconnectCurrentClient()
            MqttManager.connect(CPUUtils.uuid) { check, errText, message ->
                if (check) {
                    // On success the payload is turned into a String, stored through Repository,
                    // then passed to PushHandler. A failure stores only the error text.
                    val msgStr = String(message?.payload!!)
                    Repository.setPushHandlerMsg(msgStr)
                    PushHandler.handlerPushMessage(msgStr)
                } else {
                    Repository.setMqttErrorMsg(errText)
                }
            }
        } catch (e: Exception) {
            Repository.setMqttErrorMsg(e.stackTraceToString())
        }

        // 执行完毕后，修改shouldRebindPrinterStalls为false
        shouldRebindPrinterStalls = false
        // 恢复标志
        CPUUtils.isGenerateNewUUID = false

        // 比较设备列表更新打印机
        compareAndUpdatePrinter(set)

    }

    /**
     * Each printer gets its own DoConnectCallback, which is built with that printer.
     */
    private fun doConnect(printer: Printer) {
        PrinterCenter.instance.setConnection(printer, DoConnectCallback(printer))
    }

    /**
     * 比较设备列表更新打印机
     */
    private fun compareAndUpdatePrinter(set: List<String>) {
        request(
            {
                compareAndUpdatePrinterRequest(set)
            }, {
            }, {
            },
            isShowDialog = true,
            combineLoading = true
        )
    }

    /**
     * 调用绑定多经档口接口
     */
    private fun rebindPrinterStalls(printer: Printer) {
        // Turns the stored comma list into a set of ints, so "3,5,3" becomes {3, 5}, and a null
        // stallId gives an empty set. Every part must parse as an Int, otherwise toInt throws.
        val checkList = printer.stallId?.split(",")?.map { item -> item.toInt() }?.toHashSet()
            ?: setOf<Int>()
        bindPrinterStall(checkList, printer)
    }

    private fun bindPrinterStall(stallCheckedIds: Set<Int>, printer: Printer) {
        fsLogger.debug("bindPrinterStall = ${Gson().toJson(printer)}")
        request(
            {
                bindPrinterStallRequest(stallCheckedIds, printer)
            },
            {
                // After success the stallId string is rebuilt from the ids that were sent, so the
                // saved printer matches what the server now has bound.
                fsLogger.debug("bindPrinterStall success = ${Gson().toJson(printer)}")
                if (stallCheckedIds.isNotEmpty()) {
                    // Each id is added with a leading comma, and the first comma is then removed:
                    // {3, 5} becomes ",3,5" and then "3,5". The order follows the set's iteration.
                    var str = ""
                    stallCheckedIds.forEach { code ->
                        str += "," + code.toInt()
                    }
                    if (str.isNotEmpty()) {
                        str = str.substring(1)
                    }
                    printer.stallId = str
                } else {
                    printer.stallId = null
                }

                // With an id, the database row and PrinterCenter's copy are both updated. Without
                // one, the printer is inserted and the full list is loaded again from Repository.
                if (printer.id != null) {
                    // id!=null时，才去更新数据库，不然无法更新
                    Repository.updatePrinter(printer)
                    PrinterCenter.instance.updatePrinter(printer)
                } else {
                    // id==null时，刷新多经档口列表则直接添加到数据库
                    Repository.addPrinter(printer)
                    PrinterCenter.instance.updatePrinterList(Repository.getBindPrinterList())
                }
            },
            {
            },
            isShowDialog = true,
            autoToast = false
        )
    }

    /**
     * 判断离线登陆是否多于7天
     * 如果多于7天，提示登陆
     * 如果不多于7天，判断前一次登陆账号是否存在，
     * 如果存在，去数据库查询，是否密码正确，
     * 正确则登陆成功，否则提示登陆
     */
    private fun offlineLoginByAccount(userName: String, pwd: String) {
        // -1 means no offline session has started; only online login in handleIntent writes -1
        // again. The first offline try saves the current time, even if the password check below
        // fails.
        val offSiteLoginTime = GlobalSettingManager.getOffSiteLoginTime()
        if (offSiteLoginTime == -1L) {
            // 存储离线登陆时间戳
            GlobalSettingManager.saveOffSiteLoginTime(System.currentTimeMillis())
        } else {
            // 比较离线登陆时间
            val differTime = System.currentTimeMillis() - offSiteLoginTime
            // The limit is 7 * 24 * 3600 * 1000 = 604,800,000 ms, which fits in an Int. For
            // example, a try 8 days after the first offline login gives 691,200,000, so it is
            // refused.
            if (differTime > 7 * 24 * 3600 * 1000) {
                ToastManager.showToast("离线登录超过7天,请联网登录")
                return
            }
        }

        val saveUserName = LoginAccountManager.currentAccount?.userLoginUserName
        fsLogger.debug("saveUserName = $saveUserName")
        // Only the most recent account can log in offline; any other user name needs the network.
        if (userName == saveUserName) {
            val savePwd = LoginAccountManager.currentAccount?.key
            // The typed password is Base64-encoded from its UTF-8 bytes and compared with the key
            // saved for the current account.
            val localKey =
                Base64.getEncoder().encodeToString(pwd.encodeToByteArray())
            if (localKey == savePwd) {
                // 密码正确
                val loginInfo = UserManager.getLoginInfo()
                // 将登陆成功的账号密码存入数据库,并切换成当前账号
                LoginAccountManager.insertAccount(
                    info = loginInfo,
                    userLoginUserName = userName,
                    key = pwd
                )
                // getLoginInfo may return null. In that case the DataStore update is skipped, and
                // the remember-password key below is built from the text "null", so it becomes
                // "nullnull".
                loginInfo?.let {
                    //登录成功后更新DataStoreUtils中的userId和shopId
                    DataStoreUtils.updateUserId(shopId = loginInfo.shopId, userId = loginInfo.userName)
                }
                UserManager.saveLoginType(LoginType.ACCOUNT)
                //是否勾选记住密码
                UserManager.saveRememberPwdSetting(
                    loginInfo?.userName + loginInfo?.merchantId,
                    viewUiState.rememberPwd.value
                )
                // Offline login sends its own event and skips the activation check, printer
                // reconnect and settings fetch that online logins do.
                sendEvent(LoginEvent.OfflineLogin)
            } else {
                ToastManager.showToast("账号或密码错误")
            }

        } else {
            ToastManager.showToast("切换新账号需要联网登录。")
        }
    }

    /**
     * Set when a login fails on the SN check, read by the next querySavedPrintersAndAutoConnect,
     * and reset to false there.
     */
    private var shouldRebindPrinterStalls = false

    /**
     * For each of three DataStore keys it checks the stored meal option list and writes the
     * default in its place when needed. The three blocks follow the same pattern.
     */
    internal fun initMealOptList() {

        // Gson parse errors are caught and give null, so text that cannot be parsed is treated the
        // same as a missing list.
        val quickList: List<MealOptBean>? = try {
            val localStr = DataStoreUtils.getSyncData("KEY_QUICK_MEAL_OPT_LIST", "")
            if (localStr.isEmpty()) null else {
                Gson().fromJson(
                    localStr,
                    object : TypeToken<List<MealOptBean>>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }

        // An empty or missing list is replaced by the defaults. So is a list whose length differs:
        // 5 stored items against 6 defaults are overwritten, while a list of the same length is
        // kept, even if its items differ.
        if (quickList.isNullOrEmpty()) {
            DataStoreUtils.putSyncData(
                "KEY_QUICK_MEAL_OPT_LIST", Gson().toJson(defaultQuickOptList)
            )
        } else if (quickList.size != defaultQuickOptList.size) {
            // 如果长度不同，也刷新一下，使用最新的默认数据
            DataStoreUtils.putSyncData(
                "KEY_QUICK_MEAL_OPT_LIST", Gson().toJson(defaultQuickOptList)
            )
        }

        // The same rules as the quick list, applied to the full option list.
        val fullList: List<MealOptBean>? = try {
            val localStr = DataStoreUtils.getSyncData("KEY_FULL_MEAL_OPT_LIST", "")
            if (localStr.isEmpty()) null else {
                Gson().fromJson(
                    localStr,
                    object : TypeToken<List<MealOptBean>>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }
        if (fullList.isNullOrEmpty()) {
            DataStoreUtils.putSyncData(
                "KEY_FULL_MEAL_OPT_LIST", Gson().toJson(defaultFullOptList)
            )
        } else if (fullList.size != defaultFullOptList.size) {
            DataStoreUtils.putSyncData(
                "KEY_FULL_MEAL_OPT_LIST", Gson().toJson(defaultFullOptList)
            )
        }


        // The same rules again, for the ordered full option list and its own default.
        val fullMealList: List<MealOptBean>? = try {
            val localStr =
                DataStoreUtils.getSyncData("KEY_FULL_MEAL_ORDERED_OPT_LIST", "")
            if (localStr.isEmpty()) null else {
                Gson().fromJson(
                    localStr,
                    object : TypeToken<List<MealOptBean>>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }
        if (fullMealList.isNullOrEmpty()) {
            DataStoreUtils.putSyncData(
                "KEY_FULL_MEAL_ORDERED_OPT_LIST", Gson().toJson(defaultFullOrderedOptList)
            )
        } else if (fullMealList.size != defaultFullOrderedOptList.size) {
            DataStoreUtils.putSyncData(
                "KEY_FULL_MEAL_ORDERED_OPT_LIST", Gson().toJson(defaultFullOrderedOptList)
            )
        }

    }

}
