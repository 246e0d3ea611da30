/*
 * Drives whole checkouts through OrderMealViewModel and its orderDetailVM, asserting amounts in
 * fen on the cart, on the bill and in the backend's own records. Each test gets a fresh
 * CashierSession and view model in start, which saves the fast-cart order state and then fetches
 * the cart. An OrderDetailEventCollector running on scope turns order-detail events into dialogs,
 * as the page would. Helpers add lines, await amounts and dialogs, and read the last backend order
 * or the member's record. The offline tests switch to a local shop through a real login first.
 */
package unnamed

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.google.gson.JsonParser
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.DishListManager
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.dialog.LoginAuthor
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.MorePayView
import com.talvilia.business.ordermeal.OrderDetailEventCollector
import com.talvilia.business.ordermeal.OrderMealDialogManagerComponent
import com.talvilia.business.ordermeal.authorizeWithLogin
import com.talvilia.business.ordermeal.confirmOrderFree
import com.talvilia.business.ordermeal.createDepositOrder
import com.talvilia.business.ordermeal.finishDepositRefund
import com.talvilia.business.ordermeal.groupunPreVerify
import com.talvilia.business.ordermeal.memberPwdVerified
import com.talvilia.business.ordermeal.onCreditConfirmed
import com.talvilia.business.ordermeal.onCreditPwdVerified
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.ordermeal.orderPayWithAccount
import com.talvilia.business.ordermeal.searchDepositCustomer
import com.talvilia.business.ordermeal.shopcar.handlePayAction
import androidx.paging.PagingSource
import com.talvilia.business.order.index.instore.InStoreOrderPagingSource
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.accountPwdAuthorizeRequest
import com.talvilia.business.base.data.request.CancelPayOrder
import com.talvilia.business.login.LoginEvent
import com.talvilia.business.login.LoginViewIntent
import com.talvilia.business.login.LoginViewModel
import com.talvilia.business.login.fetchCombineUserSettingAfterLoginRequest
import com.talvilia.business.login.saveCombineUserSettingThenNavToHome
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.localservice.localDateBaseScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull

/**
 * Checkout at the till through OrderMealViewModel against the backend stand-in, as cashier02 of shop B (a shop
 * clerk: free orders and whole-order discounts need a manager's authorization, manager02/888888). 牛肉面 22.00
 * (VIP 20.00, size 20010), 豆浆 3.00 (20021); member 13900003333 (password 654321, 30.00 + 10.00 given, a 满20减3
 * coupon, gold level: VIP price and 90%).
 */
@OptIn(ExperimentalTestApi::class)
class CheckoutJobsTest {
    /**
     * localShop and openOrderPage replace s and vm partway through a test, so every helper reads
     * them at call time.
     */
    private lateinit var s: CashierSession
    private lateinit var vm: OrderMealViewModel
    /**
     * This scope holds the event collectors. Cancelling it in stop ends every collector the test
     * launched, including those started by openOrderPage.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @BeforeTest
    fun start() {
        s = CashierSession("cashier02", "123456")
        vm = onlineOrderMealViewModel(s)
        // FetchShoppingCar runs from onFinished, so it is sent only once the fast-cart state has
        // been saved.
        vm.dispatch(OrderMealViewIntent.SaveOrderMealState(onFinished = { vm.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        s.await("the fast cart") { vm.viewUiState.shoppingCar != null }
        scope.launch { vm.orderDetailVM.viewEvents.collect(OrderDetailEventCollector(mutableStateOf(vm))) } // as the page does
    }

    @AfterTest
    fun stop() {
        scope.cancel()
        s.close()
    }

    /**
     * Both getters read live state on every call. car throws until the cart has loaded, and
     * start's await rules that out.
     */
    private val car get() = vm.viewUiState.shoppingCar!!
    private val detail get() = vm.orderDetailVM.viewUiState.orderDetail

    /**
     * lines is the expected total of cart lines after this add, for example 2 when 豆浆 joins a cart
     * that already holds 牛肉面.
     */
    private fun add(sizeId: String, lines: Int) {
        vm.dispatch(OrderMealViewIntent.AddDish(sizeId, arrayListOf(), dishMenuVM = vm.dishListVM))
        s.await("$lines cart lines") { car.dishList.size == lines }
    }

