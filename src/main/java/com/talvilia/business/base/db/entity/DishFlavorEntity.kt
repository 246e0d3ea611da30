/*
 * Room entity for one row of the dish_flavor table, holding a flavor name per shop with id as
 * primary key; sort defaults to 0 when omitted, and Serializable allows passing instances in
 * serialized form.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "dish_flavor")
data class DishFlavorEntity(
    @PrimaryKey
    var id: Int?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,
    @ColumnInfo(name = "flavor_name")
    var flavorName: String?,
    @ColumnInfo(name = "sort")
    var sort: Int = 0
) : Serializable  {

    /**
     * Prints all four columns in declaration order, showing null fields as "null".
     */
    override fun toString(): String {
        return "DishFlavorEntity(id=$id, shopId=$shopId, flavorName=$flavorName, sort=$sort)"
    }

}
