/*
 * fetchAll launches one coroutine in localDateBaseScope that reads the shop id from the login and
 * then calls fetch once per kind, in a fixed order. Each kind waits for its request and its
 * database writes before the next kind starts. fetch builds the request body and checks the
 * response code. It then hands the list to a block that clears the shop's rows of that kind and
 * inserts the new ones through the dish DAO. Failures inside fetch are caught per kind.
 */
package com.talvilia.localservice

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.localOrderMeal.LocalData
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * Fills the offline database with the logged-in shop's data from the cloud's local-data endpoints: for each
 * kind (dishes, sizes, flavors, sides, meal sets, categories, remarks, service fees, must-order dishes, sale
 * activities ...) the request names the kind in "dataType", and the shop's rows of that kind replace the old
 * ones. A kind the cloud refuses leaves its old rows and is logged; the others still go on.
 */
object OfflineDatabaseDataFetcher {

    /** Starts a fetch of everything in the database scope; the job ends when all kinds are written. */
    fun fetchAll(): Job = localDateBaseScope.launch {
        // No login, or a shop id that is not a number, ends the job at once with nothing written.
        val shopId = UserManager.getLoginInfo()?.shopId?.toIntOrNull() ?: run {
            fsLogger.debug("离线数据：未登录，不拉取")
            return@launch
        }
        // The API service and the DAO are looked up once and shared by every kind.
        val api = ApiManger.INSTANCE.baseApiService
        val dao = AppDatabase.getInstance().dishInsertDao()
        // T ties each endpoint's row type to its writer, so a kind's list can only go to its own
        // insert.
        suspend fun <T> fetch(type: String, call: suspend (RequestBody) -> LeposBaseRsp<LocalData<T>>, write: suspend (List<T>) -> Unit) {
            try {
                // Every request carries the kind and the numeric shop id, for example
                // dataType=dish with shopId=12.
                val rsp = call(RequestBodyBuilder().put("dataType", type).put("shopId", shopId).build())
                // A non-zero code skips the write, so that kind keeps its old rows.
                if (rsp.code != 0) {
                    fsLogger.debug("离线数据 $type 拉取失败: ${rsp.msg}")
                } else {
                    // The block clears before inserting, so rows the cloud no longer sends are
                    // gone, and an empty list leaves that kind empty.
                    write(rsp.data.list)
                    fsLogger.debug("离线数据 $type: ${rsp.data.list.size} 条")
                }
            } catch (e: Exception) {
                // A network or database error is only logged with its kind, and the next kind is
                // fetched.
                fsLogger.debug("离线数据 $type 拉取失败: ${e.message}")
            }
        }
        // The kinds run strictly one after another in this order, so a slow request delays every
        // kind below it.
        fetch("dish", api::getLocalDish) { dao.clearDish(shopId); dao.insertDish(it) }
        fetch("dishUnit", api::getLocalDishUnit) { dao.clearDishUnit(shopId); dao.insertDishUnit(it) }
        fetch("dishSize", api::getLocalDishSize) { dao.clearDishSize(shopId); dao.insertDishSize(it) }
        fetch("dishSizeAdvice", api::getLocalAdviceDishSize) { dao.clearAdviceDishSize(shopId); dao.insertAdviceDishSize(it) }
        fetch("dishRelFlavor", api::getLocalDishRelFlavor) { dao.clearDishRelFlavor(shopId); dao.insertDishRelFlavor(it) }
        fetch("dishFlavorDetail", api::getLocalDishFlavorDetail) { dao.clearDishFlavorDetail(shopId); dao.insertDishFlavorDetail(it) }
        fetch("dishRelSide", api::getLocalDishRelSide) { dao.clearDishRelSide(shopId); dao.insertDishRelSide(it) }
        fetch("dishMealSet", api::getLocalDishMealSet) { dao.clearDishMealSet(shopId); dao.insertDishMealSet(it) }
        fetch("dishCategory", api::getLocalDishCategory) { dao.clearDishCategory(shopId); dao.insertDishCategory(it) }
        fetch("dishFlavor", api::getLocalDishFlavor) { dao.clearDishFlavor(shopId); dao.insertDishFlavor(it) }
        fetch("dishSide", api::getLocalDishSide) { dao.clearDishSide(shopId); dao.insertDishSide(it) }
        fetch("periodDishSetting", api::getLocalPeriodDishSetting) { dao.clearPeriodDishSetting(shopId); dao.insertPeriodDishSetting(it) }
        fetch("periodRelDish", api::getLocalPeriodRelDish) { dao.clearPeriodRelDish(shopId); dao.insertPeriodRelDish(it) }
        fetch("dishRemark", api::getLocalDishRemark) { dao.clearDishRemark(shopId); dao.insertDishRemark(it) }
        fetch("regionalRelCategory", api::getLocalRegionalRelCategory) { dao.clearRegionalRelCategory(shopId); dao.insertRegionalRelCategory(it) }
        fetch("dishListCache", api::getLocalDishListCache) { dao.clearDishListCache(shopId); dao.insertDishListCache(it) }
        fetch("serviceFeeInfo", api::getServerFeeInfo) { dao.clearServerFeeInfo(shopId); dao.insertServerFeeInfo(it) }
        fetch("serviceFeeIgnoreDish", api::getServerFeeIgnoreDish) { dao.clearServerFeeIgnoreDish(shopId); dao.insertServerFeeIgnoreDish(it) }
        fetch("necessityConfig", api::getNecessityConfig) { dao.clearNecessityConfig(shopId); dao.insertNecessityConfig(it) }
        fetch("necessityConfigDish", api::getNecessityConfigDish) { dao.clearNecessityConfigDish(shopId); dao.insertNecessityConfigDish(it) }
        fetch("saleActivity", api::getCashierSaleActivity) { dao.clearCashierSaleActivity(shopId); dao.insertCashierSaleActivity(it) }
        fetch("saleActivityDishRelation", api::getCashierSaleActivityDishRelation) {
            dao.clearCashierSaleActivityDishRelation(shopId); dao.insertCashierSaleActivityDishRelation(it)
        }
    }
}
