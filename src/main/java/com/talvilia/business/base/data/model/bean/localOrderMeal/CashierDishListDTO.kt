/*
 * Wraps the dish list returned by the cashier and converts it into the client bean for whole-order
 * discount menus.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu

import java.io.Serializable

import unnamed.OrderForLessMenu

class CashierDishListDTO : Serializable {

    /**
     * 收银机返回的菜品列表
     */
    var dishList: List<OrderMenu>? = null

    /**
     * 转换到客户端的 整单折扣的菜品 bean
     */
    fun convert2ClientBean(): OrderForLessMenu {
        // A fresh list is built so the returned bean never shares the dishList object, and a null
        // dishList gives an empty list.
        val menus = arrayListOf<OrderMenu>()
        dishList?.let(menus::addAll)
        return OrderForLessMenu("", "", menus)
    }

}
