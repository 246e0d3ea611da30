package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 备注表
 */
@Entity(tableName = "dish_remark")
data class DishRemarkEntity(
        @PrimaryKey
        var id: Long?,  // 主键id
        /**
         * 门店id
         */
        @ColumnInfo(name = "shop_id")
        var shopId: Int = 0,
        /**
         * 备注类型
         */
        @ColumnInfo(name = "remark_type")
        var remarkType: Int = 0,
        /**
         * 内容
         */
        @ColumnInfo(name = "content")
        var content: String?
) : Serializable
