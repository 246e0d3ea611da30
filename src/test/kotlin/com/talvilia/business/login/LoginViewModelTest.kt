/*
 * Drives the login flows through LoginViewModel: account login, SMS-code login with a store
 * choice, remembered accounts, and password reset with a captcha. The backend is started once for
 * the class. Inputs go in as intents through send, which pauses 100 ms after each one so they
 * reach the view model in order. Results are read by polling state or toasts with until, or by
 * taking the next view event with nextEvent. The stub helper reads the codes the backend issues
 * from test-only paths, so a test can enter the same code a user would receive.
 */
package com.talvilia.business.login

import com.talvilia.business.base.LoginType
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.net.ApiManger
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import com.talvilia.views.toast.ToastManager
import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingSource
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/** The login jobs driven through the real LoginViewModel against the backend stand-in (seed: admin01/admin123, shop 10001). */
class LoginViewModelTest {
    companion object {
        private val dir = Files.createTempDirectory("login").toFile()
        private lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeAll
        fun start() {
            backend = BackendStandIn()
            DataStoreUtils.open(File(dir, "settings.json"))
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            backend.close()
            dir.deleteRecursively()
        }
    }

    /**
     * Polls cond every 50 ms and throws IllegalStateException naming what after 15 s.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    /**
     * Searches every message held by ToastManager, so a matching toast shown earlier in the same
     * JVM also satisfies the wait.
     */
    private fun toasted(text: String) = until("toast $text") { ToastManager.messages.value.any { it.text == text } }

    private fun LoginViewModel.send(vararg intents: LoginViewIntent) = intents.forEach { intent ->
        dispatch(intent)
        Thread.sleep(100)
    }

    /**
     * Suspends until the first view event arrives and fails with a timeout after 15 s.
     */
    private fun LoginViewModel.nextEvent(): LoginEvent = runBlocking { withTimeout(15_000) { viewEvents.first() } }

    /** The data of a test-only stand-in answer once it is a success (an SMS code or a captcha text). */
    private fun stub(path: String): String {
        var data = ""
        // Polls the path until the parsed JSON answer has code 0, then keeps its data string for
        // the return.
        until(path) {
            val rsp = JsonParser.parseString(backend.get(path)).asJsonObject
            (rsp["code"].asInt == 0).also { if (it) data = rsp["data"].asString }
        }
        return data
    }

    /**
     * A fresh view model each time, filled in and submitted. The caller reads the outcome from it.
     */
    private fun accountLogin(user: String, pwd: String) = LoginViewModel().apply {
        send(LoginViewIntent.UpdateAccountInput(user), LoginViewIntent.UpdatePasswordInput(pwd), LoginViewIntent.LoginByAccountInput)
    }

    @Test
    fun `a wrong password shows the stand-in's refusal, a right one leads to the activation page`() {
        accountLogin("admin01", "wrong")
        toasted("账号或密码错误")

        assertEquals(LoginEvent.NavToActivate, accountLogin("admin01", "admin123").nextEvent())
        // The saved login info carries the seed's shop id.
        assertEquals("10001", UserManager.getLoginInfo()?.shopId)
        assertEquals(LoginType.ACCOUNT, UserManager.getLoginType())
    }

    @Test
    fun `phone and SMS code login picks a store and leads to the activation page`() {
        val vm = LoginViewModel()
        // false switches to phone login. Asking for a code makes the backend issue one, which stub
        // then reads.
        vm.send(LoginViewIntent.UpdateLoginMethod(false), LoginViewIntent.UpdatePhoneInput("13800000002"), LoginViewIntent.GetVerifyCode)
        val code = stub("__stub/sms?phone=13800000002")
        vm.send(LoginViewIntent.UpdateVerifyCodeInput(code), LoginViewIntent.LoginByAccountInput)
        // This phone has accounts at two stores, so a store picker appears before the login
        // completes.
        until("store picker") { vm.uiState.isShowStoreList.value }
        assertEquals(listOf("10001", "10002"), vm.uiState.loginStoreList.map { it.storeNum })

        // Choosing a store and then logging in by SMS finishes the login as that store's account.
        vm.send(LoginViewIntent.OnStoreItemChoose("10001"), LoginViewIntent.LoginBySms)
        assertEquals(LoginEvent.NavToActivate, vm.nextEvent())
        assertEquals("cashier01", UserManager.getLoginInfo()?.userAccount)
        assertEquals(LoginType.MSG, UserManager.getLoginType())
    }

    @Test
    fun `a refused store list page ends in an error instead of a reload`() {
        val vm = LoginViewModel()
        vm.send(LoginViewIntent.UpdateLoginMethod(false), LoginViewIntent.UpdatePhoneInput("13800000002"), LoginViewIntent.UpdateVerifyCodeInput("000000"))
        // Loads a first page of 10 directly from the paging source with a code that was never
        // requested. The backend refuses it, and the load must return Error rather than trigger a
        // reload.
        val page = runBlocking { StoreListPagingSource(vm, 10).load(PagingSource.LoadParams.Refresh(null, 10, false)) }
        assertTrue(page is PagingSource.LoadResult.Error)
    }

