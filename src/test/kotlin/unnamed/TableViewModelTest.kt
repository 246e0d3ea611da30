/*
 * Drives the dine-in floor screen end to end against the session's backend: each test opens a
 * cashier session, builds a fresh TableViewModel and collects its one-off events on a background
 * scope, then dispatches intents and polls the UI state with s.await until the expected snapshot
 * appears. Tables are prepared the way another device would prepare them, through raw POSTs, and
 * the floor only learns of them on the next FetchTableList. Where a floor action hands over to
 * ordering, an ordering view model on the same session is opened on the bill's cart to check its
 * dishes, totals and order.
 */
package unnamed

import com.google.gson.JsonParser
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.data.model.bean.table.TableUIState
import com.talvilia.business.base.net.ApiManger
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.HttpURLConnection
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The dine-in floor through TableViewModel (and OrderMealViewModel where ordering takes over) against the
 * backend stand-in, as cashier02 of the dine-in shop 10002: 大厅 A01-A03 (4 seats), 包间 B01-B02 (10 seats); 豆浆 小杯
 * 3.00 is size 20021.
 */
class TableViewModelTest {
    private lateinit var s: CashierSession
    private lateinit var vm: TableViewModel
    /**
     * Written by the collector on a Dispatchers.Default thread while the test thread reads and
     * clears it, so it needs a list that tolerates concurrent access.
     */
    private val events = CopyOnWriteArrayList<TableEvent>()
    private val scope = CoroutineScope(Dispatchers.Default)

    @BeforeTest
    fun start() {
        s = CashierSession("cashier02", "123456")
        vm = TableViewModel()
        // The collector starts before any test dispatches an intent, so navigation events emitted
        // later land in events.
        scope.launch { vm.viewEvents.collect { events.add(it) } }
    }

    @AfterTest
    fun stop() {
        // Cancelling the scope ends the collector of this instance's view model before the session
        // closes.
        scope.cancel()
        s.close()
    }

    /**
     * Sends the JSON body to a backend path and parses the whole response body as a JSON object;
     * any later field access fails if the call returned no data object.
     */
    private fun post(path: String, json: String) = (URI(s.backend.url + path).toURL().openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        JsonParser.parseString(inputStream.bufferedReader().readText()).asJsonObject
    }

    /** Opens a table on the stand-in (as another device would) and returns its bill's cart id. */
    private fun open(qr: String, guests: Int, dishes: Int = 0): String {
        // The cart id is read from data.shopCarId of the openTable response.
        val id = post("cashier/dish/outer/openTable", """{"qrCodeNo":"$qr","customerNum":"$guests"}""")["data"].asJsonObject["shopCarId"].asString
        repeat(dishes) { post("cashier/dish/outer/shoppingCar/addDish", """{"shopCarId":"$id","sizeId":"20021"}""") }
        return id
    }

    /** 下单 on a bill as another device would: its required 茶位 (one a guest) confirmed first; returns its order id. */
    private fun sendToKitchen(id: String, guests: Int): String {
        repeat(guests) { post("cashier/dish/outer/shoppingCar/addDish", """{"shopCarId":"$id","sizeId":"20040"}""") }
        // Confirms the required dishes on the cart; it comes after the 茶位 are added and before
        // placePreOrder, which expects them confirmed.
        s.backend.get("cashier/dish/outer/changeNcessityDishFlag?shopCarId=$id")
        return post("cashier/dish/outer/shoppingCar/placePreOrder", """{"shopCarId":"$id"}""")["data"].asJsonObject["ordId"].asString
    }

