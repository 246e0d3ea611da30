package com.talvilia.testsupport

import androidx.compose.runtime.snapshots.Snapshot
import com.google.gson.Gson
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import java.security.MessageDigest

/**
 * The backend stand-in plus a cashier logged in through it (settings store in a temp dir), with waits for
 * what view models do asynchronously.
 */
class CashierSession(account: String = "admin01", password: String = "admin123", env: Map<String, String> = emptyMap()) : AutoCloseable {
    val backend = BackendStandIn(env)
    private val dir: File = Files.createTempDirectory("cashier").toFile()

    init {
        // Set before anything opens the local database or writes settings.
        System.setProperty("fs.data.dir", dir.path)
        HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
        ApiManger.INSTANCE.init()
        DataStoreUtils.open(File(dir, "settings.json"))
        login(account, password)
        HandoverManager.init() // as the program's start does
    }

    /** Logs [account] in through the stand-in and keeps its login info, as the login page does. */
    fun login(account: String, password: String) {
        // The password is sent as an MD5 hex digest. Each byte is written as two hex digits, so
        // leading zeros are kept.
        val md5 = MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
        val body = RequestBodyBuilder().put("userName", account).put("passWord", md5).put("device", "T1").build()
        // Runs the suspending login and saves its data field as JSON.
        UserManager.saveLoginInfoSync(Gson().toJson(runBlocking { ApiManger.INSTANCE.baseApiService.syjLogin(body) }.data))
    }

    /**
     * Texts of the toasts currently in ToastManager.
     */
    fun toasts() = ToastManager.messages.value.map { it.text }

    /** Waits up to 10 s for [done], sending the state changes' apply notifications as the window's frame clock does. */
    fun await(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            // Outside a window, applied snapshot changes reach observers only when this is called.
            Snapshot.sendApplyNotifications()
            if (done()) return
            // On timeout, the error names the awaited condition and lists the toasts on screen.
            check(System.currentTimeMillis() < until) { "timed out waiting for $what; toasts: ${toasts()}" }
            Thread.sleep(50)
        }
    }

    /**
     * Matches when text appears anywhere within a toast.
     */
    fun awaitToast(text: String) = await("toast '$text'") { toasts().any { text in it } }

    override fun close() {
        backend.close()
        // The offline database, once opened here, stays open for the rest of the JVM: keep its folder.
        if (File(dir, "localservice.db").exists()) dir.deleteOnExit() else dir.deleteRecursively()
    }
}
