/*
 * Declares the Room writes that refresh the offline dish tables one shop at a time. Every table
 * has a pair of methods: a clear that deletes only the rows whose shop_id matches, and a bulk
 * insert of entity rows. A refresh of a table calls its clear first and then its insert; in the
 * other order the new rows would be deleted straight away. Each method runs as its own suspend
 * statement, and nothing in this interface puts a pair into one transaction.
 */
package com.talvilia.localservice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talvilia.business.base.db.entity.CashierSaleActivityDishRelationEntity
import com.talvilia.business.base.db.entity.CashierSaleActivityEntity
import com.talvilia.business.base.db.entity.DishAdviceSizeEntity
import com.talvilia.business.base.db.entity.DishCategoryEntity
import com.talvilia.business.base.db.entity.DishEntity
import com.talvilia.business.base.db.entity.DishFlavorDetailEntity
import com.talvilia.business.base.db.entity.DishFlavorEntity
import com.talvilia.business.base.db.entity.DishListCacheEntity
import com.talvilia.business.base.db.entity.DishMealSetEntity
import com.talvilia.business.base.db.entity.DishRelFlavorEntity
import com.talvilia.business.base.db.entity.DishRelSideEntity
import com.talvilia.business.base.db.entity.DishRemarkEntity
import com.talvilia.business.base.db.entity.DishSideEntity
import com.talvilia.business.base.db.entity.DishSizeEntity
import com.talvilia.business.base.db.entity.DishUnitEntity
import com.talvilia.business.base.db.entity.NecessityConfigDishEntity
import com.talvilia.business.base.db.entity.NecessityConfigEntity
import com.talvilia.business.base.db.entity.PeriodDishSetting
import com.talvilia.business.base.db.entity.PeriodRelDishEntity
import com.talvilia.business.base.db.entity.RegionalRelCategoryEntity
import com.talvilia.business.base.db.entity.ServiceFeeIgnoreDishEntity
import com.talvilia.business.base.db.entity.ServiceFeeInfoEntity

/**
 * Writes the shop's dish data (dishes, sizes, flavors, sides, meal sets, categories, remarks, service fees,
 * must-order dishes, sale activities) into the offline database: each table is cleared for the shop, then
 * filled with what the cloud sent (see OfflineDatabaseDataFetcher).
 */
