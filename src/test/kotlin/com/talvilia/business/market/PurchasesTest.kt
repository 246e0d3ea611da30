/*
 * Checks the two paid products, the market centre and the order assistant, whose orders stay
 * unpaid until the test pays them through a test-only backend call. The companion starts the
 * backend and configures the client. It then logs in by calling the login API directly and saves
 * the login info, so the view models act as that account. Each test asks for the payment result
 * once before paying and expects a refusal toast, then pays, asks again and checks the bought
 * record. The waits poll every 50 ms for up to 15 s.
 */
package com.talvilia.business.market

import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.market.center.viewmodel.MarketCenterViewModel
import com.talvilia.business.orderassistant.viewmodel.OrderAssistantViewModel
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.testsupport.BackendStandIn
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.io.File
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URI
import java.nio.file.Files
import java.security.MessageDigest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Buying the market centre and the order assistant: payments that stay unpaid until the test's own call pays them. */
class PurchasesTest {
    companion object {
        private val dir: File = Files.createTempDirectory("purchases").toFile()
        private lateinit var backend: BackendStandIn

        @JvmStatic
        @BeforeAll
        fun logIn() {
            DataStoreUtils.open(File(dir, "settings.json"))
            backend = BackendStandIn()
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
            runBlocking {
                // Sends the password as a lower-case hex MD5. padStart restores leading zeros that
                // BigInteger.toString drops, so the digest always has 32 characters.
                val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest("admin123".toByteArray())).toString(16).padStart(32, '0')
                val login = ApiManger.INSTANCE.baseApiService.syjLogin(
                    RequestBodyBuilder().put("userName", "admin01").put("passWord", md5).put("device", "purchases").build()
                )
                // Saves the login data as JSON synchronously, so it is in place before any test
                // runs.
                UserManager.saveLoginInfoSync(Gson().toJson(login.data))
            }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            backend.close()
            dir.deleteRecursively()
        }
    }

    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            Thread.sleep(50)
        }
    }

    private fun awaitToast(text: String) = await("toast $text") { ToastManager.messages.value.any { it.text == text } }

    /** The test's own payment of a purchase order (the stand-in's test-only call). */
    private fun pay(orderId: String) {
        // Posts a JSON body holding the order id. Success is detected by the literal text "code":
        // 0 with a space after the colon, so it depends on the exact formatting of the answer.
        val connection = URI(backend.url + "__stub/payPurchase").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("{\"orderId\":\"$orderId\"}".toByteArray()) }
        assertTrue(connection.inputStream.bufferedReader().readText().contains("\"code\": 0"))
    }

    @Test
    fun `the market centre purchase is answered unpaid until it is paid, then its activation code is listed`() {
        val viewModel = MarketCenterViewModel()
        viewModel.queryPrice()
        await("the offer") { viewModel.viewUiState.buyInfo.value != null }
        // Both the offer and its payUrl must be non-null; the order id is the text after
        // "orderId=" in the URL.
        val payUrl = viewModel.viewUiState.buyInfo.value!!.payUrl!!
        viewModel.queryPayResult()
        awaitToast("未查询到付款记录，请稍后重试")
        // No purchase record exists before the payment.
        assertTrue(viewModel.viewUiState.buyRecordList.isEmpty())

        pay(payUrl.substringAfter("orderId="))
        viewModel.queryPayResult()
        awaitToast("付款成功，可在\"购买记录\"中查看激活码")
        await("the bought code") { viewModel.viewUiState.buyRecordList.size == 1 }
        // The bought record carries a 16-character activation code and has status 3.
        assertEquals(16, viewModel.viewUiState.buyRecordList[0].activationCode?.length)
        assertEquals(3, viewModel.viewUiState.buyRecordList[0].status)
    }

    @Test
    fun `the order assistant opens only once the selected SKU's order is paid`() {
        val viewModel = OrderAssistantViewModel()
        viewModel.querySkuList()
        // The SKU list and open state are requested together; the first SKU is selected by
        // default.
        viewModel.queryOpenState()
        await("the SKUs") { viewModel.viewUiState.skuList.size == 2 }
        assertEquals(0, viewModel.viewUiState.currentSkuIndex.value)
        // Selects the second SKU, whose order is the one paid below.
        viewModel.viewUiState.currentSkuIndex.value = 1
        viewModel.queryPayResult()
        awaitToast("10分钟内未有付款记录，请稍后重试")
        // The open state stays "0" while the order is unpaid.
        assertEquals("0", viewModel.viewUiState.openState.value.state)

        pay(viewModel.viewUiState.skuList[1].orderId)
        viewModel.queryPayResult()
        awaitToast("付款成功，可在\"购买记录\"中查看激活码状态和有效期")
        // After the payment, the open state and the purchase records are loaded again.
        viewModel.queryOpenState()
        viewModel.onlineBuyRecordQuery()
        await("the open state") { viewModel.viewUiState.openState.value.state == "1" }
        // The opened product reports 365 days, and its record holds a real pay amount of 68800.
        assertEquals("365", viewModel.viewUiState.openState.value.days)
        await("the record") { viewModel.viewUiState.buyRecordList.size == 1 }
        assertEquals(68800L, viewModel.viewUiState.buyRecordList[0].realPayAmount)
    }
}
