package com.talvilia.business.ordermeal.data

import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp

/**
 * Holds order-submission state; the must-dish flags are vars so they can change in place without
 * copying, while print flags and mustDishData stay fixed per instance.
 */
data class CombineFullOrderDataBean(
    //呼叫下单还是直接下单
    val makeTicketPrintFlag:Boolean = true,
    //直接下单，直接打印视图
    val customerTicketPrintFlag:Boolean = true,

    //必点菜 需要再跟菜 打包费...


    val mustDishData:MustDishListRsp? = null,

    //标示是否请求过 必点菜 数据(是否已经判断过是否需要点必点菜)
    var hasFetchMustDished:Boolean = false,
    //标示还允不允许去确认 必点菜
    var mustDishConfirmEnabled:Boolean = false,
    //标示 是否去点过 必点菜 并确认过(针对于软件设置为必须确认必点才能开台支付需求)
    var mustDishConfirmFinished:Boolean = false,
    //到店人数
    var humanCount:Int? = null,





    )
