/*
 * Declares the Room access to orders taken on this device. Reads are limited to one shop and
 * ordered by create_time. Writes replace or update by primary key, while deletes go by id alone.
 */
package com.talvilia.localservice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.exception.LocalDishException

/**
 * Orders kept on this device. order_state 0 marks a saved cart (存单) that is no order yet; offline_flag marks
 * an order the cloud has not received.
 */
@Dao
abstract class OrderDao {
    @Query("SELECT * FROM catering_order WHERE id = :id AND shop_id = :shopId")
    abstract suspend fun findById(id: Long, shopId: Int): CateringOrderEntity?

    /** The order, or LocalDishException when this shop has no such order. */
    suspend fun selectById(id: Long, shopId: Int): CateringOrderEntity =
        findById(id, shopId) ?: throw LocalDishException("找不到该本地订单")

    /**
     * With REPLACE, saving an order whose id already exists overwrites the whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertOrder(order: CateringOrderEntity)

    /**
     * Matches by primary key. An order not yet stored is not inserted by this call.
     */
    @Update
    abstract suspend fun updateOrder(order: CateringOrderEntity)

    /**
     * Deletes by id regardless of shop, and leaves the order's rows in catering_payment in place.
     */
    @Query("DELETE FROM catering_order WHERE id = :id")
    abstract suspend fun deleteById(id: Long)

    @Query("SELECT * FROM catering_order WHERE shop_id = :shopId AND order_state > 0 ORDER BY create_time DESC")
    abstract suspend fun selectOrders(shopId: Int): List<CateringOrderEntity>

    @Query("SELECT * FROM catering_order WHERE shop_id = :shopId AND order_state = 0 ORDER BY create_time DESC")
    abstract suspend fun selectTempOrders(shopId: Int): List<CateringOrderEntity>

    /**
     * Returns the oldest orders first. Saved carts with order_state 0 are excluded.
     */
    @Query("SELECT * FROM catering_order WHERE shop_id = :shopId AND offline_flag = 1 AND order_state > 0 ORDER BY create_time")
    abstract suspend fun selectNeedSync(shopId: Int): List<CateringOrderEntity>
}
