/*
 * Room entity for one row of the dish_meal_set table, tying a shop and a dish to a meal set whose
 * contents are kept as text in mealset_detail. The id is the primary key; shopId defaults to 0
 * while the other columns stay nullable, and Room stores the useBoxFlag Boolean as an integer
 * column.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "dish_meal_set")
data class DishMealSetEntity(
    @PrimaryKey
    var id: Long?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int = 0,
    @ColumnInfo(name = "dish_id")
    var dishId: Long?,
    @ColumnInfo(name = "mealset_detail")
    var mealsetDetail: String?,
    @ColumnInfo(name = "use_box_flag")
    var useBoxFlag: Boolean?,
    @ColumnInfo(name = "group_meal")
    var groupMeal: Int?

) : Serializable {

    override fun toString(): String {
        // Builds the text by string concatenation, so any null property appears as the literal
        // "null".
        return "DishMealSetEntity{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", dishId=" + dishId +
                ", mealsetDetail='" + mealsetDetail + '\'' +
                ", useBoxFlag=" + useBoxFlag +
                "', groupMeal=" + groupMeal +
                '\'' +
                '}';
    }
}
