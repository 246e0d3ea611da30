/*
 * Maps one row of the Room table "dish" to a Kotlin data class. Every column is nullable except
 * shopId and sort, which default to 0. Equality, hashing and copy come from all of the constructor
 * properties. Serializable lets a whole instance go through Java serialization.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "dish")
data class DishEntity(
    @PrimaryKey
    var id: Long?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int = 0,
    @ColumnInfo(name = "category_id")
    var categoryId: Int?,
    @ColumnInfo(name = "dish_name")
    var dishName: String?,
    @ColumnInfo(name = "pin_yin")
    var pinYin: String?,
    @ColumnInfo(name = "image_url")
    var imageUrl: String?,
    @ColumnInfo(name = "on_sale")
    var onSale: Boolean?, //是否在售
    @ColumnInfo(name = "used")
    var used: Boolean?,  //是否可用
    @ColumnInfo(name = "recommend")
    var recommend: Boolean?, //是否推荐
    @ColumnInfo(name = "sort")
    var sort: Int = 0,
    @ColumnInfo(name = "type")
    var type: Int?,
    @ColumnInfo(name = "dish_package_fee")
    var dishPackageFee: Int?,
    @ColumnInfo(name = "price")
    var price: Int?,
    @ColumnInfo(name = "description")
    var description: String?,
    @ColumnInfo(name = "period_setting_flag")
    var periodSettingFlag: Int?, //是否设置供应时间
    @ColumnInfo(name = "sold_out_flag")
    var soldOutFlag: Int?, //是否沽清
    @ColumnInfo(name = "cashier_change_price_flag")
    var cashierChangePriceFlag: Boolean?, //是否收银可改价
    @ColumnInfo(name = "cashier_manual_discount_flag")
    var cashierManualDiscountFlag: Boolean?, // 收银台是否可手工打折标记
    @ColumnInfo(name = "box_flag")
    var boxFlag: Int?, //包装费
    @ColumnInfo(name = "mini_copies_count")
    var miniCopiesCount: Int?, //最小份数
    @ColumnInfo(name = "shortcut_code")
    var shortcutCode: String?, //快捷码
    @ColumnInfo(name = "unit_id")
    var unitId: Int?,
    @ColumnInfo(name = "weigh_dish_flag")
    var weighDishFlag: Boolean?, // 称重菜品标志
    @ColumnInfo(name = "sale_bind_meal")
    var saleBindMeal: Boolean? ,//是否绑定套餐
) : Serializable {

    // This replaces the data class's generated toString and lists every constructor property in
    // declaration order.
    override fun toString(): String {
        // String fields are wrapped in single quotes and other fields are not. A null dishName
        // therefore prints as dishName='null', the same as the literal text "null", while a null
        // price prints as price=null.
        return "DishEntity{id=$id, shopId=$shopId, categoryId=$categoryId, dishName='$dishName', " +
                "pinYin='$pinYin', imageUrl='$imageUrl', onSale=$onSale, used=$used, " +
                "recommend=$recommend, sort=$sort, type=$type, dishPackageFee=$dishPackageFee, " +
                "price=$price, description='$description', periodSettingFlag=$periodSettingFlag, " +
                "soldOutFlag=$soldOutFlag, cashierChangePriceFlag=$cashierChangePriceFlag, " +
                "cashierManualDiscountFlag=$cashierManualDiscountFlag, boxFlag=$boxFlag, " +
                "miniCopiesCount=$miniCopiesCount, shortcutCode='$shortcutCode', unitId=$unitId, " +
                "weighDishFlag=$weighDishFlag, saleBindMeal=$saleBindMeal}"
    }
}
