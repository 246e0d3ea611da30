/*
 * Maps one row of the Room table dish_size, which holds one size of a dish with its shop and dish
 * ids, prices, box settings and stock counters, as a Serializable data class. getRealStockNum
 * reads sellOutFlag and stockType to choose which stored counter is the current stock. toString
 * prints every column.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

/**
 * 菜品规格表
 * @ClassName DishSizeEntity
 */
@Entity(tableName = "dish_size")
data class DishSizeEntity(
        //ID
        @PrimaryKey var id: Long?,
        @ColumnInfo(name = "shop_id") var shopId: Int?,
        @ColumnInfo(name = "dish_id") var dishId: Long?,
        @ColumnInfo(name = "parent_size_name") var parentSizeName: String?,
        @ColumnInfo(name = "size_name") var sizeName: String?,
        @ColumnInfo(name = "price") var price: Int?,
        @ColumnInfo(name = "main_flag") var mainFlag: Boolean?,
        @ColumnInfo(name = "dish_size_type") var dishSizeType: Int?,
        @ColumnInfo(name = "vip_price") var vipPrice: Int?,
        @ColumnInfo(name = "box_setting_flag") var boxSettingFlag: Boolean?,
        @ColumnInfo(name = "box_id") var boxId: Long?,
        @ColumnInfo(name = "box_count") var boxCount: Int?,
        @ColumnInfo(name = "size_advice_id") var sizeAdviceId: Int?,
        @ColumnInfo(name = "sell_out_flag") var sellOutFlag: Boolean?,
        @ColumnInfo(name = "sell_out_count") var sellOutCount: Int?,
        @ColumnInfo(name = "total_sellout_count") var totalSellOutCount: Int?,
        @ColumnInfo(name = "total_sellout_per_day_count") var totalSellOutPerDayCount: Int?,
        @ColumnInfo(name = "sellOut_per_day_count") var sellOutPerDayCount: Int?,
        @ColumnInfo(name = "stock_type") var stockType: Int?,
        @ColumnInfo(name = "create_time") var createTime: String?
) : Serializable {
    /**
     * 真实库存
     * @return 库存数量，未开启售罄时为 -1
     */
    fun getRealStockNum(): Int? {
        // Branches are tried in order, so the flag check wins over any stock type. The result can
        // still be null when the chosen counter column is null.
        return when {
            // sellOutFlag must be non-null here, since the !! throws on null; false means stock is
            // not tracked and is reported as -1.
            !sellOutFlag!! -> -1 // 无限库存
            // A missing stock type is treated the same as type 1.
            stockType == null -> sellOutCount // 起售库存
            stockType == 1 -> sellOutCount // 起售库存
            // Types 2 and 3 read the per-day counter; for example, flag true, type 3 and
            // sellOutPerDayCount 5 return 5, while any other type falls back to sellOutCount.
            stockType == 2 -> sellOutPerDayCount // 每日库存
            stockType == 3 -> sellOutPerDayCount // 每日库存
            else -> sellOutCount // 起售库存
        }
    }

    /**
     * Replaces the generated data class toString; the two name fields are wrapped in single
     * quotes, and null values print as null.
     */
    override fun toString(): String {
        return "DishSizeEntity{id=$id, shopId=$shopId, dishId=$dishId, parentSizeName='$parentSizeName', " +
                "sizeName='$sizeName', price=$price, mainFlag=$mainFlag, dishSizeType=$dishSizeType, " +
                "vipPrice=$vipPrice, boxSettingFlag=$boxSettingFlag, boxId=$boxId, boxCount=$boxCount, " +
                "sizeAdviceId=$sizeAdviceId, sellOutFlag=$sellOutFlag, sellOutCount=$sellOutCount, " +
                "totalSellOutCount=$totalSellOutCount, totalSellOutPerDayCount=$totalSellOutPerDayCount, " +
                "sellOutPerDayCount=$sellOutPerDayCount, stockType=$stockType, createTime=$createTime}"
    }
}
