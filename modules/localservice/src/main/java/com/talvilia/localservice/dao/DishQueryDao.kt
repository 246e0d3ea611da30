/*
 * Declares the Room reads behind the offline menu and the dish detail. Every query is limited to
 * one shop_id, and the services join the results in memory by id rather than in SQL. Lists come
 * back in a fixed order (sort then id, or id alone), so the till shows the same order on each
 * read. Single-row reads return null when the id is absent or belongs to another shop.
 */
package com.talvilia.localservice.dao

import androidx.room.Dao
import androidx.room.Query
import com.talvilia.business.base.db.entity.CashierSaleActivityEntity
import com.talvilia.business.base.db.entity.DishCategoryEntity
import com.talvilia.business.base.db.entity.DishEntity
import com.talvilia.business.base.db.entity.DishFlavorDetailEntity
import com.talvilia.business.base.db.entity.DishFlavorEntity
import com.talvilia.business.base.db.entity.DishMealSetEntity
import com.talvilia.business.base.db.entity.DishRelFlavorEntity
import com.talvilia.business.base.db.entity.DishRelSideEntity
import com.talvilia.business.base.db.entity.DishRemarkEntity
import com.talvilia.business.base.db.entity.DishSideEntity
import com.talvilia.business.base.db.entity.DishSizeEntity
import com.talvilia.business.base.db.entity.DishUnitEntity

/** Reads of the shop's dish data for the offline menu, dish details and the cart. */
@Dao
interface DishQueryDao {
    /**
     * Rows with equal sort fall back to id. SQLite puts NULL sort values first in ascending order.
     */
    @Query("SELECT * FROM dish_category WHERE shop_id = :shopId ORDER BY sort, id")
    suspend fun categories(shopId: Int): List<DishCategoryEntity>

    @Query("SELECT * FROM dish WHERE shop_id = :shopId ORDER BY sort, id")
    suspend fun dishes(shopId: Int): List<DishEntity>

    /**
     * Returns null both for an unknown id and for a dish of another shop; DishDetailService turns
     * that null into an exception.
     */
    @Query("SELECT * FROM dish WHERE id = :id AND shop_id = :shopId")
    suspend fun dish(id: Long, shopId: Int): DishEntity?

    @Query("SELECT * FROM dish_size WHERE shop_id = :shopId ORDER BY id")
    suspend fun sizes(shopId: Int): List<DishSizeEntity>

    /**
     * All sizes of one dish, lowest id first; DishDetailService lists them in this order.
     */
    @Query("SELECT * FROM dish_size WHERE dish_id = :dishId AND shop_id = :shopId ORDER BY id")
    suspend fun sizesOfDish(dishId: Long, shopId: Int): List<DishSizeEntity>

    @Query("SELECT * FROM dish_size WHERE id = :id AND shop_id = :shopId")
    suspend fun size(id: Long, shopId: Int): DishSizeEntity?

    @Query("SELECT * FROM dish_unit WHERE shop_id = :shopId")
    suspend fun units(shopId: Int): List<DishUnitEntity>

    /**
     * One row per flavor detail offered on the dish. Several rows share a flavor_id when they
     * belong to the same flavor group.
     */
    @Query("SELECT * FROM dish_rel_flavor WHERE dish_id = :dishId AND shop_id = :shopId ORDER BY id")
    suspend fun relFlavorsOfDish(dishId: Long, shopId: Int): List<DishRelFlavorEntity>

    @Query("SELECT * FROM dish_flavor WHERE shop_id = :shopId")
    suspend fun flavors(shopId: Int): List<DishFlavorEntity>

    /**
     * Read whole and keyed by id in DishDetailService, then matched against a dish's link rows.
     */
    @Query("SELECT * FROM dish_flavor_detail WHERE shop_id = :shopId ORDER BY sort, id")
    suspend fun flavorDetails(shopId: Int): List<DishFlavorDetailEntity>

    @Query("SELECT * FROM dish_rel_side WHERE dish_id = :dishId AND shop_id = :shopId ORDER BY id")
    suspend fun relSidesOfDish(dishId: Long, shopId: Int): List<DishRelSideEntity>

    /** The dishes whose details must be chosen before they are added: a required flavor, or sides. */
    @Query("SELECT dish_id FROM dish_rel_flavor WHERE shop_id = :shopId AND is_must = 1 UNION SELECT dish_id FROM dish_rel_side WHERE shop_id = :shopId")
    suspend fun dishIdsWithChoices(shopId: Int): List<Long>

    @Query("SELECT * FROM dish_side WHERE shop_id = :shopId ORDER BY sort, id")
    suspend fun sides(shopId: Int): List<DishSideEntity>

    @Query("SELECT * FROM dish_meal_set WHERE dish_id = :dishId AND shop_id = :shopId ORDER BY id")
    suspend fun mealSetsOfDish(dishId: Long, shopId: Int): List<DishMealSetEntity>

    /**
     * DishDetailService asks for remarkType 0 only.
     */
    @Query("SELECT * FROM dish_remark WHERE shop_id = :shopId AND remark_type = :remarkType ORDER BY id")
    suspend fun remarks(shopId: Int, remarkType: Int): List<DishRemarkEntity>

    /**
     * Returns only activities with activity_state 1, lowest id first.
     */
    @Query("SELECT * FROM cashier_sale_activity WHERE shop_id = :shopId AND activity_state = 1 ORDER BY id")
    suspend fun activities(shopId: Int): List<CashierSaleActivityEntity>
}
