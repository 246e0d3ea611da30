package com.talvilia.business.activate

import com.talvilia.business.activate.index.ActivateIndexViewModel
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.login.LoginEvent
import com.talvilia.business.login.LoginViewIntent
import com.talvilia.business.login.LoginViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/** Activation stays a licence check: after a login through the stand-in, every code is refused. */
class ActivateIndexViewModelTest {
    companion object {
        /**
         * A single temporary directory is shared by every test in the class and removed in stop.
         */
        private val dir = Files.createTempDirectory("activate").toFile()
        private lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeAll
        fun start() {
            backend = BackendStandIn()
            DataStoreUtils.open(File(dir, "settings.json"))
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
            val login = LoginViewModel()
            listOf(LoginViewIntent.UpdateAccountInput("admin01"), LoginViewIntent.UpdatePasswordInput("admin123"),
                LoginViewIntent.LoginByAccountInput).forEach { login.dispatch(it); Thread.sleep(100) }
            // first() suspends until the view model emits its first event, and withTimeout fails
            // the setup if nothing arrives within 15 seconds.
            assertEquals(LoginEvent.NavToActivate, runBlocking { withTimeout(15_000) { login.viewEvents.first() } })
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            backend.close()
            dir.deleteRecursively()
        }
    }

    private fun toasted(text: String) {
        val end = System.currentTimeMillis() + 15_000
        // Polls every 50 ms until a toast with exactly this text is present, failing through check
        // after 15 s; a matching toast that was already shown before the call also counts.
        while (ToastManager.messages.value.none { it.text == text }) {
            check(System.currentTimeMillis() < end) { "no toast $text" }
            Thread.sleep(50)
        }
    }

    @Test
    fun `an activation code is refused by the stand-in and the refusal is shown`() {
        ActivateIndexViewModel().activate("ABCD-1234")
        toasted("激活码无效")
    }

    @Test
    fun `the activation state is checked again after the code shop and stays not activated`() {
        ActivateIndexViewModel().handleActived()
        toasted("门店版未激活")
    }
}
