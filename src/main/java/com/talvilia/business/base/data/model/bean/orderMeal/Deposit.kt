/*
 * Serializable, mutable record of one deposit slip, holding the customer details, the amounts, the
 * state and the keys of linked orders.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * chargeAmount and state have no defaults, so every construction must pass them; the other fields
 * default to empty strings, zero or false.
 */
data class Deposit(

    /**
     * 押金条主键
     */
    var depositId:String? = "",

    /**
     * 客户姓名
     */
    var customerName:String? = "",

    /**
     * 客户手机号
     */
    var phone: String? = "",

    /**
     * 储值金额
     */
    var amount:Int = 0,

    /**
     * 收储实收金额
     */
    var chargeAmount: Int,

    /**
     * 押金条状态
     */
    var state: Int,

    /**
     * 储值订单主键
     */
    var chargeOrderId: String? = "",

    /**
     * 完结订单主键
     */
    var finishOrderId: String? = "",

    /**
     * 提取押金条时用来标记选中状态
     */
    var selected: Boolean = false,

    /**
     * 纸票号
     */
    var paperTicketNo: String? = "",

    /**
     * 完结时间
     */
    var finishTime: String? = "",

    /**
     * 完结规则失效时间
     */
    var CollectionDate: String? = ""

): Serializable