    /**
     * Fen are hundredths of a yuan, so 4400 is 44.00.
     */
    private fun amount(fen: Int, what: String) = s.await("$what: $fen") { car.amount == fen }

    /**
     * Returns the dialog state once it is a T. The state is read twice, so a dialog that changes
     * between the two reads makes the cast throw.
     */
    private inline fun <reified T> dialog(): T {
        s.await("a ${T::class.simpleName}") { vm.viewUiState.dialogState is T }
        return vm.viewUiState.dialogState as T
    }

    /**
     * Takes the last entry of the backend's order list as the order this test just made. The tests
     * expect state 5 for a finished order.
     */
    private fun stubOrder() = JsonParser.parseString(s.backend.get("__stub/orders")).asJsonObject["data"].asJsonArray.last().asJsonObject

    /**
     * Reads the member record with id m90, whose balance and coupon count the first test checks
     * after paying.
     */
    private fun member() = JsonParser.parseString(s.backend.get("cashier/marketing/outer/membershipInfo?memberId=m90"))
        .asJsonObject["data"].asJsonObject

    /** A manager authorizes what the clerk may not do, in the permission dialog. */
    private fun authorizeAsManager() {
        // The clerk's request stops here. The overlay carries the permission type and the withheld
        // nextAction, and authorizeWithLogin is given that action so the step can go on after
        // manager02's login.
        s.await("the permission dialog") { vm.viewUiState.overlayDialogState != null }
        val auth = vm.viewUiState.overlayDialogState as OrderMealOverlayDialogState.MenuPermissionAuthDialog
        val login = LoginAuthor.Password().apply { account.value = "manager02"; password.value = "888888" }
        authorizeWithLogin(vm, auth.permissionType, auth.nextAction, login)
    }

    @Test
    fun memberFoundByLast4GetsVipPriceAndCouponThenPaysWithBalanceAfterPassword() {
        add("20010", 1)
        vm.dispatch(OrderMealViewIntent.EditDishCount(2))
        amount(4400, "two bowls")
        // The member is found by the phone's last four digits, 3333. The gold level gives the
        // 20.00 VIP price and 90%: 2 × 2000 = 4000, and 4000 × 0.9 = 3600.
        vm.dispatch(OrderMealViewIntent.SearchMember("3333"))
        amount(3600, "VIP price 2 x 20.00 at 90%")
        // Logging out must restore the plain 4400. The member is then searched again so the coupon
        // list and the password flag load fresh.
        vm.dispatch(OrderMealViewIntent.MemberLogout)
        amount(4400, "the member logged out")
        vm.dispatch(OrderMealViewIntent.SearchMember("3333"))
        s.await("the member's coupons and password flag") {
            vm.viewUiState.combineMemberInfo?.run { usePwd == true && memberCouponInfo?.list?.size == 1 } == true
        }
        // A coupon is chosen by setting num to 1 on a copy and sending the whole list back.
        // MemberCouponUseConfirm then applies it.
        val coupons = vm.viewUiState.combineMemberInfo!!.memberCouponInfo!!.list!!.map { it.copy(num = 1) }
        vm.dispatch(OrderMealViewIntent.UpdateMemberCouponUseCount(0, coupons))
        s.await("the chosen coupon") { vm.viewUiState.combineMemberInfo?.memberCouponInfo?.list?.single()?.num == 1 }
        vm.dispatch(OrderMealViewIntent.MemberCouponUseConfirm)
        // The 满20减3 coupon: 3600 − 300 = 3300.
        amount(3300, "3.00 coupon")

        assertEquals("金卡会员", car.memberClass) // the cart's label: the member's name and level
        vm.dispatch(OrderMealViewIntent.ShowMemberPayView(true)) // 更多支付: the member pay view asks the cart's bill
        s.await("本单还需支付 33.00") { detail.remainAmount == 3300 }
        // The balance pays the whole 33.00, and MemberPayConfirm asks for the password because
        // usePwd was true.
        vm.dispatch(OrderMealViewIntent.UpdateMemberRechargeAmount(3300))
        vm.dispatch(OrderMealViewIntent.MemberPayConfirm)
        val verify = dialog<OrderMealDialogState.MemberPwdVerifyDialog>()
        // The wrong password must give a toast and leave the dialog usable, so the same verify
        // state is reused for the right password.
        memberPwdVerified(vm, verify, "111111")
        s.awaitToast("会员密码错误")
        memberPwdVerified(vm, verify, "654321")
        s.await("the order paid by the card") { detail.remainAmount == 0 }
        assertFalse(vm.orderDetailVM.viewUiState.payingFlag) // the wrong password was a message, not 支付中
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        // FinishOrder is sent only once nothing remains, and the backend then shows the order in
        // state 5.
        s.await("the finished order") { stubOrder()["state"].asInt == 5 }
        val orderId = stubOrder()["ordId"].asString // 订单: its 会员信息, and the search by the member's phone
        assertEquals("13900003333", runBlocking { ApiManger.INSTANCE.baseApiService.orderDetail(orderId) }.data!!.memberPhone)
        val page = InStoreViewModel(null, null).apply { searchKey.value = "13900003333" }
        // Loads one refresh page of 20 straight from the paging source, with the view model's
        // search key set to the member's phone. Exactly this order must match.
        val listed = runBlocking { InStoreOrderPagingSource(page, 20).load(PagingSource.LoadParams.Refresh(null, 20, false)) }
        assertEquals(listOf(orderId), (listed as PagingSource.LoadResult.Page).data.map { it.data.orderId })
        assertEquals(700, member()["rechargeCardAmount"].asInt) // 40.00 - 33.00
        // The member's single coupon was used.
        assertEquals(0, member()["couponCount"].asInt)
    }

