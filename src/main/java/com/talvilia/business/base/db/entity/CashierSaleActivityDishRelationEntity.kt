package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * @Description: 活动规则与菜品关系
 */
@Entity(tableName = "cashier_sale_activity_dish_relation")
class CashierSaleActivityDishRelationEntity(

    @PrimaryKey
    val id: Int,

    @ColumnInfo(name = "activity_id")
    val activityId: Int,  // 活动ID

    @ColumnInfo(name = "activity_type")
    val activityType: Int,  // 活动类型

    @ColumnInfo(name = "create_time")
    val createTime: String,  // 创建时间

    @ColumnInfo(name = "discount")
    val discount: Int,  // 折扣优惠值

    @ColumnInfo(name = "discount_type")
    val discountType: Int,  // 优惠类型

    @ColumnInfo(name = "dish_id")
    val dishId: String,  // 菜品ID

    @ColumnInfo(name = "rule_id")
    val ruleId: String,  // 规则ID

    @ColumnInfo(name = "shop_id")
    val shopId: Int,  // 门店ID

    @ColumnInfo(name = "size_id")
    val sizeId: String,  // 规格ID

    @ColumnInfo(name = "update_time")
    val updateTime: String,  // 更新时间
) : Serializable
