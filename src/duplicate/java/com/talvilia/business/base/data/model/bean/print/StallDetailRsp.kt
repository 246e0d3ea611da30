/*
 * Holds the full settings of one stall in a serializable object, with every property mutable
 * except id. Each list and rule is nullable, so a reader must treat null as unset rather than
 * assume an empty array or zero.
 */
package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

/**
 * As a plain class rather than a data class, it has no generated equals or copy, so two instances
 * with identical fields still compare unequal.
 */
class StallDetailRsp(
        val id: Int //档口ID
        , var stallName: String //档口名称
        , var tableNos: Array<String>?              //适用餐厅
        , var printOrderTypeList: Array<Int>?     //适用订单
        , var cashTicketList: Array<Int>?         //收银-出品小票
        , var tagTicketList: Array<Int>?          //标签-解析
        , var dishIdList: Array<String>?          //堂食出品菜品
        , var preset: Boolean?                //预设档口
        , var kitchenPrintType: Int?           //后厨-出品规则
        , var mealSetPrintType: Int?          //套餐小票
        , var ktTicketList: Array<Int>?            //厨房小票
        , var meituanDishIdList: Array<String>?     //美团外卖出品菜品
        , var elemeDishIdList: Array<String>?       //饿了么外卖出品菜品
        , var reportTicketList: Array<Int>?        //客账小票
        , var kitchenSeparateType: Int?        //后厨小票-分单规则
        , var cashDishPrintOrder: Int?         //菜品顺序
        , var cashMergeDishBehavior: Int?      //菜品合并
): Serializable