    @Test
    fun saleActivitiesAndWholeOrderDiscountChangeTheBill() {
        add("20010", 1)
        vm.dispatch(OrderMealViewIntent.EditDishCount(2))
        amount(4400, "two bowls")
        // A second size makes a second line: 4400 + 300 = 4700.
        add("20021", 2)
        amount(4700, "two bowls and a soy milk")
        vm.dispatch(OrderMealViewIntent.FetchAvailableActivities)
        s.await("both activities") { vm.viewUiState.activities.map { it.activityId } == listOf("802", "803") }
        vm.dispatch(OrderMealViewIntent.SelectActivity("802"))
        // Activity 802 applies at 4700, which is at least 40.00: 4700 − 400 = 4300.
        amount(4300, "40 less 4")
        vm.dispatch(OrderMealViewIntent.SelectActivity("803"))
        // Selecting 803 replaces 802 rather than stacking on it: the bill is 4700 − 150 = 4550,
        // not 4300 − 150.
        amount(4550, "the second soy milk at half price")
        vm.dispatch(OrderMealViewIntent.GetNDiscountDetail("803", "豆浆第二杯半价"))
        val nDetail = dialog<OrderMealDialogState.NDiscountDetailDialog>().data
        // Setting every dish's chooseCount to 0 leaves nothing discounted, so the bill returns to
        // 4700. The activity is still set until ClearActivity removes it.
        vm.dispatch(OrderMealViewIntent.UpdateNDiscountActivity(ArrayList(nDetail.dishList.map { it.copy(chooseCount = 0) })))
        amount(4700, "no soy milk chosen for the activity")
        vm.dispatch(OrderMealViewIntent.ClearActivity)
        s.await("the activity cleared") { car.activityId == null }

        vm.dispatch(OrderMealViewIntent.TrialOverAllActivity)
        // A clerk may not discount the whole order. The trial goes on only after a manager
        // authorizes, and its maxDiscountValue is the whole 4700.
        authorizeAsManager()
        s.await("the trial of a whole-order discount") { vm.viewUiState.trialOverallInfo?.maxDiscountValue == 4700 }
        // The 80 here gives 4700 × 0.8 = 3760.
        vm.dispatch(OrderMealViewIntent.WholeOrderDiscountDish(true, 2, 80, "老顾客"))
        amount(3760, "80% of the whole order")
        vm.dispatch(OrderMealViewIntent.CancelOverAllActivity)
        amount(4700, "the whole-order discount cancelled")
    }

