/*
 * Exercises the orders pages' view models, paging sources and a Compose detail view against the
 * backend. Each test logs in as manager02 and loads that account's permission menus first.
 * paidOrder places orders straight through the API; view models then list, refund, reverse or pick
 * them up. Results are read back through detail or the backend's __stub endpoints. Navigating
 * tests open a ComposeWindow on a blank start page and read the shared navigator's route, and stop
 * disposes it on the Swing thread.
 */
package com.talvilia.business.order

import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import androidx.paging.PagingSource
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.CallNum
import com.talvilia.business.base.data.model.bean.DetailSubOrder
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.order.callnum.CallNumOrderPagingSource
import com.talvilia.business.order.callnum.OrderCallNumberViewModel
import com.talvilia.business.order.index.instore.InStoreOrderOption
import com.talvilia.business.order.index.instore.InStoreOrderPagingSource
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.business.order.index.instore.content.detail.dish.InStoreDetailDish
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayOrderPagingSource
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.business.order.index.takeaway.TakeawayOrderPagingSource
import com.talvilia.business.order.index.takeaway.TakeawayViewModel
import com.talvilia.business.order.refund.OrderRefundViewModel
import com.talvilia.localservice.OfflineOrderSynchronizer
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.query
import moe.tlaster.precompose.navigation.rememberNavigator
import unnamed.PermissionRsp
import java.text.SimpleDateFormat
import java.util.Date
import javax.swing.SwingUtilities
import com.talvilia.facade.startRoutes
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Orders and refunds through the orders parts' view models against the backend stand-in, as manager02 of
 * shop B (works online; refunds and cancelled payments there need a manager's authorization).
 * Menu of shop B: 牛肉面 22.00 (size 20010), 豆浆 小杯 3.00 (20021).
 */
class OrdersTest {
    /**
     * lateinit because start logs in before each test, and the takeout test swaps in another
     * account's session.
     */
    private lateinit var s: CashierSession
    private val api get() = ApiManger.INSTANCE.baseApiService
    /**
     * Set only by host; while it is null, stop has no window to dispose.
     */
    private var window: ComposeWindow? = null

    @BeforeTest
    fun start() {
        s = CashierSession("manager02", "888888")
        // This account's permission menus are fetched and stored sorted, so the view models'
        // permission checks see manager02's rights.
        val menus = runBlocking { api.getCashierAuthMenuList(RequestBodyBuilder().build()) }.data
        UserManager.setPermissionInfo(Gson().toJson(PermissionRsp(menus).apply { sortData() }))
        Thread.sleep(600) // permissionCheck lets one operation through per 500 ms
    }

    @AfterTest
    fun stop() {
        window?.let { w -> SwingUtilities.invokeAndWait { w.dispose() } }
        s.close()
    }

    private fun body(vararg kv: Pair<String, Any>) = RequestBodyBuilder().apply { kv.forEach { put(it.first, it.second) } }.build()

    /** A quick-service order paid in cash and finished: 牛肉面 22.00 + 豆浆 3.00. */
    private fun paidOrder(): String = runBlocking {
        // Two dishes go into the cart, then a cash order (payType 11) is created for 2500, the
        // 22.00 + 3.00 total in cents, and finished.
        api.addDish(body("sizeId" to "20010"))
        api.addDish(body("sizeId" to "20021"))
        val id = api.createOrder(body("payType" to 11, "payAmount" to 2500)).data.ordId!!
        api.finishOrder(body("ordId" to id))
        id
    }

    private fun detail(id: String) = runBlocking { api.orderDetail(id) }.data
    /**
     * Reads a backend __stub path and returns the data member of its JSON reply.
     */
    private fun stub(path: String) = JsonParser.parseString(s.backend.get(path)).asJsonObject["data"]
    private fun <T : Any> page(source: PagingSource<Int, T>) =
        (runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 20, false)) } as PagingSource.LoadResult.Page).data

    /** The page that follows the first load of a pager whose pages hold one order (Paging's first load asks for three). */
    private fun <T : Any> keyAfterFirstLoad(source: PagingSource<Int, T>) =
        (runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 3, false)) } as PagingSource.LoadResult.Page).nextKey

    /**
     * Reads the current route from the shared navigator; host wraps it in runCatching because it
     * can fail before the window has composed.
     */
    private fun route() = runBlocking { FSNavigatorManager.navigator.currentEntry.first()?.path }

    /** The program's window with the orders routes, on a plain start page. */
    private fun host() {
        // The window is built on the Swing thread, and the wait below holds until the navigator
        // exists and shows start.
        SwingUtilities.invokeAndWait {
            window = ComposeWindow().apply {
                setSize(1280, 760)
                setContent {
                    PreComposeApp {
                        FSNavigatorManager.navigator = rememberNavigator()
                        NavHost(navigator = FSNavigatorManager.navigator, initialRoute = "start") {
                            // A plain start scene lets tests see when navigation comes back home.
                            scene("start") { Text("start") }
                            startRoutes()
                        }
                    }
                }
                isVisible = true
            }
        }
        s.await("the navigator") { runCatching { route() == "start" }.getOrDefault(false) }
    }

    @Test
    fun inStoreOrdersAreListedAndFiltered() {
        val id = paidOrder()
        val vm = InStoreViewModel(null, null)
        // The new paid order is the only one listed, and the view model's detail then moves to it.
        assertEquals(listOf(id), page(InStoreOrderPagingSource(vm, 20)).map { it.data.orderId })
        s.await("the first order's detail") { vm.orderDetail.value.id == id }
        // The finished cash order shows orderState 2 and 2500 paid.
        assertEquals(listOf(2, 2500), listOf(vm.orderDetail.value.orderState, vm.onlineOrderList.value.payedAmount))
        vm.orderState.value = Order.State.REFUNDED
        // Filtering to refunded orders, or later to yesterday, drops today's unrefunded order.
        assertTrue(page(InStoreOrderPagingSource(vm, 20)).isEmpty())
        vm.orderState.value = Order.State.ALL
        vm.timeInterval.value = TimeInterval.Yesterday
        assertTrue(page(InStoreOrderPagingSource(vm, 20)).isEmpty())
    }

    @Test
    fun offlineOrdersAreListedAndHoldOperationsBackUntilUploaded() {
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        // An offline order for shop 10002, dated now, is put straight into the local database.
        val offline = Gson().fromJson("""{"id":990021,"shopId":10002,"offlineFlag":true,"orderState":1,"amount":2200,
            "takeNo":"B0921","createTime":"$now","dishInfo":"{\"dishList\":[{\"id\":\"1\",\"dishName\":\"牛肉面\",\"count\":1}]}"}""",
            CateringOrderEntity::class.java)
        runBlocking { AppDatabase.getInstance().orderDao().insertOrder(offline) }
        val vm = InStoreViewModel(null, null)
        s.await("the offline order") { vm.offlineOrderList.value.list.any { it.orderId == "990021" } }
        val id = paidOrder()
        vm.requestAuthorizeOption(InStoreOrderOption.RefundAll(Order(id), detail(id)))
        // While an offline order waits, a refund request raises the upload dialog (value 1)
        // instead of going on to authorization.
        assertEquals(1, vm.orderUploadDialog.value)
        OfflineOrderSynchronizer.get().sync(10002, "订单上传成功") // the upload dialog's button
        s.awaitToast("订单上传成功")
        // After syncing, the backend holds the offline order and no order of shop 10002 is left to
        // sync.
        assertTrue(stub("__stub/offlineOrders").asJsonArray.any { it.asJsonObject["id"].asString == "990021" })
        assertTrue(OfflineOrderSynchronizer.get().getNeedSyncOrders(10002).isEmpty())
    }

    @Test
    fun fullRefundNeedsAManagersAccountAndPassword() {
        val id = paidOrder()
        val vm = InStoreViewModel(null, null)
        val option = InStoreOrderOption.RefundAll(Order(id), detail(id))
        vm.requestAuthorizeOption(option)
        // === checks that the dialog holds this very option object.
        s.await("the authorization dialog") { vm.viewUiState.loginAuthorDialog.value === option }
        vm.accountPwdAuthorize("cashier02", "123456", option) // a clerk may not authorize refunds
        s.awaitToast("该账号无授权权限")
        vm.accountPwdAuthorize("manager02", "888888", option)
        // Once authorized, the refund confirmation dialog is keyed by the order id.
        s.await("the refund confirmation") { vm.viewUiState.refundAllConfirmDialog.value == id }
        vm.cashierRefund(id, 2500, false, false, null, "上菜太慢")
        // The full 2500 refund moves the order to state 3 and records a single refund of 2500.
        s.await("the refunded order") { detail(id).orderState == 3 }
        assertEquals(2500, detail(id).refundInfo!!.single().refundAmount)
        // an authorization serves one operation: the next one asks again
        vm.viewUiState.loginAuthorDialog.value = null
        // The wait outlasts the 500 ms throttle, so showing the dialog again proves the earlier
        // grant was used up.
        Thread.sleep(600)
        vm.requestAuthorizeOption(option)
        s.await("the authorization dialog again") { vm.viewUiState.loginAuthorDialog.value === option }
    }

    @Test
    fun cancelledPaymentWithAnSmsCodeLeadsBackToOrdering() {
        host()
        val id = paidOrder()
        val vm = InStoreViewModel(null, null)
        val option = InStoreOrderOption.AntiSettlement(Order(id), detail(id))
        vm.requestAuthorizeOption(option)
        s.await("the authorization dialog") { vm.viewUiState.loginAuthorDialog.value === option }
        vm.getSmsVerifyCode("13800000003")
        // The code is fetched from the backend's stub; the call fails until a code has been sent,
        // so runCatching turns the failures into polling.
        s.await("the SMS code") { runCatching { stub("__stub/sms?phone=13800000003") }.isSuccess }
        vm.smsCodeAuthorize("13800000003", "000000", option)
        // The wrong code 000000 is refused before the real one is tried.
        s.awaitToast("验证码错误或已过期")
        vm.smsCodeAuthorize("13800000003", stub("__stub/sms?phone=13800000003").asString, option)
        s.await("the reverse-checkout confirmation") { vm.viewUiState.antiSettlementConfirmDialog.value === option }
        vm.cancelPay(Order(id), false, "结错账")
        s.await("the ordering page") { route()?.startsWith("orderMealMain") == true }
        // Cancelling the payment opens ordering with this order as the cart and the
        // reverse-payment flag set, and the order goes back to state 1.
        assertTrue(route()!!.contains("shopCarId=$id&reversePayState=true"))
        assertEquals(listOf(1), listOf(detail(id).orderState))
    }

    @Test
    fun partialRefundOfOneDish() {
        host()
        val id = paidOrder()
        val vm = InStoreViewModel(null, null)
        val option = InStoreOrderOption.Refund(Order(id), detail(id))
        vm.requestAuthorizeOption(option)
        s.await("the authorization dialog") { vm.viewUiState.loginAuthorDialog.value === option }
        vm.accountPwdAuthorize("manager02", "888888", option)
        // Authorizing a partial refund opens the refund page for this order.
        s.await("the refund page") { route() == "order/refund?orderId=$id" }
        val refund = OrderRefundViewModel(id)
        // The wait lasts until both dishes and a default payment type have loaded.
        s.await("the order's dishes and payment") { refund.refundCount.value.size == 2 && refund.selectedPaymentType.value != null }
        refund.editRefundDish(refund.refundCount.value.keys.first { it.dishName == "牛肉面" }, 1)
        // Refunding one 牛肉面 comes to 2200 cents.
        s.await("the refund amount") { refund.partRefundResult.value?.amount == 2200L }
        refund.submitPartRefund(refund.partRefundResult.value!!, false, true, "菜品质量问题")
        s.await("back on the start page") { route() == "start" }
        val after = detail(id)
        // The order stays in state 2 with a single 2200 refund, and only 牛肉面 is flagged exitFlag.
        assertEquals(listOf(2, 2200), listOf(after.orderState, after.refundInfo!!.single().refundAmount))
        assertEquals(listOf("牛肉面"), after.dishList!!.filter { it.exitFlag == true }.map { it.dishName })
    }

    @Test
    fun takeoutHistoryTabsListPlatformAndSelfRunOrders() {
        s.close()
        s = CashierSession("admin01", "admin123") // the seeded takeout orders are shop A's (a till serves one shop)
        val platform = TakeawayViewModel()
        val orders = page(TakeawayOrderPagingSource(platform, 20))
        s.await("the summary") { platform.orderSummary.value != null }
        // The summary count must equal the number of orders on the 20-order page, and at least one
        // order must be there.
        assertEquals(orders.size, platform.orderSummary.value!!.count)
        assertTrue(orders.isNotEmpty())
        // With one order per page, the key after the first load must be 2.
        assertEquals(2, keyAfterFirstLoad(TakeawayOrderPagingSource(platform, 1)))
        platform.waimaiPrint(orders.first(), OrderTicketType("外卖顾客联", "1-5"))
        // The printed customer copy is confirmed by a toast.
        s.awaitToast("打印成功")
        val self = SelfTakeawayViewModel()
        val selfOrders = page(SelfTakeawayOrderPagingSource(self, 20))
        assertTrue(selfOrders.any { it.orderId == "SR1001" })
        self.setSelectedOrder(selfOrders.first { it.orderId == "SR1001" })
        s.await("the self-run detail") { self.orderDetail.value?.orderId == "SR1001" }
    }

    @Test
    fun callNumberOrderIsMarkedPickedUpAndOnCreditDetailLoads() {
        val id = paidOrder()
        val vm = OrderCallNumberViewModel("", 0)
        // Status 0 lists the order waiting for pickup; after confirmTakeFood it moves to the
        // status-1 list.
        val waiting = page(CallNumOrderPagingSource(vm, "", 0, 20))
        assertEquals(listOf(id), waiting.map(CallNum.Order::orderId))
        assertEquals(2, keyAfterFirstLoad(CallNumOrderPagingSource(vm, "", 0, 1)))
        vm.selectedOrder(waiting.single())
        s.await("the call-number detail") { vm.orderDetail.value?.id == id }
        vm.confirmTakeFood(waiting.single())
        s.awaitToast("取餐成功")
        assertTrue(page(CallNumOrderPagingSource(vm, "", 0, 20)).isEmpty())
        assertEquals(listOf(id), page(CallNumOrderPagingSource(vm, "", 1, 20)).map(CallNum.Order::orderId))
        // A different view model of the same name, from the oncredit package, written out in full
        // so it does not clash with the import.
        val onCredit = com.talvilia.business.order.oncredit.OrderCallNumberViewModel(id)
        s.await("the on-credit detail") { onCredit.orderDetail.value?.id == id }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aSubOrderOfACombinedOrderListsOnlyItsOwnDishes() {
        val id = paidOrder()
        val whole = detail(id)
        // A Gson round trip builds a DetailSubOrder with id "<id>-1" holding only the 豆浆 line of
        // the whole order.
        val sub = Gson().fromJson(Gson().toJson(mapOf("id" to "$id-1", "dishList" to whole.dishList!!.filter { it.dishName == "豆浆" })), DetailSubOrder::class.java)
        runComposeUiTest {
            setContent { InStoreDetailDish(OrderSelected(Order(id), SubOrder("$id-1", "2", emptyList()), false), whole.copy(subOrderList = listOf(sub)), Modifier) }
            // The detail view shows only the sub-order's dishes: one item, with 豆浆 present and 牛肉面
            // absent.
            assertEquals(1, onAllNodesWithText("共1项", substring = true).fetchSemanticsNodes().size)
            assertEquals(1, onAllNodesWithText("豆浆", substring = true).fetchSemanticsNodes().size)
            assertEquals(0, onAllNodesWithText("牛肉面", substring = true).fetchSemanticsNodes().size)
        }
    }
}
