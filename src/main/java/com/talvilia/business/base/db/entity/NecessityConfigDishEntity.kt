package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 必选配置集合 下面的 菜品表
 */
@Entity(tableName = "necessity_config_dish")
data class NecessityConfigDishEntity(
    /**
     * 唯一id
     */
    @PrimaryKey
    var id: Int?,

    /**
     * 商户ID
     */
    @ColumnInfo(name = "shop_id") var shopId: Int?,

    /**
     * 必选搭配 ID
     */
    @ColumnInfo(name = "necessity_config_id") var necessityConfigId: Int?,

    /**
     * 菜品 ID
     */
    @ColumnInfo(name = "dish_id") var dishId: Long?,

    /**
     * 商品规格 ID
     */
    @ColumnInfo(name = "size_id") var sizeId: Long?

) : Serializable
