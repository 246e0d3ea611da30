/*
 * Runs dine-in and quick-service bill work on OrderMealViewModel over HTTP as cashier02, with a
 * fresh CashierSession for each test. open() builds the view model on the Swing thread through
 * onlineOrderMealViewModel, then dispatches SaveOrderMealState, whose onFinished callback fetches
 * the cart. Intents go either to the page view model or to its orderDetailVM. Each step waits
 * through the session until the cart, the order detail or a toast reflects the change. The
 * backend's __stub paths and raw POSTs are read to check order state, payments and tables, and
 * amounts are in cents.
 */
package unnamed

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import com.google.gson.JsonParser
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CashierRemark
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.request.CancelPayOrder
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.login.fetchCombineUserSettingAfterLoginRequest
import com.talvilia.business.order.index.instore.accountPwdAuthorizeRequest
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.OrderMealDialogManagerComponent
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.ordermeal.operationbar.operationdialog.RemarkType
import com.talvilia.business.ordermeal.shopcar.handlePayAction
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.runBlocking
import java.net.HttpURLConnection
import java.net.URI
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Bill work through OrderMealViewModel against the backend stand-in, as cashier02 of shop B: dine-in bills
 * (tables A01-A03 = Q1-Q3, B01-B02 = Q4-Q5, opened as the floor opens them; 茶位 2.00 is required per guest,
 * service fee 10%), cart line edits, held orders and reverse checkout. Menu: 牛肉面 22.00 (size 20010; 加辣 +1.00 =
 * flavour 22; side 加牛肉 6.00, at most 2), 豆浆 小杯 3.00 (20021), 酱牛肉 60.00 a 500 g (weighed, 20030), 茶位 (20040).
 */
/**
 * An order page's view model made as the page makes it, on the window's thread (there its child view models
 * subscribe before the offline switch is handed to them; made elsewhere, the order detail misses the switch and
 * pays offline), returned once the switch has reached the order detail. The window's Compose runtime applies
 * snapshot writes; here the session's waits do.
 */
internal fun onlineOrderMealViewModel(s: CashierSession): OrderMealViewModel {
    // Assigned inside invokeAndWait, which returns only after the lambda has run, so vm is set
    // before the wait reads it. invokeAndWait throws if called from the event dispatch thread.
    lateinit var vm: OrderMealViewModel
    SwingUtilities.invokeAndWait { vm = OrderMealViewModel() }
    s.await("the online order detail") {
        // Both conditions are required: the offline flag is off, and the detail's strategy is the
        // online instance itself (checked with ===).
        !vm.orderDetailVM.viewUiState.offLineState.value && vm.orderDetailVM.dataStrategy === vm.orderDetailVM.mOnlineStrategy
    }
    return vm
}

@OptIn(ExperimentalTestApi::class)
class OrderMealBillWorkTest {
    private lateinit var s: CashierSession
    private lateinit var vm: OrderMealViewModel
    /**
     * Read on every use, so it always shows the current cart; it throws if no cart has been loaded
     * yet.
     */
    private val car get() = vm.viewUiState.shoppingCar!!
    private val detail get() = vm.orderDetailVM.viewUiState.orderDetail

    @BeforeTest
    fun login() {
        // Each test logs in anew, so no state is carried over between tests.
        s = CashierSession("cashier02", "123456")
    }

    @AfterTest
    fun stop() = s.close()

    /** The order page starting, as OrderMealMainPage's saveOrderMealState does. */
    private fun open(isFullOrder: Boolean = false, shopCarId: String? = null, reversePay: Boolean = false) {
        // Each call replaces vm with a new view model, so later steps act on the newly opened
        // order page.
        vm = onlineOrderMealViewModel(s)
        // The cart is fetched only from onFinished, which runs after the page state has been
        // saved.
        vm.dispatch(OrderMealViewIntent.SaveOrderMealState(isFullOrder, shopCarId, reversePay, onFinished = {
            vm.dispatch(OrderMealViewIntent.FetchShoppingCar)
        }))
        s.await("the cart") { vm.viewUiState.shoppingCar != null }
    }

