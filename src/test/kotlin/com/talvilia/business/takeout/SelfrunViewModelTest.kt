package com.talvilia.business.takeout

import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingSource
import com.google.gson.Gson
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.BusinessSetting
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.takeout.self.SelfrunOrderPagingSource
import com.talvilia.business.takeout.self.SelfrunViewModel
import com.talvilia.business.takeout.self.dialog.PayAmount
import com.talvilia.business.takeout.self.dialog.PayType
import com.talvilia.business.takeout.self.dialog.loadChargeInfo
import com.talvilia.business.takeout.self.dialog.trialOrder
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Self-run takeaway/pickup orders through SelfrunViewModel against the stand-in (seed: takeaway SR1001 waiting,
 * pickup SR1002 cooking, takeaway SR1003 4.2 km away ready for delivery; delivery balance 15.00).
 */
class SelfrunViewModelTest {
    private lateinit var standIn: TakeoutStandIn
    private val api get() = ApiManger.INSTANCE.baseApiService

    @BeforeTest
    fun start() {
        standIn = TakeoutStandIn()
    }

    @AfterTest
    fun stop() = standIn.close()

    private fun status(id: String) = runBlocking { api.selfrunWaimaiOrderDetail(Selfrun.OrderDetail.Request(id)).data.deliveryStatus }
    private fun balance() = runBlocking { api.getBusinessSetting(2).data.balance }

    private fun list(vm: SelfrunViewModel, status: Selfrun.DeliveryStatus?): List<Selfrun.Order> = runBlocking {
        vm.deliveryStatus.value = status
        (SelfrunOrderPagingSource(vm, 20).load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page).data
    }

    private fun newOrder(json: String) = Gson().fromJson(standIn.post("__stub/selfrun/newOrder", json), Selfrun.Order::class.java)

    @Test
    fun `self-run orders are accepted, cooked, delivered by the merchant or a delivery company, picked up and cancelled`() {
        val vm = SelfrunViewModel()
        until("counts and settings") { vm.orderCountByStatus.value.isNotEmpty() && vm.settings.value != null }
        assertEquals(listOf(1, 1, 0, 1, 0), vm.orderCountByStatus.value.map { it.count })

        val takeaway = list(vm, Selfrun.DeliveryStatus.WAIT_CONFIRM).single()
        for ((action, next) in listOf(vm::confirmOrder to 2, vm::diningOut to 4, vm::deliverByMerchant to 5, vm::finishOrder to 7)) {
            action(takeaway)
            until("${takeaway.orderId} -> $next") { status(takeaway.orderId) == next }
        }
        val pickup = list(vm, Selfrun.DeliveryStatus.WAIT_DINING_OUT).single()
        vm.diningOut(pickup)
        until("ready for pickup") { status(pickup.orderId) == 3 }
        vm.selfTake(pickup)
        until("picked up") { status(pickup.orderId) == 7 }
        assertEquals(setOf(takeaway.orderId, pickup.orderId), list(vm, null).map { it.orderId }.toSet())

        val far = list(vm, Selfrun.DeliveryStatus.TO_DELIVER).single()
        val quotes = mutableStateOf(listOf<Selfrun.DeliveryInfo>())
        runBlocking { trialOrder(OrderId(far.orderId), quotes) }
        val sf = quotes.value.single { it.deliveryChannel == 3 }
        vm.sendOrder(Selfrun.SendOrder(far.orderId, listOf(3), sf.orderId))
        awaitToast("配送值余额不足")
        val charge = mutableStateOf<Selfrun.DeliverValueRecharge?>(null)
        runBlocking { loadChargeInfo(charge, mutableStateOf(PayAmount.Fix(50000)), mutableStateOf(PayType.WECHAT)) }
        assertEquals(1500, balance())
        standIn.post(charge.value!!.wechatParams!!.codeUrl!!.substringAfter("127.0.0.1:").substringAfter("/"))
        assertEquals(51500, balance())
        vm.sendOrder(Selfrun.SendOrder(far.orderId, listOf(3, 5), sf.orderId))
        until("sent") { status(far.orderId) == 5 }
        assertEquals(51500 - quotes.value.single { it.deliveryChannel == 5 }.deliveryAmount, balance())

        val late = newOrder("""{"eatType":2}""")
        vm.cashierRefund(late.orderId, late.amount, "店铺太忙")
        until("cancelled") { status(late.orderId) == 8 }
    }

    @Test
    fun `auto accept applies to new orders of the eat type it is set for`() {
        val vm = SelfrunViewModel()
        vm.updateSetting(BusinessSetting.UpdateRequest(BusinessSetting.EAT_TYPE_SELF_PICKUP, 1, 0, 0, 30))
        until("saved") { runBlocking { api.getBusinessSetting(1).data.isAutoReceiveOrder } }
        assertEquals(2, status(newOrder("""{"eatType":1}""").orderId))
        assertEquals(1, status(newOrder("""{"eatType":2}""").orderId))
        vm.updateSetting(BusinessSetting.UpdateRequest(BusinessSetting.EAT_TYPE_SELF_TAKEAWAY, 1, 0, 1, 0))
        awaitToast("请设置预约单提醒时间")
        assertTrue(!runBlocking { api.getBusinessSetting(2).data.isAutoReceiveOrder })
    }
}
