/*
 * Describes one charge account by name, numeric type, id, use status and whether it may be
 * deleted.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class BookPayInfo(
        val chargeAccountName:String,
        val chargeAccountType:Int,
        val useStatus:Boolean,
        val id:String,
        val canDeleteFlag:Boolean,
) : Serializable
