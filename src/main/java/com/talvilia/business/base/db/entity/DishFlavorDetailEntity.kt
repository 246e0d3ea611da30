/*
 * Maps one row of the Room table dish_flavor_detail, with nullable columns and an id primary key.
 * Fields marked @Ignore are held only in memory and are never stored. Being Serializable, the
 * entity and its nested RefDish items can be serialized together.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "dish_flavor_detail")
data class DishFlavorDetailEntity(

    @PrimaryKey
    var id: Long?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,            //商铺ID
    @ColumnInfo(name = "flavor_id")
    var flavorId: Int?,
    @ColumnInfo(name = "detail_name")
    var detailName: String?,
    @ColumnInfo(name = "sort")
    var sort: Int?,
    @ColumnInfo(name = "extra_price_type")
    var extraPriceType: Int?,
    @ColumnInfo(name = "extra_price")
    var extraPrice: Long?
) : Serializable {

    /**
     * Starts as an empty list rather than null, so items can be added without a null check.
     */
    @Ignore
    var relDishList: MutableList<RefDish>? = mutableListOf()

    /**
     * Pairs a dish name with its id; with no Room annotations it exists only inside relDishList.
     */
    class RefDish(
        var dishName: String?,
        var dishId: Long?
    ) : Serializable {
        override fun toString(): String {
            return "RefDish{dishName='$dishName', dishId=$dishId}"
        }
    }

    /**
     * Like relDishList, these are not columns: they start null and Room never fills them.
     */
    @Ignore
    var dishName: String? = null

    @Ignore
    var dishId: Long? = null

    @Ignore
    var flavorDetailId: Int? = null

    /**
     * Omits extraPriceType and extraPrice, so logged output never shows price details.
     */
    override fun toString(): String {
        // Equality of this data class still uses only the constructor properties, so the @Ignore
        // fields never affect equals or hashCode.
        return "DishFlavorDetailEntity{id=$id, shopId=$shopId, flavorId=$flavorId, detailName='$detailName', sort=$sort, relDishList=$relDishList, dishName='$dishName', dishId=$dishId, flavorDetailId=$flavorDetailId}"
    }

}
