package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 区域与分类关联类，商户在某区域下分类可不可以下单的状态，数据接口返回的为不可以下单的分类ID
 * 如果某分类ID在该表中，表示不可以被商户下单，否则可以被商户下单
 */
@Entity(tableName = "regional_rel_category")
data class RegionalRelCategoryEntity(
    @PrimaryKey
    var id: Int?,

    /**
     * 门店ID
     */
    @ColumnInfo(name = "shop_id")
    var shopId:Int?,

    /**
     * 用餐区域ID
     */
    @ColumnInfo(name = "regional_id")
    var regionalId:Int?,

    /**
     * 不能下单的分类ID
     */
    @ColumnInfo(name = "unable_sale_category_id")
    var unableSaleCategoryId:Int?
)