    @Test
    fun meituanVoucherIsVerifiedOnceAndPaysPartOfTheOrderWhoseRestTakesTheSaleActivity() = runComposeUiTest {
        add("20010", 1) // 牛肉面 22.00
        vm.dishListVM.dispatch(DishMenuViewIntent.FetchDishList("")) // as the menu opens
        s.await("the menu") { vm.dishListVM.viewUiState.originalOrderMenuList.isNotEmpty() }
        // Each verify sends the code to the Meituan platform through QueryCouponList. An unknown
        // code gives a toast and opens no dialog.
        val verify = { code: String -> vm.orderDetailVM.dispatch(OrderDetailViewIntent.QueryCouponList(CouponPlatformType.MEITUAN, code)) }
        verify("MT00000000")
        s.awaitToast("券码不存在")
        verify("MT20260001")
        dialog<OrderMealDialogState.CouponVerifyDialog>() // the dialog matches the voucher's dish on the menu
        // The checkout panel and the dialog host are composed with vm provided, so the clicks
        // below go through the page's own handlers.
        setContent { CompositionLocalProvider(LocalOrderMealViewModel provides vm) { Column { MorePayView(Modifier); OrderMealDialogManagerComponent() } } }
        onNodeWithText("牛肉面").assertExists()
        onNodeWithText("确定使用").assertIsEnabled().performClick()
        // Using the voucher adds a 牛肉面 to the cart and pays for it: 2 × 2200 = 4400 billed, with
        // 2200 left.
        s.await("the voucher's part paid") { detail.amount == 4400 && detail.remainAmount == 2200 } // the voucher's 牛肉面 put in the cart
        assertEquals("美团券", detail.payInfoList.single().payType)
        // the checkout panel offers 满40减4 for the 44.00 cart; its card takes 4.00 off the rest
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("满40减4").fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("满40减4").onFirst().performClick()
        // 4400 qualifies for 满40减4: 2200 − 400 = 1800.
        s.await("40 less 4") { detail.remainAmount == 1800 }
        // The remaining 1800 is paid with pay type 11, the same type the quick cash tile uses in
        // the offline test.
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.CreateOrder(OrderPayParams(11, 1800, "")))
        s.await("the order paid") { detail.remainAmount == 0 }
        // The same code, verified again, must now be refused as already used.
        verify("MT20260001")
        s.awaitToast("该券码已核销")
    }

    @Test
    fun depositOnCreditAndQuickBookkeepingPayOneOrder() {
        // The settings are saved first so that UserManager.getQuickPayMethodList has a list to
        // return; the !! on that list needs one.
        runBlocking { saveCombineUserSetting(fetchCombineUserSettingAfterLoginRequest().responseData!!) } // as the login does on its way home
        add("20010", 1)
        handlePayAction(vm, UserManager.getQuickPayMethodList()!!.sortQuickPayList().single { it.type == PayMethodType.DEPOSIT_PAY }) // the 订金 tile
        s.await("the deposit search") { vm.viewUiState.dialogState == OrderMealDialogState.DepositSearchDialog }
        searchDepositCustomer(vm, "A001") // the search dialog's confirm
        val deposits = dialog<OrderMealDialogState.DepositConfirmDialog>()
        // The A001 deposit puts 10.00 against the 22.00 bowl: 2200 − 1000 = 1200.
        createDepositOrder(deposits, vm, deposits.depositList.single())
        s.await("10.00 from the deposit") { detail.remainAmount == 1200 }
        // Cancelling the deposit payment by its id returns the bill to 2200. The same deposit can
        // then be applied again from the same dialog state.
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.CancelOrderPayment(detail.payInfoList.single().id))
        s.await("the deposit given back") { detail.remainAmount == 2200 }
        createDepositOrder(deposits, vm, deposits.depositList.single())
        s.await("the deposit used again") { detail.remainAmount == 1200 }

        vm.dispatch(OrderMealViewIntent.SearchCreditCustomer("张"))
        val customer = dialog<OrderMealDialogState.OnCreditSearchDialog>().creditCustomerSearchResult.single()
        // The confirm dialog state is built here rather than awaited. onCreditConfirmed takes it
        // together with the customer and 1000 fen.
        val confirm = OrderMealDialogState.OnCreditConfirmDialog(customer)
        onCreditConfirmed(vm, confirm, customer, 1000)
        val pwd = dialog<OrderMealDialogState.OnCreditPayPwdVerifyDialog>()
        // A wrong credit password gives a toast. The second try with the same dialog state goes
        // through and leaves 1200 − 1000 = 200.
        onCreditPwdVerified(vm, pwd, "1234", 1000, customer)
        s.awaitToast("挂账密码错误")
        onCreditPwdVerified(vm, pwd, "8888", 1000, customer)
        s.await("10.00 on credit") { detail.remainAmount == 200 }

        // The last 200 are booked with type 30 and the note 员工餐, and this must close the order
        // without a FinishOrder.
        orderPayWithAccount(vm, 200, 30, "员工餐", true)
        s.await("the order closed by the quick payment") { stubOrder()["state"].asInt == 5 }
        // Payments are listed in the order they were made, and the cancelled first deposit payment
        // does not appear.
        assertEquals(listOf("订金支付", "挂账支付", "记账支付"), stubOrder()["payInfoList"].asJsonArray.map { it.asJsonObject["payType"].asString })
    }

    @Test
    fun depositPaidOrderIsFinishedWithTheRestOfTheDepositGivenBack() {
        add("20021", 1)
        vm.dispatch(OrderMealViewIntent.SearchDepositCustomer("A001"))
        val deposits = dialog<OrderMealDialogState.DepositConfirmDialog>()
        createDepositOrder(deposits, vm, deposits.depositList.single())
        // A 3.00 soy milk paid from a 10.00 deposit leaves the bill fully paid and 7.00 of the
        // deposit over.
        s.await("3.00 from the 10.00 deposit") { detail.remainAmount == 0 }
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        // Finishing with deposit left over must open the refund dialog before the order closes.
        val refund = dialog<OrderMealDialogState.RefundDepositDialog>()
        assertEquals(listOf(1, 3), refund.typeList) // back by scan pay, which took it, or cash
        finishDepositRefund(vm, refund.typeList.last(), refund.deposit.depositId!!) // the dialog's confirm
        s.await("the finished order") { stubOrder()["state"].asInt == 5 }
    }

    @Test
    fun freeOrderNeedsAManagerAndClosesTheOrderAtNothing() {
        add("20010", 1)
        // The take number identifies the cart. After a free order the page starts a new cart with
        // a different number.
        val takeNo = car.takeNo
        vm.dispatch(OrderMealViewIntent.PreCheckFreeOrder)
        authorizeAsManager()
        dialog<OrderMealDialogState.FreeOrderConfirmDialog>()
        confirmOrderFree(vm, "老板朋友")
        // confirmOrderFree with a reason closes the order at amount 0 and state 5, and no
        // permission overlay stays behind.
        s.await("a new fast cart") { car.takeNo != takeNo }
        assertEquals(0, stubOrder()["amount"].asInt)
        assertEquals(5, stubOrder()["state"].asInt)
        assertNull(vm.viewUiState.overlayDialogState)
    }

    /** Shop A (admin01) keeps its data on the local database: the login fills it; the order page opens offline. */
    private fun localShop() {
        s.close()
        s = CashierSession("admin01", "admin123")
        val db = AppDatabase.getInstance()
        runBlocking { db.dishInsertDao().clearDish(10001) } // what an earlier test left goes: only the login fills it again
        DishListManager.clearCache() // as the login page does when it opens
        val login = LoginViewModel()
        login.dispatch(LoginViewIntent.UpdateAccountInput("admin01"))
        login.dispatch(LoginViewIntent.UpdatePasswordInput("admin123"))
        s.await("the login input") { login.uiState.account.value == "admin01" && login.uiState.password.value == "admin123" }
        login.dispatch(LoginViewIntent.LoginByAccountInput)
        // withTimeout fails the test after 15 seconds if the login sends no event.
        assertEquals(LoginEvent.NavToActivate, runBlocking { withTimeout(15_000) { login.viewEvents.first() } })
        // Behind the activation check the login goes on toward home: it fetches and saves the shop's settings.
        runBlocking { saveCombineUserSettingThenNavToHome(fetchCombineUserSettingAfterLoginRequest().responseData!!, login) }
        s.await("the offline database filled") {
            // Two conditions must hold. There must be no child jobs left on localDateBaseScope,
            // meaning the background writes have finished, and dish(1003, 10001) must return a row
            // from the local database.
            localDateBaseScope.coroutineContext.job.children.none() && runBlocking { db.dishQueryDao().dish(1003, 10001) } != null
        }
        // The fast cart is switched out of forced-online mode and its state is reset before the
        // order page opens with offlineFlag.
        ShopCarUtil.setForceSwitchOnline(false)
        ShopCarUtil.resetFastShopCarState()
        openOrderPage(OrderMealViewIntent.SaveOrderMealState(offlineFlag = true, onFinished = { vm.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
    }

    /** The order page (OrderMealMain) as its route opens it: a new view model (made on the UI thread, in the page's composition), its event collector, the route's state. */
    private fun openOrderPage(state: OrderMealViewIntent.SaveOrderMealState) {
        // invokeAndWait builds the view model on the Swing event thread and blocks until it
        // exists, so the launch below sees the new vm.
        SwingUtilities.invokeAndWait { vm = OrderMealViewModel() }
        // This is a new collector for the new vm. Any earlier collector stays on scope until stop
        // cancels it.
        scope.launch { vm.orderDetailVM.viewEvents.collect(OrderDetailEventCollector(mutableStateOf(vm))) } // as the page does
        vm.dispatch(state)
        s.await("the cart") { vm.viewUiState.shoppingCar != null }
    }

    @Test
    fun offlineOrderIsTakenOnTheLocalDatabaseAndUploadedWhenFinished() = runComposeUiTest {
        localShop()
        add("10030", 1)
        val takeNo = car.takeNo!!
        // Type 11 with 1000 fen is handed over for a 200 cart, and the upload is recognised by its
        // paid field of 200.
        vm.dispatch(OrderMealViewIntent.OrderPay(OrderPayParams(11, 1000, "", quickPayFlag = true))) // the quick cash tile, 8.00 change
        s.await("the uploaded offline order") { s.backend.get("__stub/offlineOrders").contains("\"paid\": 200") }
        // the page starts the next customer's cart: empty, with the next take number
        s.await("a new local cart") { car.takeNo != takeNo && car.dishList.isEmpty() && car.orderPriKey == null }
        val takeNo2 = car.takeNo!!
        // Take numbers count up: the last four digits of the new cart are one more than the old,
        // for example 0007 then 0008.
        assertEquals(takeNo.takeLast(4).toInt() + 1, takeNo2.takeLast(4).toInt())
        vm.dispatch(OrderMealViewIntent.AddDish("10010", arrayListOf("12"), dishMenuVM = vm.dishListVM)) // 宫保鸡丁 特辣
        // Flavour 12, 特辣, adds 1.00 to the dish, giving 3900.
        amount(3900, "宫保鸡丁 特辣")
        vm.dispatch(OrderMealViewIntent.EditDishCount(2))
        amount(7800, "two 宫保鸡丁 特辣")
        vm.dispatch(OrderMealViewIntent.SelectActivity("801"))
        // Activity 801 applies at 7800, which is at least 50.00: 7800 − 500 = 7300.
        amount(7300, "50 less 5")
        vm.dispatch(OrderMealViewIntent.OrderPay(OrderPayParams(11, 10000, "", quickPayFlag = true)))
        s.await("the second uploaded order") { s.backend.get("__stub/offlineOrders").contains("\"paid\": 7300") }
        val page = InStoreViewModel(null, null)
        val listed = runBlocking { InStoreOrderPagingSource(page, 20).load(PagingSource.LoadParams.Refresh(null, 20, false)) }
        val orders = (listed as PagingSource.LoadResult.Page).data.map { it.data } // 订单 lists both
        assertEquals(setOf(takeNo, takeNo2), orders.map { it.takeNo }.toSet())
        // totalAmount sums both orders after the activity: 200 + 7300 = 7500.
        assertEquals(7500, page.onlineOrderList.value.totalAmount) // 顾客应付: what the orders ask, after the activity
        val orderId = orders.single { it.takeNo == takeNo2 }.orderId
        val second = runBlocking { ApiManger.INSTANCE.baseApiService.orderDetail(orderId) }.data!!
        assertEquals(7800, second.dishList!!.sumOf { it.totalPrice!! }) // the lines at what the cart charged, 特辣 included
        assertEquals(7300, second.incomeAmount) // 100.00 taken, 27.00 given back
        // 订单's 反结账 (admin01 authorizes it): the order page in reverse mode holds its dishes at its amount
        runBlocking {
            accountPwdAuthorizeRequest("admin01", "admin123")
            // The reopen below depends on a code of 0 here; the reason string passed is just "-".
            assertEquals(0, ApiManger.INSTANCE.baseApiService.cancelPayOrder(CancelPayOrder(orderId, "-")).code)
        }
        // Reopening by orderId must load the order online even for this local shop, which the
        // await checks through dataStrategy.
        openOrderPage(OrderMealViewIntent.SaveOrderMealState(false, orderId, true, onFinished = { vm.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        s.await("the reopened order, online") {
            car.dishList.singleOrNull()?.count == 2 && car.amount == 7300 && vm.orderDetailVM.dataStrategy === vm.orderDetailVM.mOnlineStrategy
        }
        // the reverse page's checkout panel: its 现金(钱正好) tile pays the rest, then 已结清 finishes the order
        setContent { CompositionLocalProvider(LocalOrderMealViewModel provides vm) { Column { MorePayView(Modifier); OrderMealDialogManagerComponent() } } }
        onNodeWithText("现金(钱正好)").performClick()
        // sendApplyNotifications pushes pending snapshot writes out on each poll, so the check
        // sees the remainder that the click set.
        waitUntil(timeoutMillis = 10_000) { Snapshot.sendApplyNotifications(); detail.remainAmount == 0 }
        // isSettlementCancelState is passed so that the finish is done as a reverse checkout.
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, vm.viewUiState.isSettlementCancelState))
        s.await("paid again") { runBlocking { ApiManger.INSTANCE.baseApiService.orderDetail(orderId) }.data!!.orderStateStr == "已结账" }
    }

    @Test
    fun aDishWithARequiredFlavourIsAddedOnceItsFlavourIsChosen() {
        localShop()
        vm.dishListVM.dispatch(DishMenuViewIntent.FetchDishList("")) // as the menu opens
        val tile = { vm.dishListVM.viewUiState.menuTypeList.flatMap { it.dishInfoList }.firstOrNull { it.dishName == "宫保鸡丁" } }
        s.await("the local menu") { tile() != null }
        // A dish with a required flavour opens its detail dialog instead of going straight into
        // the cart.
        vm.preHandleAddDishClick(tile()!!)
        s.await("its detail dialog") { vm.viewUiState.dialogState is OrderMealDialogState.MealOperationDialog }
        val dish = vm.viewUiState.currentSelectDishDetail!!
        // the dialog's confirm with 特辣 (+1.00) chosen
        vm.dispatch(OrderMealViewIntent.AddDish(dish.sizeList.single().id, arrayListOf("12"), dishId = dish.dishId, addCount = dish.minNum,
            dishMenuVM = vm.dishListVM, orderDishVM = vm))
        amount(3900, "宫保鸡丁 特辣")
    }

    @Test
    fun afterAnOfflinePaymentOnlyCashAndBookkeepingMayFollow() {
        val pay = vm.orderDetailVM
        pay.dispatch(OrderDetailViewIntent.SwitchOfflineMode(true))
        s.await("the offline bill") { pay.viewUiState.offLineState.value }
        // Marks the fast cart as already paid offline. The finally resets this so later tests do
        // not inherit the flag.
        ShopCarUtil.mIsPayedOffline = true
        try {
            // With that flag set, pay type 9 carrying an auth code is refused as OfflinePaid,
            // while type 30 passes as NormalOfflinePay. The 该订单已离线支付 toast must also appear.
            assertEquals(OfflinePayState.OfflinePaid, pay.preCheckOfflinePay(OrderPayParams(9, 100, "134567890123456789")))
            assertEquals(OfflinePayState.NormalOfflinePay, pay.preCheckOfflinePay(OrderPayParams(30, 100, "")))
            s.awaitToast("该订单已离线支付")
        } finally {
            ShopCarUtil.resetFastShopCarState()
        }
    }
}
