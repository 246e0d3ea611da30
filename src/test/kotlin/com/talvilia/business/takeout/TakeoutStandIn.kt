package com.talvilia.business.takeout

import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.nio.file.Files
import java.security.MessageDigest

/** The backend stand-in with a settings store and the seed cashier (admin01, shop 10001) logged in. */
internal class TakeoutStandIn(env: Map<String, String> = emptyMap()) : AutoCloseable {
    private val backend = BackendStandIn(env)
    private val dir = Files.createTempDirectory("takeout").toFile()

    init {
        DataStoreUtils.open(File(dir, "settings.json"))
        HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
        ApiManger.INSTANCE.init()
        val md5 = MessageDigest.getInstance("MD5").digest("admin123".toByteArray()).joinToString("") { "%02x".format(it) }
        val body = RequestBodyBuilder().put("userName", "admin01").put("passWord", md5).put("device", "T1").build()
        UserManager.saveLoginInfoSync(Gson().toJson(runBlocking { ApiManger.INSTANCE.baseApiService.syjLogin(body) }.data))
    }

    /** A test-only (platform or payer side) call on the stand-in; returns its `data` as JSON. */
    fun post(path: String, json: String = "{}"): String = (URI(backend.url + path).toURL().openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        val rsp = Gson().fromJson(inputStream.bufferedReader().readText(), Map::class.java)
        check(rsp["code"] == 0.0) { "$path refused: ${rsp["msg"]}" }
        Gson().toJson(rsp["data"])
    }

    fun get(path: String) = backend.get(path)

    override fun close() {
        backend.close()
        dir.deleteRecursively()
    }
}

internal fun toasts() = ToastManager.messages.value.map { it.text }

internal fun until(what: String, cond: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (!runCatching(cond).getOrDefault(false)) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; toasts: ${toasts()}" }
        Thread.sleep(50)
    }
}

internal fun awaitToast(text: String) = until("toast '$text'") { toasts().any { text in it } }
