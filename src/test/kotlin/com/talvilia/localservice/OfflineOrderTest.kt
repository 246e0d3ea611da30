package com.talvilia.localservice

import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.AddShCartDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.ChangePayDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.CreateOrderDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.DiscountReduceDto
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditDishPriceDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.EditShDishCountDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.FinishOrderDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.GiveDishDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.request.RefundDishDTO
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.localservice.service.DishListService
import com.talvilia.localservice.service.ShopCarService
import com.talvilia.testsupport.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.io.File
import java.math.BigInteger
import java.nio.file.Files
import java.security.MessageDigest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/**
 * Offline ordering against the backend stand-in: the offline database is filled from its local-data
 * endpoints, orders are placed and paid on the local database, and uploaded by OfflineOrderSynchronizer.
 */
class OfflineOrderTest {
    companion object {
        /**
         * One directory holds both the settings file and the offline database for every test in
         * the class.
         */
        private val dir: File = Files.createTempDirectory("localservice").toFile()
        private lateinit var backend: BackendStandIn
        /**
         * The shop whose orders the synchronizer is asked about and uploads.
         */
        private const val SHOP = 10001

        @JvmStatic
        @BeforeAll
        fun fillTheOfflineDatabase() {
            // Set before anything opens the offline database, so the database is created in the
            // temp directory.
            System.setProperty("fs.data.dir", dir.path)
            DataStoreUtils.open(File(dir, "settings.json"))
            backend = BackendStandIn()
            HostConfig.updateHostUrlDomain(HostConfig.ENVIRONMENT_PRODUCTION)
            ApiManger.INSTANCE.init()
            runBlocking {
                // The password is sent as an MD5 hex digest. padStart puts back the leading zeros
                // that BigInteger.toString drops, so the digest is always 32 characters.
                val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest("admin123".toByteArray())).toString(16).padStart(32, '0')
                val login = ApiManger.INSTANCE.baseApiService.syjLogin(
                    RequestBodyBuilder().put("userName", "admin01").put("passWord", md5).put("device", "test").build()
                )
                // Saving the login data first gives the offline data fetch a logged-in user.
                UserManager.saveLoginInfoSync(Gson().toJson(login.data))
                UserManager.saveBaseSettingSync("""{"shopLocalDataSwitch":true,"dropZeroType":2}""")
                // join blocks until every local-data endpoint has been fetched, so no test sees a
                // half-filled menu.
                OfflineDatabaseDataFetcher.fetchAll().join()
            }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            backend.close()
            dir.deleteRecursively()
        }
    }

    /**
     * The service is a singleton and the database is shared, so state stays between tests; only
     * the carts are fresh.
     */
    private val service = ShopCarService.INSTANCE

    /**
     * runBlocking wraps the suspending addDish. A null count or flavor list is passed on
     * unchanged, leaving the service to use its own default.
     */
    private fun add(car: ShoppingCar, sizeId: Long, count: Int? = null, flavors: List<Int>? = null) =
        runBlocking { service.addDish(car, AddShCartDishDTO(sizeId = sizeId, count = count, flavorDetailIdList = flavors)) }

    @Test
    fun fetchPlacePayOfflineAndSync() = runBlocking {
        val menu = DishListService.INSTANCE.getDishList(arrayListOf()).dishList!!
        assertEquals(listOf("热菜", "主食", "饮品"), menu.map { it.categoryName })
        assertTrue(menu[0].cateDishList.any { it.dishName == "宫保鸡丁" && it.price == 3800L })

        val car = ShoppingCar()
        add(car, 10010, flavors = listOf(12)) // 宫保鸡丁 38.00 + 特辣 1.00
        add(car, 10030, count = 2) // 米饭 2 x 2.00
        // 3800 + 100 (flavor) + 2 × 200 = 4300.
        assertEquals(4300, car.amount)
        // Paying 5000 against 4300 leaves remainAmount at 4300 − 5000 = −700, which is the change
        // due.
        val placed = service.createOrder(car, CreateOrderDTO(payType = 11, payAmount = 5000)) // paid, change given from the bill
        assertEquals(4, placed.orderState)
        assertEquals(-700, placed.remainAmount)
        // Giving 700 in change brings the remainder to 0.
        assertEquals(0, service.changePay(ChangePayDTO(700), car).remainAmount)

        val synchronizer = OfflineOrderSynchronizer.get()
        // Until sync runs, the paid order is listed as needing upload, keyed by the cart's
        // orderPriKey.
        assertTrue(car.orderPriKey in synchronizer.getNeedSyncOrders(SHOP).map { it.id })
        // join waits for the upload to finish.
        synchronizer.sync(SHOP, "订单上传成功").join()
        assertTrue(car.orderPriKey !in synchronizer.getNeedSyncOrders(SHOP).map { it.id })
        val uploaded = Gson().fromJson(backend.get("__stub/offlineOrders"), Map::class.java)["data"] as List<*>
        val order = uploaded.map { it as Map<*, *> }.single { it["id"] == car.orderPriKey.toString() }
        assertEquals(4300.0, (order["order"] as Map<*, *>)["amount"])
        assertEquals(4300.0, order["paid"])
    }

    @Test
    fun cartTotalsFollowCountsGiftsDiscountsPricesAndRefunds() = runBlocking {
        val car = ShoppingCar()
        add(car, 10030)
        add(car, 10030, count = 2) // the same rice again joins the line: 3 x 2.00
        add(car, 10020) // 鱼香肉丝 32.00
        // The second rice merges into the first line instead of adding a line, so the cart has two
        // lines.
        assertEquals(2, car.dishList.size)
        // 3 × 200 + 3200 = 3800.
        assertEquals(3800, car.amount)
        // Line ids are taken in the order the dishes were first added.
        val rice = car.dishList[0].id.toLong()
        val pork = car.dishList[1].id.toLong()
        service.giveDish(car, GiveDishDTO(idList = listOf(rice), count = 1)) // one rice free, two paid
        assertEquals(3600, car.amount)
        // 3800 − 200 = 3600, and the given rice is recorded in giveSalePriceSum.
        assertEquals(200, car.giveSalePriceSum)
        service.discountReduce(car, DiscountReduceDto(dishList = listOf(pork), discountType = 2, discountPrice = 500))
        // A discount of 500 on the pork: 3600 − 500 = 3100.
        assertEquals(3100, car.amount)
        // A discount of 4000 is more than the 3200 pork line, so it is refused and the total stays
        // at 3100.
        assertFailsWith<LocalDishException> { service.discountReduce(car, DiscountReduceDto(listOf(pork), 2, 4000)) }
        service.editDishPrice(car, EditDishPriceDTO(id = pork, price = 3000)) // 30.00 less the 5.00 off
        // Pork 3000 − 500 = 2500, plus two paid rice at 200 each = 2900.
        assertEquals(2900, car.amount)
        // Refunding is only allowed after the order is placed, so on a cart it fails.
        assertFailsWith<LocalDishException> { service.refundDish(car, RefundDishDTO(ids = listOf(pork))) } // not ordered yet
        service.editDishCount(car, EditShDishCountDTO(ids = listOf(rice), count = 0))
        // Setting the rice count to 0 drops the two paid rice: 2900 − 400 = 2500. The given rice
        // stays in the original amount.
        assertEquals(2500, car.amount)
        assertEquals(3400, car.originalAmount) // 32.00 pork and the 2.00 rice given away
        service.createOrder(car, CreateOrderDTO())
        service.refundDish(car, RefundDishDTO(ids = listOf(pork)))
        assertEquals(0, car.amount) // the refunded pork counts for nothing, the given rice costs nothing
    }

    @Test
    fun fullReduceActivityHoldsOnlyAboveItsThreshold() = runBlocking {
        val car = ShoppingCar()
        add(car, 10020, count = 2) // 64.00
        service.selectActivity("801", car)
        // 2 × 3200 = 6400, and activity 801 takes off 500.
        assertEquals(5900, car.amount)
        service.editDishCount(car, EditShDishCountDTO(listOf(car.dishList[0].id.toLong()), 1)) // 32.00, below 50
        assertEquals(3200, car.amount)
        // When the cart falls below the activity's threshold, the activity is removed entirely,
        // not just left at no discount.
        assertEquals(null, car.activityId)
    }

    @Test
    fun refusedOperationsLeaveTheCartAndOrder() = runBlocking {
        val car = ShoppingCar()
        // Dish 10010 needs a flavor to be chosen, so adding it with no flavors fails.
        assertFailsWith<LocalDishException> { add(car, 10010) } // 辣度 must be chosen
        // Stock is checked on add: 4 is refused, 3 is accepted, and after that a fourth is
        // refused.
        assertFailsWith<LocalDishException> { add(car, 10042, count = 4) } // 3 large bottles left
        add(car, 10042, count = 3)
        assertFailsWith<LocalDishException> { add(car, 10042) }
        // The cart holds the three accepted bottles, 3 × 800.
        assertEquals(2400, car.amount)
        // This payType is refused, and the cart stays as it was.
        assertFailsWith<LocalDishException> { service.createOrder(car, CreateOrderDTO(payType = 1, payAmount = 2400)) }
        // A payment of 1000 leaves 1400 of the order unpaid.
        service.createOrder(car, CreateOrderDTO(payType = 11, payAmount = 1000))
        // Finishing fails while part of the order is unpaid.
        assertFailsWith<LocalDishException> { service.finishOrder(car, FinishOrderDTO()) }
        // The remaining 1400 is paid to a named charge account, so the order is fully paid.
        service.createOrder(car, CreateOrderDTO(payType = 30, payAmount = 1400, chargeAccountName = "员工餐"))
        // With 1000 + 1400 = 2400 paid, finishing now succeeds.
        assertEquals(5, service.finishOrder(car, FinishOrderDTO()).orderState)
    }

    @Test
    fun autoWipeDropsTheJiaoAndFenOfTheAmount() = runBlocking {
        val car = ShoppingCar()
        add(car, 10010, flavors = listOf(11))
        // Setting the price to 3856 gives the amount a jiao and fen part to remove.
        service.editDishPrice(car, EditDishPriceDTO(id = car.dishList[0].id.toLong(), price = 3856))
        // The dto is built from the wipe rule in the base settings saved in setup. A null order id
        // means the cart alone is used.
        val dto = service.buildAutoZeroDtoByOrderId(null, car)!!
        // 3856 − 3800 = 56 is the part below whole yuan.
        assertEquals(56, dto.zeroAmount)
        assertEquals(3800, service.wipeZero(dto, car).amount)
    }
}
