/*
 * Serves beginTurn from a JDK HttpServer on a free loopback port and points ApiManger at it
 * through the fs.backend.url property. It then checks a direct service call and the BaseViewModel
 * request path that delivers either data or an AppException. Every exchange records the request's
 * token header, which shows that the saved login's token is sent. The server starts when the test
 * instance is built; after the test it is stopped, the property is cleared and the data directory
 * is deleted.
 */
package com.talvilia.business.base.net

import com.sun.net.httpserver.HttpServer
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.vm.PushEvent
import com.talvilia.business.base.vm.PushIntent
import com.talvilia.business.base.vm.PushState
import com.talvilia.datastore.DataStoreUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ApiMangerRequestTest {
    private val tokens = mutableListOf<String?>()

    /** Answers beginTurn by the account asked for: "ok" succeeds, "bound" is refused by code, "down" fails with HTTP 500. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The account is matched as a substring of the query string, and the "ok" case is tested
        // first; any other query, "down" included, gets the 500 answer.
        createContext("/cashier/merchant/outer/turn/beginTurn") { ex ->
            tokens += ex.requestHeaders.getFirst("token")
            val (status, body) = when {
                "userAccount=ok" in ex.requestURI.query -> 200 to """{"code":0,"msg":"","data":true}"""
                "userAccount=bound" in ex.requestURI.query -> 200 to """{"code":405,"msg":"该设备已绑定其他商户","data":null}"""
                else -> 500 to "boom"
            }
            val bytes = body.toByteArray()
            // The length is given in bytes, not characters: the Chinese message is encoded as
            // UTF-8, so it takes more bytes than it has characters.
            ex.sendResponseHeaders(status, bytes.size.toLong())
            // Closing the response body through use ends the exchange.
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val dataDir = Files.createTempDirectory("api").toFile()

    private class TurnViewModel : BaseViewModel<PushState, PushIntent, PushEvent>() {
        override fun initialState() = PushState()
        override suspend fun handleIntent(intent: PushIntent, state: PushState) {}

        /** Runs beginTurn through the view models' request and hands back the data or the AppException. */
        fun beginTurn(account: String): Any = runBlocking {
            val result = CompletableDeferred<Any>()
            // The success callback completes with the data and the failure callback with the
            // AppException. A CompletableDeferred keeps only its first value, so a later
            // completion is ignored.
            request({ ApiManger.INSTANCE.baseApiService.beginTurn(account, 500) }, { result.complete(it as Any) },
                { result.complete(it) }, autoToast = false)
            withTimeout(20_000) { result.await() }
        }
    }

    @AfterTest
    fun stop() {
        server.stop(0)
        System.clearProperty("fs.backend.url")
        dataDir.deleteRecursively()
    }

    @Test
    fun `a request through ApiManger is decoded into LeposBaseRsp, and refusals and HTTP errors reach the caller as AppException`() {
        DataStoreUtils.open(File(dataDir, "settings.json"))
        UserManager.saveLoginInfoSync("""{"token":"tk-1","userAccount":"cashier"}""")
        // Port 0 at creation let the system choose the port, so it is read back from the server
        // here; the trailing slash makes it a base URL.
        System.setProperty("fs.backend.url", "http://127.0.0.1:${server.address.port}/")
        HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
        ApiManger.INSTANCE.init()

        val rsp = runBlocking { ApiManger.INSTANCE.baseApiService.beginTurn("ok", 500) }
        assertTrue(rsp.isSuccess)
        assertEquals(true, rsp.data)
        // single() also proves that only the direct call has reached the server at this point.
        assertEquals("tk-1", tokens.single())

        val vm = TurnViewModel()
        assertEquals(true, vm.beginTurn("ok"))
        // Casting to AppException turns an unexpected success into a ClassCastException, which
        // fails the test.
        val refused = vm.beginTurn("bound") as AppException
        assertEquals(405, refused.errCode)
        assertEquals("该设备已绑定其他商户", refused.errorMsg)
        val down = vm.beginTurn("down") as AppException
        // The HTTP 500 answer comes back as NETWORK_ERROR, with both its key and its text.
        assertEquals(Error.NETWORK_ERROR.key, down.errCode)
        assertEquals(Error.NETWORK_ERROR.value, down.errorMsg)
    }
}
