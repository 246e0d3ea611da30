/*
 * Maps one row of the Room table dish_size_advice, describing a dish size option by name, item
 * name, price, type and preset flag under the primary key id. Properties in the class body carry
 * @Ignore, so they are not columns and are held in memory only: related dishes, size ids, a size
 * id, a dish id and a member price. Both the entity and its nested RefDish implement Serializable.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

//菜品规格详情
@Entity(tableName = "dish_size_advice")
data class DishAdviceSizeEntity(
    @PrimaryKey
    var id: Int?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,
    @ColumnInfo(name = "size_name")
    var sizeName: String?,//规格名称
    @ColumnInfo(name = "size_item_name")
    var sizeItemName: String?,//规格属性
    @ColumnInfo(name = "price")
    var price: Int = 0,//规格属性价格
    @ColumnInfo(name =  "dish_size_type")
    var dishSizeType: Int?,//规格类型
    @ColumnInfo(name = "preset")
    var preset :Boolean?,// 是否为系统规格
): Serializable {

    /**
     * Room ignores this field, so an entity read from the table starts with this empty list rather
     * than stored links.
     */
    @Ignore
    var relDishList : MutableList<RefDish> ?= mutableListOf()
    @Ignore
    var dishSizeIdList: MutableList<Int> ?= mutableListOf()//规格id
    /**
     * Typed Long, unlike the Int column id.
     */
    @Ignore
    var sizeId : Long ?= null//规格id
    @Ignore
    var dishId : Long ?= null//菜品id
    @Ignore
    var vipPrice: Int ?= null//会员价

    /**
     * Prints the ignored in-memory fields as well as the columns, so a log line also shows the
     * linked dishes.
     */
    override fun toString(): String {
        return "DishAdviceSizeEntity{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", sizeName='" + sizeName + '\'' +
                ", sizeItemName='" + sizeItemName + '\'' +
                ", price=" + price +
                ", dishSizeType=" + dishSizeType +
                ", preset=" + preset +
                ", relDishList=" + relDishList +
                ", dishSizeIdList=" + dishSizeIdList +
                ", sizeId=" + sizeId +
                ", dishId=" + dishId +
                ", vipPrice=" + vipPrice +
                '}'
    }


    /**
     * RefDish is Serializable, so a DishAdviceSizeEntity whose relDishList
     * holds RefDish entries can be Java-serialized.
     */
    class RefDish(var dishName:String?,//关联菜品名称
                  var dishId:Long?//菜品id
    ) : Serializable {
        override fun toString(): String {
            return "RefDish{" +
                    "dishName='" + dishName + '\'' +
                    ", dishId=" + dishId +
                    '}'
        }
    }
}
