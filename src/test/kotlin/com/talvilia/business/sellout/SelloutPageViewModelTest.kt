/*
 * Drives SelloutPageViewModel against the backend that CashierSession starts, checking each effect
 * both in the view model's categories and through direct baseApiService calls. Each test gets a
 * fresh session and view model, and start blocks until the categories have loaded, so dish() can
 * look dishes up at once. The view model's writes finish asynchronously, so results are polled
 * with shop.await or shop.awaitToast rather than read right after the call. The paging test
 * observes selloutPagingItems through a bare PagingDataPresenter, and the last test calls
 * SelloutEdit.request directly as a plain function.
 */
package com.talvilia.business.sellout

import androidx.paging.LoadState
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SelloutDishInfo
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.dialog.SelloutEdit
import com.talvilia.business.base.net.ApiManger
import com.talvilia.testsupport.CashierSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The sold-out page's view model against the stand-in (seed: 可乐(大瓶) sold out with 3 left, the rest on sale). */
class SelloutPageViewModelTest {
    private lateinit var shop: CashierSession
    /**
     * A getter, so every use reads baseApiService from ApiManger.INSTANCE at that moment instead
     * of holding one captured when the test object was built.
     */
    private val api get() = ApiManger.INSTANCE.baseApiService
    private lateinit var vm: SelloutPageViewModel

    @BeforeTest
    fun start() {
        shop = CashierSession()
        vm = SelloutPageViewModel()
        // This wait is required because dish() uses first, which throws NoSuchElementException
        // while categories is still empty.
        shop.await("the dish categories") { vm.categories.value.isNotEmpty() }
    }

    @AfterTest
    fun stop() = shop.close()

    /**
     * Flattens every category's dishInfoList, treating a null list as empty, and returns the first
     * entry matching both dish name and size name; it throws if nothing matches.
     */
    private fun dish(name: String, size: String) =
        vm.categories.value.flatMap { it.dishInfoList.orEmpty() }.first { it.dishName == name && it.size?.sizeName == size }

    /**
     * size!! throws for a dish without a size, so this only suits dishes that have one.
     */
    private fun sizes(d: SelloutDishInfo) = setOf(DishSize(d.dishId, d.size!!.sizeId))

    @Test
    fun `limit a dish's stock, sell it out, then restore every dish`() {
        val gbjd = dish("宫保鸡丁", "标准")
        vm.setSellout(sizes(gbjd), 5, true, 1, 0, 0)
        shop.await("5 left") { dish("宫保鸡丁", "标准").size!!.let { it.sellOutFlag && it.count == 5 } }
        vm.setSellout(sizes(gbjd), 0, true, 1, 0, 0)
        shop.await("sold out") { dish("宫保鸡丁", "标准").size!!.count == 0 }
        // The sold-out list must then hold this dish plus the cola already sold out in the seed,
        // giving two distinct names and an allSellOutCount of 2.
        val list = runBlocking { api.sellOutList(1, 20) }.data
        assertEquals(setOf("宫保鸡丁", "可乐"), list.dishList.map { it.dishName }.toSet())
        assertEquals(2, list.allSellOutCount)

        vm.cancelAllSellout()
        // Restored means no size is flagged any more; size!! assumes every listed dish has a size.
        shop.await("all restored") { vm.categories.value.flatMap { it.dishInfoList.orEmpty() }.none { it.size!!.sellOutFlag } }
        assertEquals(0, runBlocking { api.sellOutList(1, 20) }.data.total)
    }

    @Test
    fun `a refused setting keeps the editor open, and counts go out in base units`() {
        val cola = dish("可乐", "小瓶")
        // Opening the editor before the refused call lets the assertNotNull below show that a
        // refusal leaves it open.
        vm.viewUiState.selloutEditDialog.value = cola.toSelloutEditConfig()
        vm.setSellout(sizes(cola), 0, true, 3, 9, 5)
        shop.awaitToast("今日剩余不能大于每日可售数量")
        assertNotNull(vm.viewUiState.selloutEditDialog.value)

        // realSellout is a suspend function, so it is called inside runBlocking; the panel then
        // reads 1000 for a count of 2 in 斤, i.e. 500 base units per 斤.
        runBlocking { vm.realSellout(sizes(cola), "斤", 2, true, 1, 0, 0) }
        assertEquals(1000, runBlocking { api.sellOutPanel(cola.size!!.sizeId) }.data.sellOutCount)
    }

    @Test
    fun `the editor of a sold-out size is filled from its panel`() {
        // The editor appears only after the panel request returns, hence the await before reading
        // it.
        vm.showSelloutEditDialogAfterGetPanel(dish("可乐", "大瓶"))
        shop.await("the editor") { vm.viewUiState.selloutEditDialog.value != null }
        val config = vm.viewUiState.selloutEditDialog.value!!
        assertEquals("可乐(大瓶)", config.title)
        assertEquals(3, config.totalStock)
        assertTrue(config.enableAllEdit)

        // Clearing the editor first means the assertNull below reflects only the second call.
        vm.viewUiState.selloutEditDialog.value = null
        // With size set to null there is no sizeId to request a panel for, so only the toast
        // follows and no editor opens.
        vm.showSelloutEditDialogAfterGetPanel(dish("可乐", "大瓶").copy(size = null))
        shop.awaitToast("sizeId 为空")
        assertNull(vm.viewUiState.selloutEditDialog.value)
    }

    @Test
    fun `a refused sold-out list ends in an error instead of loading again and again`() {
        runBlocking { api.syjLogOut(true) } // the stand-in now refuses the shop's calls with 401
        // Only loadStateFlow is observed, so a presenter that ignores every event is enough.
        val presenter = object : PagingDataPresenter<SellOutDishDetail>(Dispatchers.Default) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<SellOutDishDetail>) {}
        }
        runBlocking {
            val collecting = launch(Dispatchers.Default) { vm.selloutPagingItems.collectLatest { presenter.collectFrom(it) } }
            // loadStateFlow starts as null, hence it?.; if refresh never reaches Error, for
            // example because loading retries endlessly, withTimeout fails the test after 10
            // seconds.
            withTimeout(10_000) { presenter.loadStateFlow.first { it?.refresh is LoadState.Error } }
            // Without this cancel, runBlocking would wait forever for the launched collector.
            collecting.cancel()
        }
    }

    @Test
    fun `the editor reads the counts its stock type needs`() {
        // Type 1 uses only the first count; leaving it empty gives null.
        assertEquals(SelloutEdit.Request(1, 4, null, null), SelloutEdit.request(1, "4", "", ""))
        assertNull(SelloutEdit.request(1, "", "", ""))
        // Today's remainder left empty starts at the day's quota; a total is not needed for type 2.
        assertEquals(SelloutEdit.Request(2, 0, 8, 8), SelloutEdit.request(2, "", "", "8"))
        // Type 3 with its last field empty is rejected with null.
        assertNull(SelloutEdit.request(3, "5", "1", ""))
    }
}
