/*
 * Bundles ticket print flags, required-dish data and state, and diner count for one order, with
 * most state fields mutable after construction.
 */
package com.talvilia.business.ordermeal.data

import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp

data class CombineFullOrderDataBean(
    val makeTicketPrintFlag: Boolean = true,
    val customerTicketPrintFlag: Boolean = true,
    val mustDishData: MustDishListRsp? = null,
    var hasFetchMustDished: Boolean = false,
    /** 必点菜-开启/关闭 */
    var mustDishConfirmEnabled: Boolean = false,//是否开启必点菜
    /** 必点菜-是否完成 */
    var mustDishConfirmFinished: Boolean = false,
    /** 就餐人数 */
    var humanCount: Int? = null,
    var firstJudgePlaceOrderLayout: Boolean = true,//是否是第一次判断一键下单布局
)
