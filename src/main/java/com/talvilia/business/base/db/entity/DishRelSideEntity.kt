package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 菜品关联配菜表
 */
@Entity(tableName = "dish_rel_side")
data class DishRelSideEntity(
        @PrimaryKey
        var id: Long?,  // 主键id
        /**
         * 门店id
         */
        @ColumnInfo(name = "shop_id")
        var shopId: Int?,
        /**
         * 菜品id
         */
        @ColumnInfo(name = "dish_id")
        var dishId: Long?,
        /**
         * 配菜表id
         */
        @ColumnInfo(name = "dish_side_id")
        var dishSideId: Int?,
        /**
         * 配菜数量限制状态
         */
        @ColumnInfo(name = "side_limit_count_flag")
        var sideLimitCountFlag: Boolean?,
        /**
         * 配菜数量限制
         */
        @ColumnInfo(name = "side_limit_count")
        var sideLimitCount: Int?
) : Serializable
