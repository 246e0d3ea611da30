/*
 * Maps one row of the Room table dish_side, one column per constructor parameter, with id as
 * primary key; the @Ignore fields are kept only in memory, so every loaded row starts with their
 * defaults.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/* 加料实体
* */
@Entity(tableName = "dish_side")
data class DishSideEntity(
    @PrimaryKey
    var id: Int?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,
    @ColumnInfo(name = "dish_name")
    var dishName: String?,
    @ColumnInfo(name = "price")
    var price: Int?,
    @ColumnInfo(name = "image_url")
    var imageUrl: String?,
    @ColumnInfo(name = "on_sale")
    var onSale: Int?,
    @ColumnInfo(name = "shortcut_code")
    var shortcutCode: String?,
    @ColumnInfo(name = "sort")
    var sort: Int?
) : Serializable {

    //加料可被关联的菜品参数
    @Ignore
    var relDishList: MutableList<RefDish>? = mutableListOf()  //可关联的菜品列表

    /**
     * Not stored, like relDishList; it starts empty but is nullable, so readers must still handle
     * null.
     */
    @Ignore
    var dishSideIdList: MutableList<Int>? = mutableListOf()  //加料关联菜品id列表

    @Ignore
    var sideLimitCountFlag: Boolean = false  //加料份数上限标志

    /**
     * Not stored; rows read from the table carry 0 here until code sets it.
     */
    @Ignore
    var sideLimitCount: Int = 0  //加料份数上限

    /**
     * Must be Serializable as well, since serializing the entity also writes relDishList and its
     * elements.
     */
    class RefDish(
        var dishName: String?,
        var dishId: Long?
    ) : Serializable
}
