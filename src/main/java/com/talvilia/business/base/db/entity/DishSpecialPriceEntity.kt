/*
 * Maps one row of the Room table dish_special_price to a Serializable data class, with one
 * property per snake_case column.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Only shopId has a default, so callers must pass every other argument, even null; the time fields
 * are kept as unparsed strings.
 */
@Entity(tableName = "dish_special_price")
data class DishSpecialPriceEntity(
    @PrimaryKey var id: Long?,
    @ColumnInfo(name = "shop_id") var shopId: Int = 0,
    @ColumnInfo(name = "valid_start_time") var validStartTime: String?,
    @ColumnInfo(name = "valid_end_time") var validEndTime: String?,
    @ColumnInfo(name = "use_time") var useTime: String?,
    @ColumnInfo(name = "dish_id") var dishId: Long?,
    @ColumnInfo(name = "size_id") var sizeId: Long?,
    @ColumnInfo(name = "price") var price: Int?,
    @ColumnInfo(name = "buy_limit") var buyLimit: Int?,
    @ColumnInfo(name = "over_use_flag") var overUseFlag: Boolean?,
    @ColumnInfo(name = "status") var status: Int?,
    @ColumnInfo(name = "use_scene") var useScene: String?,
) : Serializable
