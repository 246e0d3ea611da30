/*
 * Serializable data class holding an operator number and name, both nullable and null by default.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

data class OrderInfo(

    /**
     * 操作人号
     */
    var operator: String? = null,

    /**
     * 操作名称
     */
    var operatorName: String? = null
) : Serializable
