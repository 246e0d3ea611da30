/*
 * Immutable message and URL pair, with value-based equality and copy.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

data class PayFailBean(
    val msg:String,
    val authOssUrl:String,
)
