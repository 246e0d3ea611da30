/*
 * Serializable table-session record in which every field has a default, so an empty instance can
 * be built; only regionalId is nullable and starts as null.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class ShopCarTable(
    var qrCodeNo:String="",
    var tableNo:String="",
    var humanCount:Int=0,
    var actualHumanCount:Int=0,
    var regionalName:String="",
    var regionalId:Int ?= null,
    var openTableTime: String = "",
    var miniProgramFlag: Boolean = false
):Serializable
