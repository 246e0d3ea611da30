package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * 档口
 *
 */
class StallDetailRsp(
    val id: Int,

    /**
     * 档口名称
     */
    var stallName: String,

    /**
     * 关联餐桌
     */
    var tableNos: Array<String>?,

    /**
     * 出品方式
     */
    var printOrderTypeList: Array<Int>?,

    /**
     * 收银打印
     */
    var cashTicketList: Array<Int>?,

    /**
     * 标签打印
     */
    var tagTicketList: Array<Int>?,

    /**
     * 关联菜品
     */
    var dishIdList: Array<String>?,


    var preset: Boolean?,

    var kitchenPrintType: Int?,

    var mealSetPrintType: Int?,

    /**
     * 厨打
     */
    var ktTicketList: Array<Int>?,

    /**
     * 关联美团菜
     */
    var meituanDishIdList: Array<String>?,

    /**
     * 关联饿了么菜
     */
    var elemeDishIdList: Array<String>?,

    /**
     * 报表打印
     */
    var reportTicketList: Array<Int>?,

    /**
     * 关联京东菜
     */
    var jdDishIdList: Array<String>?,

    /**
     * 厨房打印分单 0-全单打印 1-分单打印
     */
    var kitchenSeparateType: Int?,

    var cashDishPrintOrder: Int?,

    /**
     * 收银单菜品合并 0-不合并 1-合并
     */
    var cashMergeDishBehavior: Int?,
    var elemePtDishIdList: Array<String>? = null
) : Serializable {

}
