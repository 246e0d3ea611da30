/*
 * Holds one dish entry inside a meal set: its group's selection rule, the chosen dish and size,
 * flavor and side-dish ids, count, and an optional custom surcharge in fen. It implements
 * Serializable so it can go through Java serialization, and toString gives a one-line dump for
 * logs.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * Every field has a default, so an empty instance can be built and filled later; the three id
 * lists stay null, not empty, until set.
 */
data class MealSetDetail(
    var id: Long = 0L,//套餐中所含的菜品套餐id
    var dishGroupName: String = "",//菜品套餐名称
    var validNumber: Int = 0,//菜品套餐有效位数 有效位为0，代表不用选菜 有效位为1，选一种菜；有效位为2，按照菜品选份；有效位为3，至少选一种菜；有效位为4，至多选一种菜
    var dishId: Long = 0L,//菜品的id
    var sizeId: Long = 0L,//规格的id 菜品套餐才会有的，套餐中所含的菜品
    var flavorIdList: MutableList<Int>?= null,//1：辣、2：不辣、3：麻、4：不麻、5：甜、6：半甜、7：微甜、8：重甜、9：无糖、10：咸、11：香辣、12：糖醋、13：煳辣、14：鱼香、15：焦甜、16：甜麻、17：酱香、18：蒜泥、19：椒麻、20：香糟
    var flavorDetailIdList: MutableList<Int>?= null,//vt_taste_detail表里面id 1：少糖、2：微糖、3：幺辣、4：微辣、5：中辣、6：大辣、7：微麻、8：中麻、9：大麻
    var count: Int = 0,//数量
    var sideIdList: MutableList<Int>?= null,//菜品添加的配菜的id
    var addPrice: Int ?= null,//自定义加价的金额 单位：分
    var isAddPriceFlag: Boolean = false,//是否勾选自定义加价
    var isRepeatChoose: Boolean = false,//是否能重复点，true:能重复，false:不能重复
    var isFixedDishGroupFlag: Boolean = false,//是否是定菜品组
    var isDefaultChoose: Boolean = false,//是否默认选中，true：默认选中
    var isMustChoose: Boolean = false,//是否必选，true：必选
): Serializable {
    /**
     * addPrice, isAddPriceFlag and isFixedDishGroupFlag are left out of this text, and a null list
     * prints as "null".
     */
    override fun toString(): String {
        return "MealSetDetail{" +
                "id=" + id +
                ", dishGroupName='" + dishGroupName + '\'' +
                ", validNumber=" + validNumber +
                ", dishId=" + dishId +
                ", sizeId=" + sizeId +
                ", flavorIdList=" + flavorIdList +
                ", flavorDetailIdList=" + flavorDetailIdList +
                ", count=" + count +
                ", sideIdList=" + sideIdList +
                ",defaultChoose= " + isDefaultChoose +
                ",repeatChoose= " + isRepeatChoose +
                ",mustChoose= " + isMustChoose +
                ",defaultChoose= " + isDefaultChoose +
                '}'
    }

}
