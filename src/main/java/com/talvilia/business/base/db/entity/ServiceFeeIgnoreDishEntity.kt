package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *  套餐分类服务费设置关联排除菜品、排除规格
 */
@Entity(tableName = "service_fee_ignore_dish")
data class ServiceFeeIgnoreDishEntity(
    @PrimaryKey
    var id:Int?,

    /**
     * 门店Id
     */
    @ColumnInfo(name = "shop_id")
    var shopId:Int?,

    /**
     * 忽略菜品ID
     */
    @ColumnInfo(name = "dish_id")
    var dishId:Long?,

    /**
     * 忽略规格ID
     */
    @ColumnInfo(name = "size_id")
    var sizeId:Long?,

    /**
     * 套餐分类服务费设置ID
     */
    @ColumnInfo(name = "service_fee_id")
    var serviceFeeId:Int?
)
