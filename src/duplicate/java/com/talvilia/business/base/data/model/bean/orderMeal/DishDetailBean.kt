package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.MealSetInfo
import java.io.Serializable

/*
菜品详情
 */
data class DishDetailBean(
    var dishName: String = "",
    var sizeList: ArrayList<DishSize> = arrayListOf(),
    var flavorList: ArrayList<DishFlavorGroup> = arrayListOf(),
    var sideList: List<DishSide> = arrayListOf(),
    var remarkConfList: List<RemarkInfo> = arrayListOf(),//菜品的备注配置
    var dishId: String = "0",
    var type: Int = 0, //菜品类型
    var minNum: Int = 0,//套餐：起点份数
    var fixedMealSetInfoList: List<MealSetInfo>? = null,//套餐：固定套餐信息
    var selectableMealSetInfoList: ArrayList<MealSetGroup>? = arrayListOf(),
    var changePriceFlag: Boolean = false, //是否可改价
    var manualDiscountFlag: Boolean = false, //是否允许打折
    var weighDishFlag: Boolean = false, //是否称重菜品
    var unitName: String = "", //单位
) : Serializable