@Dao
interface DishInsertDao {
    /**
     * With REPLACE, a row whose primary key already exists overwrites the stored one. When one
     * list holds the same key twice, the later row is the one that remains. An empty list writes
     * nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDish(rows: List<DishEntity>)

    /**
     * Removes this shop's dishes only; rows of other shops on the same device stay.
     */
    @Query("DELETE FROM dish WHERE shop_id = :shopId")
    suspend fun clearDish(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishUnit(rows: List<DishUnitEntity>)

    @Query("DELETE FROM dish_unit WHERE shop_id = :shopId")
    suspend fun clearDishUnit(shopId: Int)

    /**
     * Sizes carry the prices and sell-out state that the menu and the dish detail read by dish_id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishSize(rows: List<DishSizeEntity>)

    @Query("DELETE FROM dish_size WHERE shop_id = :shopId")
    suspend fun clearDishSize(shopId: Int)

    /**
     * Writes to dish_size_advice, a table apart from dish_size. Clearing one of them leaves the
     * other untouched.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAdviceDishSize(rows: List<DishAdviceSizeEntity>)

    @Query("DELETE FROM dish_size_advice WHERE shop_id = :shopId")
    suspend fun clearAdviceDishSize(shopId: Int)

    /**
     * Link rows between a dish and a flavor detail. They also carry the group settings (must,
     * multi, max and default) that DishDetailService reads from them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishRelFlavor(rows: List<DishRelFlavorEntity>)

    @Query("DELETE FROM dish_rel_flavor WHERE shop_id = :shopId")
    suspend fun clearDishRelFlavor(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishFlavorDetail(rows: List<DishFlavorDetailEntity>)

    @Query("DELETE FROM dish_flavor_detail WHERE shop_id = :shopId")
    suspend fun clearDishFlavorDetail(shopId: Int)

    /**
     * Link rows between a dish and a side dish, carrying the side's count limit.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishRelSide(rows: List<DishRelSideEntity>)

    @Query("DELETE FROM dish_rel_side WHERE shop_id = :shopId")
    suspend fun clearDishRelSide(shopId: Int)

    /**
     * Each row holds a set's contents as a JSON array in mealsetDetail, which is parsed when the
     * dish detail is read.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishMealSet(rows: List<DishMealSetEntity>)

    @Query("DELETE FROM dish_meal_set WHERE shop_id = :shopId")
    suspend fun clearDishMealSet(shopId: Int)

    /**
     * Categories give the menu its sections. A dish whose category_id has no row here is left out
     * by DishListService.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishCategory(rows: List<DishCategoryEntity>)

    @Query("DELETE FROM dish_category WHERE shop_id = :shopId")
    suspend fun clearDishCategory(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishFlavor(rows: List<DishFlavorEntity>)

    @Query("DELETE FROM dish_flavor WHERE shop_id = :shopId")
    suspend fun clearDishFlavor(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishSide(rows: List<DishSideEntity>)

    @Query("DELETE FROM dish_side WHERE shop_id = :shopId")
    suspend fun clearDishSide(shopId: Int)

    /**
     * Period settings and their dish links sit in two tables. Refresh both together so that no
     * link row is left pointing at a setting that was cleared.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPeriodDishSetting(rows: List<PeriodDishSetting>)

    @Query("DELETE FROM period_dish_setting WHERE shop_id = :shopId")
    suspend fun clearPeriodDishSetting(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPeriodRelDish(rows: List<PeriodRelDishEntity>)

    @Query("DELETE FROM period_rel_dish WHERE shop_id = :shopId")
    suspend fun clearPeriodRelDish(shopId: Int)

    /**
     * Holds remarks of every type. DishQueryDao.remarks later filters them by remark_type.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishRemark(rows: List<DishRemarkEntity>)

    @Query("DELETE FROM dish_remark WHERE shop_id = :shopId")
    suspend fun clearDishRemark(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRegionalRelCategory(rows: List<RegionalRelCategoryEntity>)

    @Query("DELETE FROM regional_rel_category WHERE shop_id = :shopId")
    suspend fun clearRegionalRelCategory(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDishListCache(rows: List<DishListCacheEntity>)

    @Query("DELETE FROM dish_list_cache WHERE shop_id = :shopId")
    suspend fun clearDishListCache(shopId: Int)

    /**
     * Writes to service_fee_config, cleared by shop like the other tables.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertServerFeeInfo(rows: List<ServiceFeeInfoEntity>)

    @Query("DELETE FROM service_fee_config WHERE shop_id = :shopId")
    suspend fun clearServerFeeInfo(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertServerFeeIgnoreDish(rows: List<ServiceFeeIgnoreDishEntity>)

    @Query("DELETE FROM service_fee_ignore_dish WHERE shop_id = :shopId")
    suspend fun clearServerFeeIgnoreDish(shopId: Int)

    /**
     * Must-order configs and their dish rows live in two tables. Clear both on a refresh so that
     * no dish row survives for a config that is gone.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNecessityConfig(rows: List<NecessityConfigEntity>)

    @Query("DELETE FROM necessity_config WHERE shop_id = :shopId")
    suspend fun clearNecessityConfig(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNecessityConfigDish(rows: List<NecessityConfigDishEntity>)

    @Query("DELETE FROM necessity_config_dish WHERE shop_id = :shopId")
    suspend fun clearNecessityConfigDish(shopId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCashierSaleActivityDishRelation(rows: List<CashierSaleActivityDishRelationEntity>)

    @Query("DELETE FROM cashier_sale_activity_dish_relation WHERE shop_id = :shopId")
    suspend fun clearCashierSaleActivityDishRelation(shopId: Int)

    /**
     * Activities of every state are stored here; the read side filters them by state.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCashierSaleActivity(rows: List<CashierSaleActivityEntity>)

    @Query("DELETE FROM cashier_sale_activity WHERE shop_id = :shopId")
    suspend fun clearCashierSaleActivity(shopId: Int)
}