    /**
     * Opens a table for two guests with a raw call, takes data.shopCarId from the reply and opens
     * that cart as a full order. Two guests is why 茶位 needs two portions.
     */
    private fun openTable(qrCodeNo: String) = JsonParser.parseString(post("cashier/dish/outer/openTable",
        """{"qrCodeNo":"$qrCodeNo","customerNum":"2"}""")).asJsonObject["data"].asJsonObject["shopCarId"].asString
        .also { open(true, it) }

    private fun add(sizeId: String, done: () -> Boolean, necessity: Boolean = false, qrCodeNo: String = "") {
        // No flavour ids are given; necessity marks one of the table's required dishes, and
        // qrCodeNo names its table.
        vm.dispatch(OrderMealViewIntent.AddDish(sizeId, arrayListOf(), qrCodeNo, necessity, dishMenuVM = vm.dishListVM))
        s.await("$sizeId added", done)
    }

    private fun act(intent: OrderMealViewIntent, what: String, done: () -> Boolean) {
        vm.dispatch(intent)
        s.await(what, done)
    }

    /**
     * Selects the cart line by its index, passing the line itself with it.
     */
    private fun select(index: Int) = vm.dispatch(OrderMealViewIntent.UpdateShoppingCarSelectedDishIndex(index, car.dishList[index]))

    /**
     * Creates the order with payment type 11 for the given amount and no scan code.
     */
    private fun pay(amount: Int) = vm.orderDetailVM.dispatch(OrderDetailViewIntent.CreateOrder(OrderPayParams(11, amount, "")))

