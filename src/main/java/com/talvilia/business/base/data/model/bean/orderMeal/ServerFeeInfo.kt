/*
 * Serializable fee record: an id, a numeric type with its display text, and a Long amount.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class ServerFeeInfo(
    var id:Int=0,
    var type:Int=0,
    var typeStr:String="",
    var amount:Long=0L
):Serializable
