/*
 * Drives PlatformViewModel against a TakeoutStandIn backend and checks the effects by reading
 * order details back through the API service. Each test gets a fresh TakeoutStandIn. viewModel()
 * waits for the first auth status, list() runs the paging source for one status, and newOrder()
 * creates an order through the stub endpoint. The tests cover the order lifecycle with refund and
 * rejection, take-order settings and the assistant purchase, and the signed food-ready report.
 */
package com.talvilia.business.takeout

import androidx.paging.PagingSource
import com.google.gson.Gson
import com.talvilia.business.base.data.model.bean.Platform
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.model.bean.Takeaway.RequestStatus
import com.talvilia.business.base.data.request.TakeOrderSet
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.takeout.platform.PlatformOrderPagingSource
import com.talvilia.business.takeout.platform.PlatformViewModel
import kotlinx.coroutines.runBlocking
import java.security.MessageDigest
import java.util.Base64
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Platform orders, authorization, take-order settings and the takeout assistant through PlatformViewModel against
 * the stand-in (seed: Meituan order #1 waiting, Eleme #2 cooking, Meituan pickup #3 ready, JD #4 delivering with a
 * partial refund asked; the shop is bound to all platforms and has no assistant yet).
 */
class PlatformViewModelTest {
    private lateinit var standIn: TakeoutStandIn
    private val api get() = ApiManger.INSTANCE.baseApiService

    @BeforeTest
    fun start() {
        standIn = TakeoutStandIn()
    }

    @AfterTest
    fun stop() = standIn.close()

    private fun detail(id: String) = runBlocking { api.waimaiGetOrderDetail(id).data }
    private fun status(id: String) = detail(id).orderInfo!!.fushiStatus

    /** The orders the part's paging source lists under [status]. */
    private fun list(vm: PlatformViewModel, status: RequestStatus): List<Takeaway.Order> = runBlocking {
        // The paging source gets the view model, so the status is set on it before a single
        // refresh page of 20 is loaded; a non-Page result fails the cast.
        vm.selectedStatus.value = status
        (PlatformOrderPagingSource(vm, 20).load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page).data
    }

    /**
     * Returns the view model only once authStatus is non-null.
     */
    private fun viewModel() = PlatformViewModel(null).also { vm -> until("auth status") { vm.authStatus.value != null } }

    private fun newOrder(json: String) = Gson().fromJson(standIn.post("__stub/waimai/newOrder", json), Takeaway.Order::class.java)

    @Test
    fun `platform orders are accepted, cooked, self-delivered, delivered, refunded and rejected`() {
        val vm = viewModel()
        val order = list(vm, RequestStatus.WAIT_CONFIRM).single()
        vm.confirmOrder(order)
        until("accepted") { status(order.orderId) == 2 }
        // Accepting an already accepted order must be refused with a toast.
        vm.confirmOrder(order)
        awaitToast("不能商家接单")
        vm.diningOut(order)
        until("food ready") { status(order.orderId) == 3 }
        vm.deliverByMerchant(order)
        until("self-delivery") { status(order.orderId) == 4 }
        vm.setOrderDeliveryFinish(order)
        // Each step is checked by status: 2 after accepting, 3 after food ready, 4 after
        // self-delivery and 5 after delivery, and the operation log lists the four steps in that
        // order.
        until("delivered") { status(order.orderId) == 5 }
        vm.setSelectedOrder(order)
        until("detail") { vm.orderDetail.value?.orderInfo?.fushiStatus == 5 }
        assertEquals(listOf("商家接单", "出餐完成", "商家自配送", "商家送达"),
            vm.orderDetail.value!!.operateLogInfo!!.map { it.operation })

        val refunding = list(vm, RequestStatus.REFUNDING).single()
        // Agreeing to the refund ends with refundType 3; rejecting the cooking order with a reason
        // ends in status 22 and stores that reason.
        vm.orderRefund(refunding, true, null)
        awaitToast("同意退款成功")
        until("refund agreed") { detail(refunding.orderId).refundInfo!!.refundType == 3 }

        val cooking = list(vm, RequestStatus.WAIT_DINING_OUT).single()
        vm.cancelOrder(cooking, "商品已售完")
        until("rejected") { status(cooking.orderId) == 22 }
        assertEquals("商品已售完", detail(cooking.orderId).cancelOrderInfo!!.cancelReason)
    }

