package unnamed

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.talvilia.business.ordermeal.orderdetail.OrderDetailView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.google.gson.JsonParser
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.OrderDetailEventCollector
import com.talvilia.business.ordermeal.OrderMealDialogManagerComponent
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URI
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Quick-service ordering and payment through OrderMealViewModel against the backend stand-in, logged in as
 * cashier02 of shop B (works online). Menu of shop B: 牛肉面 22.00 (size 20010), 豆浆 小杯 3.00 (20021),
 * 豆浆 大杯 (20022) sold out. The dine-in flow needs a table's cart, which the tables part opens.
 */
@OptIn(ExperimentalTestApi::class)
class OrderMealViewModelTest {
    private lateinit var s: CashierSession
    private lateinit var vm: OrderMealViewModel

    @BeforeTest
    fun start() {
        s = CashierSession("cashier02", "123456")
        vm = onlineOrderMealViewModel(s)
        // As the order page starts: quick service, no cart id, then the cart is fetched.
        vm.dispatch(OrderMealViewIntent.SaveOrderMealState(onFinished = { vm.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        s.await("the fast cart") { vm.viewUiState.shoppingCar != null }
    }

    @AfterTest
    fun stop() = s.close()

    private fun add(sizeId: String, lines: Int) {
        vm.dispatch(OrderMealViewIntent.AddDish(sizeId, arrayListOf(), dishMenuVM = vm.dishListVM))
        s.await("$lines cart lines") { vm.viewUiState.shoppingCar?.dishList?.size == lines }
    }

    private fun pay(payType: Int, amount: Int, code: String = "") =
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.CreateOrder(OrderPayParams(payType, amount, code)))

    private fun stubOrder() = JsonParser.parseString(s.backend.get("__stub/orders")).asJsonObject["data"].asJsonArray.single().asJsonObject

    private fun post(path: String, json: String) = (URI(s.backend.url + path).toURL().openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    @Test
    fun quickServiceOrderPaidInCashAndFinished() {
        val takeNo = vm.viewUiState.shoppingCar!!.takeNo
        add("20010", 1)
        add("20021", 2)
        assertEquals(2500, vm.viewUiState.shoppingCar!!.amount)
        pay(11, 3000)
        s.await("the paid order") { vm.orderDetailVM.viewUiState.orderDetail.remainAmount == 0 }
        // 25.00 paid, 5.00 change kept as a change record, shown as money given back (-5.00) with no 撤销
        assertEquals(listOf(2500 to false, 500 to true), vm.orderDetailVM.viewUiState.orderDetail.payInfoList.map { it.payAmount to it.isRefund() })
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        s.await("the finished order") { stubOrder()["state"].asInt == 5 }
        vm.dispatch(OrderMealViewIntent.FetchShoppingCar)
        s.await("a new fast cart") { vm.viewUiState.shoppingCar!!.takeNo != takeNo }
        assertTrue(vm.viewUiState.shoppingCar!!.dishList.isEmpty())
    }

    @Test
    fun scanPayStaysUnpaidUntilThePaymentServiceSaysPaid() = runComposeUiTest {
        val events = CoroutineScope(Dispatchers.Default).launch { vm.orderDetailVM.viewEvents.collect(OrderDetailEventCollector(mutableStateOf(vm))) } // as the page does
        setContent { CompositionLocalProvider(LocalOrderMealViewModel provides vm) { OrderMealDialogManagerComponent() } }
        add("20010", 1)
        pay(9, 2200, "134567890123456789")
        s.await("the paying order") { vm.orderDetailVM.viewUiState.payingFlag }
        waitUntil(timeoutMillis = 10_000) { Snapshot.sendApplyNotifications(); onAllNodesWithText("支付中").fetchSemanticsNodes().isNotEmpty() } // the dialog shows
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        s.awaitToast("订单还有未支付的金额")
        post("__stub/scanPay/markPaid", """{"ordId":"${stubOrder()["ordId"].asString}"}""")
        onNodeWithText("查询支付结果").performClick()
        s.await("the paid order") { !vm.orderDetailVM.viewUiState.payingFlag && vm.orderDetailVM.viewUiState.orderDetail.remainAmount == 0 }
        waitUntil(timeoutMillis = 10_000) { Snapshot.sendApplyNotifications(); onAllNodesWithText("支付中").fetchSemanticsNodes().isEmpty() } // the dialog closes itself
        events.cancel()
    }

    @Test
    fun lineDiscountAndWipeZeroChangeTheTotalWithinTheirLimits() {
        add("20010", 1)
        vm.dispatch(OrderMealViewIntent.EditDishCount(2))
        s.await("two bowls") { vm.viewUiState.shoppingCar!!.amount == 4400 }
        vm.dispatch(OrderMealViewIntent.DiscountDish(false, 1, 80))
        s.await("20% off the line") { vm.viewUiState.shoppingCar!!.amount == 3520 }
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(true, 5000))
        s.awaitToast("抹零金额不能大于应收金额")
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(true, 20))
        s.await("the wiped order") { vm.orderDetailVM.viewUiState.orderDetail.amount == 3500 }
        pay(11, 3500)
        s.await("the paid order") { vm.orderDetailVM.viewUiState.orderDetail.remainAmount == 0 }
    }

    @Test
    fun aBillDetailTallerThanItsAreaIsDraggedToItsLowerRows() = runComposeUiTest {
        setContent { CompositionLocalProvider(LocalOrderMealViewModel provides vm) { OrderDetailView(Modifier.height(200.dp)) } }
        onNodeWithText("账单明细").performTouchInput { swipe(center, center - Offset(0f, 300f)) }
        onNodeWithText("应收").assertIsDisplayed()
    }

    @Test
    fun soldOutSizeIsRefusedAndTheCartKeepsItsLines() {
        add("20010", 1)
        vm.dispatch(OrderMealViewIntent.AddDish("20022", arrayListOf(), dishMenuVM = vm.dishListVM))
        s.awaitToast("豆浆(大杯)已估清")
        assertEquals(2200, vm.viewUiState.shoppingCar!!.amount)
    }
}