    @Test
    fun `a remembered account logs in from its tile and can be deleted`() {
        // The first login stores the account in LoginAccountManager's remembered list, which is
        // read right after.
        accountLogin("admin01", "admin123").nextEvent()
        val account = LoginAccountManager.accounts!!.single { it.loginBean.userAccount == "admin01" }

        val vm = LoginViewModel()
        // The result of SwitchAccountAndLogin is invoked at once with the trailing ();
        // DeleteAccountAndRefresh below is used the same way.
        SwitchAccountAndLogin(account, vm)()
        assertEquals(LoginEvent.NavToActivate, vm.nextEvent())

        // The tile list is held in a Compose state, so the refreshed list can be read through
        // tiles.value.
        val tiles = mutableStateOf(LoginAccountManager.accounts)
        DeleteAccountAndRefresh(account, tiles)()
        assertTrue(tiles.value.orEmpty().none { it.loginBean.userAccount == "admin01" })
    }

    @Test
    fun `a forgotten password is reset with captcha and SMS code, and the new one logs in`() {
        val vm = LoginViewModel()
        val reset = vm.uiState.resetPasswordState.value
        vm.send(LoginViewIntent.GetResetImgVerifyCode)
        until("captcha") { reset.captchaRsp.value != null }
        // Reads the captcha text by the session id of the captcha just fetched.
        val captcha = stub("__stub/captcha?sess=${reset.captchaRsp.value!!.sess}")
        vm.send(
            LoginViewIntent.UpdateShopIdInput("10001"), LoginViewIntent.UpdateResetPhoneInput("13800000002"),
            LoginViewIntent.UpdateImageCodeInput(captcha), LoginViewIntent.GetResetVerifyCode
        )
        // An accepted captcha starts the countdown event for the SMS code.
        assertEquals(LoginEvent.ResetPwdVerifyCodeCountDown, vm.nextEvent())
        vm.send(LoginViewIntent.UpdateResetVerifyCodeInput(stub("__stub/sms?phone=13800000002")), LoginViewIntent.VerifyResetPhoneCode)
        // A correct SMS code moves the right-hand window to step two.
        until("step two") { vm.uiState.rightWindowState.value == LoginRightWindowState.RESET_PASSWORD_STEP_TWO }
        vm.send(LoginViewIntent.UpdateResetPasswordInput("654321"), LoginViewIntent.UpdateConfirmPasswordInput("654321"), LoginViewIntent.ResetPassword)
        // After a successful reset, the window returns to the login form.
        until("back to login") { vm.uiState.rightWindowState.value == LoginRightWindowState.NOT_LOGGED(true) }

        // Logging in with the new password proves the reset took effect.
        assertEquals(LoginEvent.NavToActivate, accountLogin("cashier01", "654321").nextEvent())
    }

    @Test
    fun `a wrong captcha is refused and a fresh one is fetched`() {
        val vm = LoginViewModel()
        val reset = vm.uiState.resetPasswordState.value
        vm.send(LoginViewIntent.GetResetImgVerifyCode)
        until("captcha") { reset.captchaRsp.value != null }
        val first = reset.captchaRsp.value!!.sess
        vm.send(
            LoginViewIntent.UpdateShopIdInput("10001"), LoginViewIntent.UpdateResetPhoneInput("13800000001"),
            LoginViewIntent.UpdateImageCodeInput("x"), LoginViewIntent.GetResetVerifyCode
        )
        // The wrong text "x" is refused with a toast.
        toasted("图形验证码错误")
        // A new captcha counts as fetched only when its session id is non-null and differs from
        // the first one.
        until("new captcha") { reset.captchaRsp.value?.sess.let { it != null && it != first } }
    }

    @Test
    fun `the reset code is not asked for without a captcha`() {
        val vm = LoginViewModel()
        vm.send(
            LoginViewIntent.UpdateShopIdInput("10001"), LoginViewIntent.UpdateResetPhoneInput("13800000009"),
            LoginViewIntent.UpdateImageCodeInput("1234"), LoginViewIntent.GetResetVerifyCode
        )
        toasted("请输入正确的图形验证码")
        // No SMS code was issued for this phone, so the test-only path answers with a non-zero
        // code.
        assertNotEquals(0, JsonParser.parseString(backend.get("__stub/sms?phone=13800000009")).asJsonObject["code"].asInt)
    }

    @Test
    fun `a phone with no account at any store is told so and gets no store picker`() {
        val vm = LoginViewModel()
        vm.send(LoginViewIntent.UpdateLoginMethod(false), LoginViewIntent.UpdatePhoneInput("13900000000"), LoginViewIntent.GetVerifyCode)
        vm.send(LoginViewIntent.UpdateVerifyCodeInput(stub("__stub/sms?phone=13900000000")), LoginViewIntent.LoginByAccountInput)
        toasted("系统未检测到您的手机号码\n请联系门店管理员后添加登录")
        // After the refusal toast, the store picker stays hidden.
        assertFalse(vm.uiState.isShowStoreList.value)
    }
}
