/*
 * Declares the Room access to payment rows, which are read per order in seq order and written by
 * primary key.
 */
package com.talvilia.localservice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.talvilia.business.base.db.entity.CateringPaymentEntity

/** Payment rows of the local orders (pays, refunds, change), in the order they were taken. */
@Dao
interface PaymentDao {
    /**
     * Returns one order's rows in seq order. OrderService sums them with a sign taken from
     * orderType and uses the first row's payment type as the order's.
     */
    @Query("SELECT * FROM catering_payment WHERE shop_id = :shopId AND ord_Id = :ordId ORDER BY seq")
    suspend fun selectOrderPaymentByOrdId(shopId: Int, ordId: Long): List<CateringPaymentEntity>

    /**
     * Runs the same query as selectOrderPaymentByOrdId.
     */
    @Query("SELECT * FROM catering_payment WHERE shop_id = :shopId AND ord_Id = :ordId ORDER BY seq")
    suspend fun payListAsync(shopId: Int, ordId: Long): List<CateringPaymentEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayment(payment: CateringPaymentEntity)

    @Update
    suspend fun updatePayment(payment: CateringPaymentEntity)

    /**
     * Not limited to a shop: removes every row with this ordId.
     */
    @Query("DELETE FROM catering_payment WHERE ord_Id = :ordId")
    suspend fun deleteByOrdId(ordId: Long)
}