    /** The ordering page opened on a bill as the floor opens it, with its 账单明细 fetched as the panel does. */
    private fun orderPage(id: String, dishes: Int) = onlineOrderMealViewModel(s).apply {
        // The cart is fetched only from onFinished, so the fetch runs after the page state,
        // including the cart id, has been saved.
        dispatch(OrderMealViewIntent.SaveOrderMealState(isFullOrder = true, shopCarId = id, onFinished = { dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        // dishes counts cart lines, not portions.
        s.await("the cart") { viewUiState.shoppingCar?.dishList?.size == dishes }
        orderDetailVM.dispatch(OrderDetailViewIntent.FetchOrderDetail(true, id, viewUiState.shoppingCar))
    }

    /**
     * Looks only in the first region, which holds every table because the region list starts with
     * 全部; first throws if the table number is absent.
     */
    private fun table(no: String): Table = vm.viewUiState.allTableData.regionList[0].tableList.first { it.tableNo == no }

    /** Fetches the list until [done] holds for it. */
    private fun fetchUntil(what: String, done: () -> Boolean) {
        // Comparing by identity with the earlier snapshot makes the wait skip the list already
        // held, so done is only judged on a freshly fetched one.
        val before = vm.viewUiState.allTableData
        vm.dispatch(TableViewIntent.FetchTableList())
        s.await(what) { vm.viewUiState.allTableData !== before && vm.viewUiState.allTableData.regionList.isNotEmpty() && done() }
    }

    private fun click(no: String) {
        val t = table(no)
        vm.dispatch(TableViewIntent.OnTableClick(t))
        s.await("$no clicked") { vm.viewUiState.currentClickTable?.tableNo == no }
        // Outside Normal mode a click also has to mark the table as part of the pending operation,
        // and the wait confirms the mark before the next click.
        if (vm.viewUiState.operationMode.value != TableOperationType.Normal) {
            vm.dispatch(TableViewIntent.OnTableClickInOperation(0, t))
            s.await("$no marked") { table(no).tableSelectedState.isSelected }
        }
    }

    private fun state(no: String) = table(no).convertTableUiState().value

    private inline fun <reified E : TableEvent> awaitEvent(): E {
        s.await("a ${E::class.simpleName}") { events.any { it is E } }
        // Returns the latest matching event and clears every collected event, so a later
        // awaitEvent cannot pick up this one or any earlier one.
        return events.filterIsInstance<E>().last().also { events.clear() }
    }

    @Test
    fun overviewShowsRegionsStatesAndClearsATable() {
        val a1 = open("Q1", 3, dishes = 1)
        val a2 = open("Q2", 2)
        fetchUntil("the floor") { true }
        assertEquals(listOf("全部", "大厅", "包间"), vm.viewUiState.allTableData.getRegionNameList())
        // Two open bills with 3 + 2 = 5 guests; only A01 has a dish, one 豆浆 at 3.00, so 300
        // unpaid.
        with(vm.viewUiState.allTableData) { assertEquals(listOf(2, 5, 300), listOf(unpayTableNum, unpayCustomerNum, unpayAmount)) }
        assertEquals(TableUIState.ToSettleTable, state("A01"))
        // the bottom switch: tables to settle only, then the search key on all tables
        vm.dispatch(TableViewIntent.SwitchSelectedState(TableSelectedState.ToSettleTable))
        s.await("the filter") { filterTables(vm, vm.viewUiState).map { it.tableNo } == listOf("A01") }
        vm.dispatch(TableViewIntent.SwitchSelectedState(TableSelectedState.All))
        vm.dispatch(TableViewIntent.UpdateTableSearchKey("b0"))
        s.await("the search") { filterTables(vm, vm.viewUiState).map { it.tableNo } == listOf("B01", "B02") }
        // clearing A02 (no dishes) frees it; A01 still has dishes to settle
        click("A02")
        // Clearing is dispatched with the bill's cart id, not the table number.
        vm.dispatch(TableViewIntent.ClearTableConfirmClick(a2))
        s.await("A02 free") { state("A02") == TableUIState.EmptyTable }
        click("A01")
        vm.dispatch(TableViewIntent.ClearTableConfirmClick(a1))
        s.awaitToast("桌台还有未结账的菜品")
    }

    @Test
    fun openTableWithGuestsAndMemberThenGoesToOrdering() {
        fetchUntil("the floor") { true }
        click("A03")
        vm.dispatch(TableViewIntent.SearchMember("3333"))
        s.await("the member") { vm.viewUiState.searchMemberResultList?.map { it.phone } == listOf("13900003333") }
        // Confirms 4 guests with the member found by the search key.
        vm.dispatch(TableViewIntent.OpenTableConfirmClick("4", "3333"))
        val nav = awaitEvent<TableEvent.NavToOrderMeal>()
        assertEquals(listOf("4", "13900003333", "A03", TablePageResultType.OpenTable), listOf(nav.customerCount, nav.memberPhone, nav.tableNo, nav.resultType))
        // ordering loads the table's cart by the id the page navigates with
        val order = onlineOrderMealViewModel(s)
        order.dispatch(OrderMealViewIntent.SaveOrderMealState(isFullOrder = true, shopCarId = nav.shopCarId,
            onFinished = { order.dispatch(OrderMealViewIntent.FetchShoppingCar) }))
        s.await("the table's cart") { order.viewUiState.shoppingCar != null }
        order.dispatch(OrderMealViewIntent.AddDish("20021", arrayListOf(), dishMenuVM = order.dishListVM))
        s.await("the soy milk in the table's cart") { order.viewUiState.shoppingCar?.dishList?.size == 1 }
        fetchUntil("A03 to settle") { state("A03") == TableUIState.ToSettleTable }
        assertTrue(table("A03").carList[0].memberFlag)
    }

    @Test
    fun openingIsRefusedForABadGuestCountOrAnOccupiedTable() {
        fetchUntil("the floor") { true }
        click("A01")
        // A count of 0 falls outside the allowed 1 to 999 guests.
        vm.dispatch(TableViewIntent.OpenTableConfirmClick("0", ""))
        s.awaitToast("就餐人数需在1到999之间")
        // A01 is opened behind the floor's back after the list was fetched, so the local view
        // still shows it free and the refusal comes from the backend.
        open("Q1", 2)
        vm.dispatch(TableViewIntent.OpenTableConfirmClick("2", ""))
        s.awaitToast("桌台A01已开台")
    }

    @Test
    fun lockedTableUnlocksOnlyWithTheCashiersPassword() {
        val a1 = open("Q1", 2)
        // Locks the bill the way another device would, so the floor sees it only after the next
        // fetch.
        post("cashier/dish/outer/clockTable", """{"shopCarId":"$a1"}""")
        fetchUntil("A01 locked") { table("A01").carList[0].lockFlag }
        click("A01")
        // A wrong password is refused first, which shows the unlock is checked against the
        // session's password.
        vm.dispatch(TableViewIntent.UnlockTableConfirmClick("wrong"))
        s.awaitToast("密码错误")
        vm.dispatch(TableViewIntent.UnlockTableConfirmClick("123456"))
        s.await("A01 unlocked") { vm.viewUiState.allTableData.regionList.isNotEmpty() && !table("A01").carList[0].lockFlag }
    }

    @Test
    fun shareTableOpensASecondBillOnTheTable() {
        val a1 = open("Q1", 3)
        val order = onlineOrderMealViewModel(s)
        // No onFinished here, so no cart is fetched; sharing only needs the saved cart id.
        order.dispatch(OrderMealViewIntent.SaveOrderMealState(isFullOrder = true, shopCarId = a1))
        order.dispatch(OrderMealViewIntent.ShareTable("2"))
        s.await("the new bill") { order.viewUiState.shopCarId.let { it != null && it != a1 } }
        fetchUntil("A01 shared") { state("A01") == TableUIState.ShareTable }
        // The original bill keeps its 3 guests and the new bill holds the 2 given to ShareTable.
        assertEquals(listOf(a1 to 3, order.viewUiState.shopCarId to 2), table("A01").carList.map { it.shopCarId to it.humanCount })
        assertEquals(listOf("A01-1", "A01-2"), table("A01").carList.map { it.shareTableFullName })
    }

    @Test
    fun turnThenMergeTables() {
        val a1 = open("Q1", 3)
        val a3 = open("Q3", 2, dishes = 2)
        // Both bills are sent to the kitchen first; A03's order id is kept to check its state
        // after the merge.
        sendToKitchen(a1, 3)
        val taken = sendToKitchen(a3, 2)
        fetchUntil("the floor") { true }
        vm.dispatch(TableViewIntent.SwitchTableOperationType(TableOperationType.TurnTable))
        // In an operation mode the first marked table is the source and the second the target.
        click("A01"); click("A02")
        vm.dispatch(TableViewIntent.OtherTableOperationConfirmClick)
        // The navigation carries the moved bill, which stays a1 although it now sits on A02.
        assertEquals(a1, awaitEvent<TableEvent.NavToOrderMeal>().shopCarId)
        fetchUntil("A01 turned to A02") { state("A01") == TableUIState.EmptyTable && table("A02").carList[0].shopCarId == a1 }
        // merge A03's bill into A02's: its dishes and guests go along, A03 is free
        vm.dispatch(TableViewIntent.SwitchTableOperationType(TableOperationType.MergeTable))
        click("A03"); click("A02")
        vm.dispatch(TableViewIntent.OtherTableOperationConfirmClick)
        // After the merge the navigation again carries a1, now the bill of the target A02.
        assertEquals(a1, awaitEvent<TableEvent.NavToOrderMeal>().shopCarId)
        fetchUntil("A03 merged") { state("A03") == TableUIState.EmptyTable }
        // 茶位 x5 and 豆浆 x2, 10% service fee; the bill's order follows its cart and A03's order is cancelled
        with(table("A02").carList[0]) { assertEquals(listOf(5, 1760), listOf(humanCount, unpayAmount)) }
        // The merged cart has three dish lines; the wait holds until the order total equals the
        // cart total.
        with(orderPage(a1, 3)) { s.await("the bill's order at its cart's 17.60") { orderDetailVM.viewUiState.orderDetail.amount == viewUiState.shoppingCar!!.amount } }
        // The suspend API is called straight from runBlocking, bypassing any view model.
        assertEquals(4, runBlocking { ApiManger.INSTANCE.baseApiService.orderDetail(taken) }.data!!.orderState)
    }

    @Test
    fun unionTablesAndUndo() {
        fetchUntil("the floor") { true }
        vm.dispatch(TableViewIntent.SwitchTableOperationType(TableOperationType.UnionTable))
        click("B01"); click("B02")
        // empty tables ask for the guest count first
        vm.dispatch(TableViewIntent.UnionTableConfirmClick)
        // With both selected tables empty, confirming opens the guest-count dialog instead of
        // joining them.
        s.await("the count dialog") { vm.viewUiState.showDialogState == TablePageDialogState.ShowOpenTableDialog }
        // One guest for two tables is refused; 6 is accepted next.
        vm.dispatch(TableViewIntent.UnionTable("1"))
        s.awaitToast("联台总人数需大于等于桌台数")
        vm.dispatch(TableViewIntent.UnionTable("6"))
        s.await("the union") { vm.viewUiState.allTableData.getRegionNameList().contains("联台区") }
        // The union puts a single bill on both tables.
        val bill = table("B01").carList[0].shopCarId!!
        assertEquals(bill, table("B02").carList[0].shopCarId)
        vm.dispatch(TableViewIntent.CancelUnionTable(bill))
        s.await("the union undone") { !vm.viewUiState.allTableData.getRegionNameList().contains("联台区") }
        // Undoing leaves the bill on B01, still waiting for an order, and frees B02.
        assertEquals(listOf(TableUIState.ToOrderTable, TableUIState.EmptyTable), listOf(state("B01"), state("B02")))
    }

    @Test
    fun transferDishesFromOrderingToAnEmptyTable() {
        val a1 = open("Q1", 3, dishes = 3)
        sendToKitchen(a1, 3)
        // ordering opens the floor for a turn-dish target with its own cart as the "out" side
        vm.dispatch(TableViewIntent.SaveOuterOperationParams(a1, TableRefreshType.TurnDishState.value))
        fetchUntil("A01 marked out") { table("A01").tableSelectedState.isSelected }
        click("B02")
        vm.dispatch(TableViewIntent.OtherTableOperationConfirmClick)
        val nav = awaitEvent<TableEvent.NavToOrderMeal>()
        assertEquals(TablePageResultType.TurnDish, nav.resultType)
        // back in ordering: two of the three soy milks move to the table just opened
        val order = orderPage(a1, 2)
        // The dish to move is set directly on the state, as selecting it in the cart would.
        order.viewUiState.currentSelectDish = order.viewUiState.shoppingCar!!.dishList.single { it.dishName == "豆浆" }
        // Moves 2 of the 3 豆浆 to the cart the floor just opened on B02.
        order.dispatch(OrderMealViewIntent.TurnDish(nav.shopCarId, 2))
        s.await("the cart after the transfer") { order.viewUiState.shoppingCar?.dishList?.single { it.dishName == "豆浆" }?.count == 1 }
        // Two 豆浆 at 3.00 = 6.00, plus 10%, gives 6.60, 660 in cents.
        fetchUntil("B02 has the soy milk") { table("B02").carList[0].unpayAmount == 660 } // sent dishes, 10% service fee
        // A01's order follows its cart: 茶位 x3 and 豆浆 with its fee
        order.orderDetailVM.dispatch(OrderDetailViewIntent.FetchOrderDetail(true, a1, order.viewUiState.shoppingCar))
        // Left on A01: 茶位 x3 = 6.00 and one 豆浆 = 3.00, 9.00 plus 10% is 9.90, 990 in cents.
        s.await("A01's order at 9.90") { order.orderDetailVM.viewUiState.orderDetail.amount == 990 }
    }
}