    private fun post(path: String, json: String) = (URI(s.backend.url + path).toURL().openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    /** The orders page's authorization dialog: a manager of shop B lets the clerk go on. */
    private fun authorizeAsManager() = runBlocking { assertEquals(0, accountPwdAuthorizeRequest("manager02", "888888").code) }

    /**
     * Expects exactly one order on the backend; single throws otherwise.
     */
    private fun stubOrder() = JsonParser.parseString(s.backend.get("__stub/orders")).asJsonObject["data"].asJsonArray.single().asJsonObject

    /** A table with its required 茶位 for two and a 牛肉面 sent to the kitchen. */
    private fun orderedTable(qrCodeNo: String) {
        openTable(qrCodeNo)
        // The second add of 20040 raises the first line's count to 2 rather than adding a line.
        add("20040", { car.dishList.size == 1 }, true, qrCodeNo)
        add("20040", { car.dishList[0].count == 2 }, true, qrCodeNo)
        act(OrderMealViewIntent.ConfirmMustDished, "the required dishes confirmed") { vm.viewUiState.rightViewState == OrderMealRightViewState.AddDish }
        add("20010", { car.dishList.size == 2 })
        // PlacePreOrder sends the cart to the kitchen; every line is then flagged as ordered.
        act(OrderMealViewIntent.PlacePreOrder(false), "the dishes sent") { car.dishList.all { it.alreadyOrderFlag } }
    }

    @Test
    fun dineInBillGoesToTheKitchenWithItsRequiredDishesAndIsPreBilled() {
        openTable("Q1")
        // A newly opened table shows the required-dishes view before the menu.
        s.await("the required dishes") { vm.viewUiState.rightViewState == OrderMealRightViewState.ShowFullOrderMustDishesView }
        add("20040", { car.dishList.size == 1 }, true, "Q1")
        // One 茶位 for two guests is not enough, so confirming is refused.
        vm.dispatch(OrderMealViewIntent.ConfirmMustDished)
        s.awaitToast("茶位需点2份")
        add("20040", { car.dishList[0].count == 2 }, true, "Q1")
        act(OrderMealViewIntent.ConfirmMustDished, "the required dishes confirmed") { vm.viewUiState.rightViewState == OrderMealRightViewState.AddDish }
        // 牛肉面's tile opens its detail dialog (flavours and sides); its confirm adds it with 加辣 chosen
        vm.dishListVM.dispatch(DishMenuViewIntent.FetchDishList(vm.viewUiState.shopCarId ?: "")) // as the menu opens
        // Looks through every menu group each time it is called, so it sees the menu once it has
        // loaded.
        val tile = { vm.dishListVM.viewUiState.menuTypeList.flatMap { it.dishInfoList }.firstOrNull { it.dishName == "牛肉面" } }
        s.await("the menu") { tile() != null }
        vm.preHandleAddDishClick(tile()!!)
        s.await("its detail dialog") { vm.viewUiState.dialogState is OrderMealDialogState.MealOperationDialog }
        val dish = vm.viewUiState.currentSelectDishDetail!!
        val spicy = dish.flavorList.single { it.flavorName == "辣度" }
        assertEquals(listOf("不辣", "加辣"), spicy.detailList.map { it.detailName })
        assertEquals(21, spicy.defaultCheckDetailId)
        // Flavour id 22 is passed, and the count is the dish's minimum.
        vm.dispatch(OrderMealViewIntent.AddDish(dish.sizeList.first().id, arrayListOf("22"), dishId = dish.dishId, addCount = dish.minNum,
            dishMenuVM = vm.dishListVM, orderDishVM = vm))
        s.await("牛肉面 加辣") { car.dishList.any { it.dishName == "牛肉面" && it.flavorDetailList.map { f -> f.detailName } == listOf("加辣") } }
        // 4.00 + 23.00 and 10% service fee
        act(OrderMealViewIntent.PlacePreOrder(false), "the bill's order") { detail.amount == 2970 && car.dishList.all { it.alreadyOrderFlag } }
        // Without the fee the cart is 400 + 2300 = 2700, where 2300 is 2200 plus 100 for 加辣.
        act(OrderMealViewIntent.ToggleUseServiceFeeSetting(false), "no service fee") { car.amount == 2700 }
        act(OrderMealViewIntent.ModifyTableCustomerCount(3), "three guests") { vm.viewUiState.combineFullOrderData.humanCount == 3 }
        select(car.dishList.indexOfFirst { it.dishName == "牛肉面" })
        // The selected 牛肉面 line changes its dishMake from one step to the next: 1 while it waits
        // to be called, back off 1 once released, and 4 once served.
        act(OrderMealViewIntent.WaitForCall(true), "牛肉面 called up") { car.dishList.any { it.dishMake == 1 } }
        act(OrderMealViewIntent.MakeDish, "牛肉面 released") { car.dishList.none { it.dishMake == 1 } }
        act(OrderMealViewIntent.UrgeDish, "牛肉面 urged") { car.dishList.any { it.makeLabel == "催1" } }
        act(OrderMealViewIntent.RowDish(true), "牛肉面 served") { car.dishList.any { it.dishMake == 4 } }
        vm.dispatch(OrderMealViewIntent.PrintAdvanceStatements)
        s.awaitToast("打印指令已发送")
    }

    @Test
    fun dineInBillIsPaidByTheExactCashTileThenFinishedAndTheTableLeavesToSettle() = runComposeUiTest {
        // Loads the combined user settings so UserManager.payMethodList is filled before the pay
        // action below.
        runBlocking { saveCombineUserSetting(fetchCombineUserSettingAfterLoginRequest().responseData!!) } // as the login does on its way home
        orderedTable("Q1")
        // 2 × 200 茶位 + 2200 牛肉面 = 2600, plus 10% gives 260 and 2860 in all.
        s.await("the bill with its service fee") { detail.amount == 2860 && car.serviceFeeSaleList?.singleOrNull()?.amount == 260L }
        assertEquals(0, detail.salePriceSum)
        // The dialog manager is composed with vm provided, so dialogs opened by the pay action
        // have somewhere to render.
        setContent { CompositionLocalProvider(LocalOrderMealViewModel provides vm) { OrderMealDialogManagerComponent() } }
        // the checkout page's method list (PayMethodList, not quick pay) shows only 现金(钱正好)
        handlePayAction(vm, UserManager.payMethodList!!.sortPayList().single { it.type == PayMethodType.CASH_ALL_RIGHT }, isQuickPay = false)
        // With no window to apply snapshot writes, sendApplyNotifications is called on each poll.
        waitUntil(timeoutMillis = 10_000) { Snapshot.sendApplyNotifications(); detail.remainAmount == 0 }
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        // The order's state becomes 5 once it is finished.
        s.await("the finished order") { stubOrder()["state"].asInt == 5 }
        // One payment stands, the full 2860 in 现金-人民币.
        assertEquals(listOf("现金-人民币" to 2860), stubOrder()["payInfoList"].asJsonArray.map { it.asJsonObject.run { get("payType").asString to get("payAmount").asInt } })
        // This is a plain substring check, so it relies on the reply's JSON having a space after
        // the colon.
        assertTrue("\"tableState\": 3" in post("cashier/dish/outer/getTableList", """{"keyword":"A01"}"""))
    }

    /** 订单 -> an unfinished order -> 去结账 (SettleOrderAction): the order page on the order's id, 正餐 (cateringType 1) as a full order. */
    private fun settle(orderId: String) = shownOrder(orderId).also { open(it.cateringType == 1, orderId) }

    /**
     * data!! makes a missing order fail the test.
     */
    private fun shownOrder(orderId: String) = runBlocking { ApiManger.INSTANCE.baseApiService.orderDetail(orderId) }.data!!

    @Test
    fun dineInOrderIsSettledFromTheOrdersPageThenReversedAndSettledAgain() {
        orderedTable("Q1")
        val orderId = stubOrder()["ordId"].asString
        val shown = settle(orderId)
        assertEquals(listOf("A01" to "大厅"), shown.tableInfo!!.map { it.tableNo to it.region })
        // 260 is 10% of the 2600 in dishes.
        assertEquals(260, shown.serviceFee)
        s.await("the order's dishes") { vm.viewUiState.isFullOrder && car.dishList.size == 2 && detail.remainAmount == 2860 }
        pay(2860)
        s.await("the paid order") { detail.remainAmount == 0 }
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        s.await("the finished order") { stubOrder()["state"].asInt == 5 }
        assertEquals("已结账", shownOrder(orderId).orderStateStr)
        assertTrue("\"tableState\": 3" in post("cashier/dish/outer/getTableList", """{"keyword":"A01"}"""))
        // 反结账: the reopened order is still 正餐 and is paid again on the dine-in page
        authorizeAsManager()
        // 反结账 is allowed only after the manager's authorization, and it must answer with code 0.
        runBlocking { assertEquals(0, ApiManger.INSTANCE.baseApiService.cancelPayOrder(CancelPayOrder(orderId, "-")).code) }
        settle(orderId)
        // The reopened order is still a full order and owes the whole 2860 again.
        s.await("the reopened order") { vm.viewUiState.isFullOrder && detail.remainAmount == 2860 }
        pay(2860)
        s.await("paid again") { stubOrder()["remainAmount"].asInt == 0 }
    }

    @Test
    fun anOrderedTableIsCancelledAsAnOrderNotFreedAsAnEmptyTable() {
        orderedTable("Q2")
        // An ordered table cannot be freed as if it were empty.
        vm.dispatch(OrderMealViewIntent.CancelTable)
        s.awaitToast("已下单的桌台请撤单")
        // The ordered table is cancelled with printing on and without reducing stock.
        vm.dispatch(OrderMealViewIntent.CancelOrderedTable(printFlag = true, reduceStock = false))
        // The order's state becomes 4 after it is cancelled.
        s.await("the cancelled order, 已撤单 on the orders page") { shownOrder(stubOrder()["ordId"].asString).orderState == 4 }
    }

    @Test
    fun dishesMoveToAnotherTablesBillAndAreSharedOnlyInFull() {
        orderedTable("Q4")
        // Q5 is opened with a raw call, so the page stays on Q4's cart.
        val other = JsonParser.parseString(post("cashier/dish/outer/openTable", """{"qrCodeNo":"Q5","customerNum":"1"}"""))
            .asJsonObject["data"].asJsonObject["shopCarId"].asString
        select(car.dishList.indexOfFirst { it.dishName == "牛肉面" })
        // One 牛肉面 moves to Q5's cart, and none is left on Q4's.
        act(OrderMealViewIntent.TurnDish(other, 1), "牛肉面 moved") { car.dishList.none { it.dishName == "牛肉面" } }
        assertTrue("牛肉面" in post("cashier/dish/outer/shoppingCar/getShoppingCar", """{"shopCarId":"$other"}"""))
        select(0)
        // Allocating only 1 of its 2 is refused, because the allocated count must equal the line's
        // count.
        vm.dispatch(OrderMealViewIntent.DishesAllocate(arrayListOf(DishAllocationInfo("Q4", "B01", 1))))
        s.awaitToast("分配数量与菜品数量不一致")
        // Split 1 and 1 over B01 and A01, the count matches, so the dish is shared.
        vm.dispatch(OrderMealViewIntent.DishesAllocate(arrayListOf(DishAllocationInfo("Q4", "B01", 1), DishAllocationInfo("Q1", "A01", 1))))
        s.await("茶位 shared") { "\"A01\"" in post("cashier/dish/outer/shoppingCar/getShoppingCar", """{"shopCarId":"${vm.viewUiState.shopCarId}"}""") }
    }

    @Test
    fun returnTakesBackOrderedUnitsOnly() {
        orderedTable("Q3")
        select(car.dishList.indexOfFirst { it.dishName == "茶位" })
        // Returning one 茶位 leaves 200 + 2200 = 2400, plus 10% gives 2640.
        act(OrderMealViewIntent.RefundDish(true, false, 1, null, arrayListOf(), "多点了"), "one 茶位 back") { detail.amount == 2640 }
        add("20021", { car.dishList.size == 3 })
        // After the unordered 豆浆 is added, the return is refused with the toast below.
        vm.dispatch(OrderMealViewIntent.RefundDish(true, false, 1, null, arrayListOf(), ""))
        s.awaitToast("未下单的菜品请直接删除")
    }

    @Test
    fun cartLinesAreEditedSizeFlavourSidesSplitGivenRepricedRemarkedPackedAndWeighed() {
        open()
        add("20010", { car.dishList.size == 1 })
        // 3 × 2200 = 6600.
        act(OrderMealViewIntent.EditDishCount(3), "three bowls") { car.amount == 6600 }
        // 加辣 adds 100 per bowl: 3 × 2300 = 6900.
        act(OrderMealViewIntent.EditSizeAndFlavor("20010", arrayListOf("22")), "hotter") { car.amount == 6900 }
        // The side is charged per bowl: 6900 + 3 × 600 = 8700.
        act(OrderMealViewIntent.EditSide(arrayListOf(DishSide(id = "2", count = 1))), "more beef") { car.amount == 8700 }
        // Three portions of 加牛肉 exceed its limit of 2.
        vm.dispatch(OrderMealViewIntent.EditSide(arrayListOf(DishSide(id = "2", count = 3))))
        s.awaitToast("加牛肉最多加2份")
        act(OrderMealViewIntent.SeparateDish, "one bowl split off") { car.dishList.map { it.count } == listOf(2, 1) }
        select(1)
        // One bowl at 2200 + 100 + 600 = 2900 becomes free, so 8700 − 2900 = 5800.
        act(OrderMealViewIntent.GiveDish(1, true, false, arrayListOf(), "老客"), "one bowl free") { car.amount == 5800 }
        select(0)
        act(OrderMealViewIntent.ModifyDishPrice(2000), "a special price") { car.amount == 5200 }
        // The line remark combines a preset remark and free text, listed in that order.
        act(OrderMealViewIntent.EditRemark(RemarkType.SINGLE, arrayListOf(RemarkInfo("r10", "少葱")), "快"), "remarks") {
            car.dishList[0].remarkInfoList?.map { it.content } == listOf("少葱", "快")
        }
        act(OrderMealViewIntent.EditRemark(RemarkType.WHOLE, arrayListOf(), "一起上"), "the order remark") { car.wholeRemarkInfoList?.singleOrNull()?.content == "一起上" }
        act(OrderMealViewIntent.PackDish(true), "packed") { car.dishList[0].packFlag }
        // 500 g of 酱牛肉 adds 6000, so 5200 + 6000 = 11200.
        vm.dispatch(OrderMealViewIntent.AddWeightDish("20030", arrayListOf(), 500, 500, "d2003", false, vm.dishListVM))
        s.await("500 g of beef") { car.amount == 11200 }
        select(2)
        // At 60.00 a 500 g, 750 g costs 9000, so 5200 + 9000 = 14200.
        act(OrderMealViewIntent.UpdateWeightDishCount("750"), "750 g of beef") { car.amount == 14200 }
        // the shop has temporary dishes switched off
        vm.dispatch(OrderMealViewIntent.AddTempDish(null, "酸梅汤", 4, 500, 1, listOf(), 4))
        s.awaitToast("未开启临时菜功能")
    }

    @Test
    fun heldOrderIsRecalledIntoAnEmptyCartWithItsTableCard() {
        open()
        // Kept so the test can check that the held order later comes back with the same number.
        val takeNo = car.takeNo
        add("20010", { car.dishList.size == 1 })
        // Holding the order starts a new empty cart with a different takeNo.
        act(OrderMealViewIntent.SaveTempOrder, "a new cart") { car.takeNo != takeNo && car.dishList.isEmpty() }
        add("20021", { car.dishList.size == 1 })
        act(OrderMealViewIntent.GetTempOrder, "the held orders") { vm.viewUiState.dialogState is OrderMealDialogState.TakeTempOrderDialog }
        val held = (vm.viewUiState.dialogState as OrderMealDialogState.TakeTempOrderDialog).tempOrderList.single()
        // The held order keeps its 2200 for one 牛肉面.
        assertEquals(2200L, held.amount)
        vm.dispatch(OrderMealViewIntent.PopTempOrder(held.ordId))
        // A held order cannot be recalled while the cart has dishes.
        s.awaitToast("购物车中有菜品")
        act(OrderMealViewIntent.ClearShoppingCar, "an empty cart") { car.dishList.isEmpty() }
        // The recalled order brings back its own takeNo and amount.
        act(OrderMealViewIntent.PopTempOrder(held.ordId), "the held order back") { car.takeNo == takeNo && car.amount == 2200 }
        act(OrderMealViewIntent.SaveTakeNo("88"), "table card 88") { car.takeNo == "88" }
    }

    @Test
    fun partPaidOrderIsSettledFromTheOrdersPageItsPaymentRevokedThenReversedAndPaidAgain() {
        open()
        add("20010", { car.dishList.size == 1 })
        // Pays 1000 of 2200, leaving 1200.
        pay(1000)
        s.await("a part paid") { detail.remainAmount == 1200 }
        settle(stubOrder()["ordId"].asString)
        // This order is not 正餐, so it reopens as quick service.
        s.await("the order's remainder") { !vm.viewUiState.isFullOrder && car.dishList.size == 1 && detail.remainAmount == 1200 }
        val part = detail.payInfoList.first()
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.RevokePay(part.payType, part.payAmount, part.id, part.ordId))
        // Revoking the part payment restores the full 2200 and empties the payment list.
        s.await("the payment revoked") { detail.remainAmount == 2200 && detail.payInfoList.isEmpty() }
        // 3000 covers the 2200 owed, so nothing remains to pay.
        pay(3000)
        s.await("the paid order") { detail.remainAmount == 0 }
        val paid = detail.payInfoList.first()
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        s.await("the finished order") { stubOrder()["state"].asInt == 5 }
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.RevokePay(paid.payType, paid.payAmount, paid.id, paid.ordId))
        // A payment on a finished order cannot be revoked until the order is reversed.
        s.awaitToast("订单已完成，请先反结账")
        // the orders page's 反结账 (a manager authorizes it in shop B) with a preset reason, then the order page in reverse mode
        authorizeAsManager()
        val api = ApiManger.INSTANCE.baseApiService
        runBlocking {
            // The first preset reason for 反结账 is sent after a "-" prefix.
            val reason = api.getCashierRemarkList(CashierRemark.TYPE_REASON_FOR_ANTI_SETTLEMENT).data!!.first().content
            assertEquals(0, api.cancelPayOrder(CancelPayOrder(paid.ordId!!, "-$reason")).code)
        }
        // Reverse mode opens the page on the order's id as the cart id.
        open(shopCarId = paid.ordId, reversePay = true)
        s.await("the reopened order") { detail.remainAmount == 2200 }
        pay(2200)
        s.await("paid again") { stubOrder()["remainAmount"].asInt == 0 }
        vm.orderDetailVM.dispatch(OrderDetailViewIntent.FinishOrder(null, false))
        s.await("finished again") { stubOrder()["state"].asInt == 5 }
        assertEquals(listOf(2200), shownOrder(paid.ordId!!).payInfo!!.map { it.amount }) // the payments that stand, none cancelled
    }
}
