/*
 * Carries the dishes every person must order and the dishes every table must order, with seat,
 * table and headcount values, as one Serializable object.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.MenuDish

import java.io.Serializable

/**
 * Every field has a default, so an instance can be built empty, and both dish lists start as empty
 * mutable lists.
 */
data class MustDishListRsp(

    var cashierDishsByEveryOne: MutableList<MenuDish> = mutableListOf(),  //每人必点的列表

    var cashierDishsByTableOnlyOne: MutableList<MenuDish> = mutableListOf(),//每桌必点的列表

    var alreadSelectNcessityDishFlag: Boolean = false,//  是否已经选择过每人每桌菜

    var alreadSelectFixedDishAddFlag: Boolean = false,  //是否为选择了后哪个弹窗

    var qrCodeNo: String = "",  //座位号

    var tableNo: String = "",  //桌台号

    var actualHumanCount: Int = 0,//实际人数

    var selectPersonNum:Int=0,//选择了多少人点餐
    var selectTableNum:Int=0,  //选择了多少桌台点菜（每桌人数一样的话只取第一桌）

) : Serializable
