/*
 * Maps one row of the Room table dish_unit to a Serializable data class.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "dish_unit")
data class DishUnitEntity(
    @PrimaryKey var id: Int?,
    @ColumnInfo(name = "shop_id") var shopId: Int?,
    @ColumnInfo(name = "unit_name") var unitName: String?,
    @ColumnInfo(name = "sort") var sort: Int = 0,
    @ColumnInfo(name = "preset") var preset: Boolean?,
    @ColumnInfo(name = "weigh_dish_flag") var weighDishFlag: Boolean?
) : Serializable {

    @Ignore
    var unitIdList :List<Int>? = mutableListOf()
}