    @Test
    fun `take-order settings switch to auto accept, and an unbound shop gets the assistant by trial and by paid purchase`() {
        val vm = viewModel()
        assertTrue(vm.authStatus.value!!.hasAuth())
        until("settings") { vm.settings.value != null }
        assertFalse(vm.settings.value!!.isAutoTakeOrder())
        // Auto accept with the soon notice type and 30; after saving, re-reading the settings
        // shows auto accept, and a new order from orderSource 2 comes back already at status 2.
        vm.saveTakeOrderSet(TakeOrderSet(TakeOrderSet.TAKE_ORDER_TYPE_AUTO, TakeOrderSet.PREORDER_NOTICE_TYPE_SOON, 30))
        awaitToast("保存成功")
        vm.getSettings()
        until("auto accept") { vm.settings.value!!.isAutoTakeOrder() }
        assertEquals(2, status(newOrder("""{"orderSource":2}""").orderId))

        // Clearing all three bindings makes the next view model see no auth, and it then loads the
        // assistant purchase data.
        standIn.post("__stub/platformAuth", """{"meituan":0,"eleme":0,"jd":0}""")
        val buyer = viewModel()
        assertFalse(buyer.authStatus.value!!.hasAuth())
        until("purchase page") { buyer.vipStateList.value != null && buyer.vipPayQrcode.value != null }
        assertFalse(buyer.vipStateList.value!!.hasVip())
        buyer.platformWaimaiProbation()
        until("trial") { buyer.vipStateList.value!!.hasVip() }
        // The trial works once; a second request is refused with a toast.
        buyer.platformWaimaiProbation()
        awaitToast("已试用过")

        buyer.selectedVipPayType(Platform.VIP_TYPE_MEITUAN)
        until("Meituan price") { buyer.vipPayQrcode.value?.amount == 99800 }
        buyer.queryVipStateList(Platform.VIP_TYPE_MEITUAN)
        // Before payment the query reports the membership as still opening; the stub payment with
        // the QR code's code then makes the selected type valid and adds one 99800 pay log entry.
        awaitToast("会员正在开通中")
        standIn.post("__stub/vipPay?code=" + buyer.vipPayQrcode.value!!.code)
        buyer.queryVipStateList(Platform.VIP_TYPE_MEITUAN)
        until("paid") { buyer.vipStateList.value!!.vipStateList!!.single { it.vipType == Platform.VIP_TYPE_MEITUAN }.isValid() }
        buyer.getVipPayList()
        until("pay log") { buyer.payList.value.singleOrNull()?.amount == 99800 }
    }

    @Test
    fun `a scanned order is reported food-ready only with the partner sign, and only once`() {
        val vm = viewModel()
        val order = newOrder("""{"orderSource":1}""")
        vm.confirmOrder(order)
        until("accepted") { status(order.orderId) == 2 }
        // The sign is the MD5 of the query string as lower-case hex, then Base64 of that hex text
        // rather than of the raw digest.
        fun sign(id: String, platform: Int = 1) = MessageDigest.getInstance("MD5")
            .digest("orderId=$id&platformType=$platform&partnersType=3&key=SIGN_KEY_PLACEHOLDER".toByteArray())
            .joinToString("") { "%02x".format(it) }.let { Base64.getEncoder().encodeToString(it.toByteArray()) }
        val results = mutableListOf<Boolean>()
        // A sign for another order id and a report under platform 2 are both refused, the correct
        // report succeeds, and repeating it returns false; the order ends at status 3.
        vm.scanToOrderReport(order.orderId, 1, sign("other")) { results += it }
        vm.scanToOrderReport(order.orderId, 2, sign(order.orderId, 2)) { results += it }
        until("refusals") { results.size == 2 }
        vm.scanToOrderReport(order.orderId, 1, sign(order.orderId)) { results += it }
        until("report") { results.size == 3 }
        vm.scanToOrderReport(order.orderId, 1, sign(order.orderId)) { results += it }
        until("second report") { results.size == 4 }
        assertEquals(listOf(false, false, true, false), results)
        assertEquals(3, status(order.orderId))
    }
}
