package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 时段设置关联菜品 数据库类
 */
@Entity(tableName = "period_rel_dish")
data class PeriodRelDishEntity (
    @PrimaryKey
    var id:Long?,

    /** 门店ID */
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,


    /** 时段菜品设置ID */
    @ColumnInfo(name = "period_dish_setting_id")
    var periodDishSettingId:Long?,

    /** 菜品ID */
    @ColumnInfo(name = "dish_id")
    var dishId:Long?

): Serializable {
}
