package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 菜品关联口味表
 */
@Entity(tableName = "dish_rel_flavor")
data class DishRelFlavorEntity(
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
         * 口味表id（此口味归属分组）
         */
        @ColumnInfo(name = "flavor_id")
        var flavorId: Int?,
        /**
         * 口味详情表Id（此口味的定义）
         */
        @ColumnInfo(name = "flavor_detail_id")
        var flavorDetailId: Int?,
        /**
         * 绑定此口味菜品是否只此一个
         */
        @ColumnInfo(name = "is_must")
        var isMust: Int?,
        /**
         * 口味是否可多选
         */
        @ColumnInfo(name = "is_multi")
        var isMulti: Int?,
        /**
         * 是否默认口味
         */
        @ColumnInfo(name = "is_default")
        var isDefault: Int?,
        /**
         * 口味选择数上限
         */
        @ColumnInfo(name = "max_flavor")
        var maxFlavor: Int?
) : Serializable
