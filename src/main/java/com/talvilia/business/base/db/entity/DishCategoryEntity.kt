package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

//菜品分类表
@Entity(tableName = "dish_category")
data class DishCategoryEntity(
    @PrimaryKey
    var id: Int?,
    @ColumnInfo(name =  "shop_id")
    var shopId: Int?,
    @ColumnInfo(name = "category_name")
    var categoryName: String?,//分类名称
    @ColumnInfo(name = "preset")
    var preset: Boolean?,//是否为系统预设
    @ColumnInfo(name = "sort")
    var sort: Int = 0,//排序
    @ColumnInfo(name = "recommend_flag")
    var recommendFlag: Boolean?,//是否推荐
    @ColumnInfo(name = "must_choose_flag")
    var mustChooseFlag: Boolean?// 是否必点
): Serializable
