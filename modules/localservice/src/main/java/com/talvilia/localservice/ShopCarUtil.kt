/*
 * Keeps the offline fast-food cart for the whole process. The cart object and its take number are
 * cached in memory, and the cart is also written as JSON to DataStoreUtils, so currentFastShopCar
 * can restore it after a restart. All synchronized members share one lock on this object, so
 * reading, saving and clearing the cart and drawing a take number never interleave.
 * resetFastShopCarState ends an order: it drops the saved cart, forgets the take number so the
 * next read draws a new one, and clears the order flags.
 */
package com.talvilia.localservice

import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.SourceType
import com.talvilia.datastore.DataStoreUtils

/**
 * State of the offline fast-food cart: whether the shop works on local data, the cart being ordered (kept in
 * the settings store so it survives a restart), its take number, and the flags of the order being paid.
 */
object ShopCarUtil {
    /**
     * Settings key of the saved cart JSON. A blank value under it is read as no saved cart.
     */
    private const val KEY_FAST_SHOP_CAR = "KEY_LOCAL_FAST_SHOP_CAR"
    /**
     * Settings key of the last take-number sequence, read and advanced by getNewTakeNo.
     */
    private const val KEY_TAKE_NO_SEQ = "KEY_LOCAL_TAKE_NO_SEQ"

    private var forceOnline = false
    /**
     * In-memory copy of the saved cart. Null means the next read of currentFastShopCar goes back
     * to the settings store.
     */
    private var fastShopCar: ShoppingCar? = null
    /**
     * Take number of the current cart. It stays cached until resetFastShopCarState clears it, so
     * repeated reads give the same number.
     */
    private var takeNo: String? = null

    /** Set once the cart must go on online (a member logged in, a mixed payment ...), until the cart is reset. */
    val forceSwitchOnline: Boolean get() = forceOnline

    fun setForceSwitchOnline(force: Boolean) {
        forceOnline = force
    }

    /** The current order was paid offline (cash or bookkeeping). */
    var mIsPayedOffline = false

    /** An order was created for the current cart. */
    var mIsCreateOrder = false

    /** The current offline cart is being paid online. */
    var fastOnlinePay = false

    /** The shop works on local data when its setting says so (offline ordering possible). */
    fun checkLocalDataMode(): Boolean = UserManager.getBaseSetting()?.shopLocalDataSwitch == true

    /** The take number of the current cart: the login's flow prefix and a running number (0001 ...). */
    @get:JvmName("newTakeNoValue")
    val newTakeNo: String get() = getNewTakeNo()

    @Synchronized
    fun getNewTakeNo(): String = takeNo ?: run {
        // The sequence wraps within 1..9999: a stored 41 gives 42, formatted as 0042 after the
        // prefix, and a stored 9999 gives 9999 % 9999 + 1 = 1. The new value is saved before the
        // cart is, so the stored sequence advances even if no cart is ever saved.
        val seq = DataStoreUtils.readIntData(KEY_TAKE_NO_SEQ, 0) % 9999 + 1
        DataStoreUtils.saveSyncIntData(KEY_TAKE_NO_SEQ, seq)
        "${UserManager.getLoginInfo()?.flowNoPrefix.orEmpty()}%04d".format(seq).also { takeNo = it }
    }

    /** The cart being ordered: the saved one, or a new empty one with the next take number. */
    val currentFastShopCar: ShoppingCar
        /**
         * Until a cart is saved, each read builds a new empty ShoppingCar without caching it. Its
         * takeNo and flowNo are equal because the second getNewTakeNo call returns the number
         * cached by the first.
         */
        @Synchronized get() = fastShopCar
            ?: DataStoreUtils.readStringData(KEY_FAST_SHOP_CAR, "").takeIf { it.isNotBlank() }
                ?.let { Gson().fromJson(it, ShoppingCar::class.java) }?.also { fastShopCar = it }
            ?: ShoppingCar(
                shopId = UserManager.getLoginInfo()?.shopId?.toIntOrNull(),
                takeNo = getNewTakeNo(),
                flowNo = getNewTakeNo(),
                sourceType = SourceType.CASHIER_FAST.value,
            )

    @Synchronized
    fun saveCurrentFastShopCar(shopCar: ShoppingCar) {
        fastShopCar = shopCar
        DataStoreUtils.saveSyncStringData(KEY_FAST_SHOP_CAR, Gson().toJson(shopCar))
    }

    @Synchronized
    fun clearCurrentFastShopCar() {
        fastShopCar = null
        DataStoreUtils.saveSyncStringData(KEY_FAST_SHOP_CAR, "")
    }

    /** After an order is done: an empty cart with a new take number, and the flags of the paid order cleared. */
    @Synchronized
    fun resetFastShopCarState() {
        clearCurrentFastShopCar()
        takeNo = null
        forceOnline = false
        mIsPayedOffline = false
        mIsCreateOrder = false
        fastOnlinePay = false
    }
}
