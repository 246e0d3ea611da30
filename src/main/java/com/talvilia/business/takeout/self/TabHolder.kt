/*
 * Holds one tab's label, optional delivery-status filter and optional count.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.data.model.bean.Selfrun

data class TabHolder(
    val name:String,
    val deliveryStatus: Selfrun.DeliveryStatus?,
    val count:Int?,
)
